/* Stand-in for the Yandex Mobile Ads SDK: no ad server behind it; ad events arrive at once. */
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdShown();

    void onAdDismissed();

    void onLeftApplication();

    void onReturnedToApplication();
}
