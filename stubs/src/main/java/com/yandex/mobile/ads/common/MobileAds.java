/* Stand-in for the Yandex Mobile Ads SDK: no ad server behind it; present so the SDK is found. */
package com.yandex.mobile.ads.common;

public class MobileAds {
}
