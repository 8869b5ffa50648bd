// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served here): the reward of a watched ad.
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
