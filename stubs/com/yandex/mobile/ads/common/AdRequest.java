// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served here): a request that asks for nothing in particular.
package com.yandex.mobile.ads.common;

public class AdRequest {
	
	public static class Builder {
		
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
