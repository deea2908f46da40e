/* Stand-in for the StartApp SDK: no ad server behind it; a load with a non-empty app id fills at once. */
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {

    private boolean ready;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    /** There is no splash screen here. */
    public static void disableSplash() {
    }

    /** There are no automatic interstitials here. */
    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdEventListener listener) {
        load(null, listener);
    }

    public void loadAd(AdPreferences adPreferences, AdEventListener listener) {
        load(null, listener);
    }

    public void loadAd(AdMode adMode, AdEventListener listener) {
        load(adMode, listener);
    }

    public void loadAd(AdMode adMode, AdPreferences adPreferences, AdEventListener listener) {
        load(adMode, listener);
    }

    /** A load names no id, so the app id the SDK was started with is its id. */
    private void load(AdMode adMode, AdEventListener listener) {
        String id = StartAppSDK.appId;
        if (id == null || id.isEmpty()) {
            ready = false;
            errorMessage = "No app id to load an ad for";
            listener.onFailedToReceiveAd(this);
            return;
        }
        type = adMode == AdMode.REWARDED_VIDEO ? AdType.VIDEO : AdType.NON_VIDEO;
        ready = true;
        listener.onReceiveAd(this);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String adTag, AdDisplayListener listener) {
        if (!ready) {
            notDisplayedReason = "No ad loaded";
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        listener.adDisplayed(this);
        if (type == AdType.VIDEO && videoListener != null) {
            videoListener.onVideoCompleted();
        }
        listener.adHidden(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** A shown ad is closed before showAd returns, so there is nothing to close. */
    public void close() {
    }

    public enum AdMode {
        REWARDED_VIDEO
    }
}
