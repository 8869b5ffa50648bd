// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served here): the stand-in ad never fails to load.
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
