/* Stand-in for the Yandex Mobile Ads SDK: no ad server behind it; it fills every request with a block id at once. */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAd {

    private String blockId;
    private boolean loaded;
    private InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (blockId == null || blockId.isEmpty()) {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError("empty block id"));
            }
            return;
        }
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // Both events fire before show returns; Yandex reports onAdDismissed only when the
            // user closes the ad.
            listener.onAdShown();
            listener.onAdDismissed();
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
