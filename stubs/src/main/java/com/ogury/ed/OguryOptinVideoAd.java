/* Stand-in for the Ogury SDK: no ad server behind it; it fills every request at once. */
package com.ogury.ed;

import android.content.Context;

import com.ogury.core.OguryError;

public class OguryOptinVideoAd {
    private final String adUnitId;
    private OguryOptinVideoAdListener listener;
    private boolean loaded;

    public OguryOptinVideoAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryOptinVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loaded = false;
            if (listener != null) listener.onAdError(new OguryError("ad unit id is empty"));
            return;
        }
        loaded = true;
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            if (listener != null) listener.onAdError(new OguryError("no ad loaded"));
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdDisplayed();
            // Every show grants the reward here; Ogury grants it only after the user watches the
            // video.
            listener.onAdRewarded(new OguryReward());
            listener.onAdClosed();
        }
    }
}
