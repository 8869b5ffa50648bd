// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served here): the stand-in ad's impression carries no data.
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
