/*
 * Contract between the mediation layer and one ad network's interstitial integration. The caller
 * initializes with an activity and zone, checks isAvailable, calls showAd, and forwards activity
 * lifecycle through updateProviderSDK. The provider reports load, show, click, close and reward
 * events back through Listener.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import io.norvador.ads.mediation.common.ProviderUpdateAction;

/**
 * One ad network's interstitial ads of one type, as AdMediationSDK drives them.
 */
public interface InterstitialProvider {

    void initializeProviderSDK(Activity activity, String zone);

    boolean isAvailable(String zone);

    void showAd(String zone);

    void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    void stop();

    void dismiss();

    int getMinAndroidApiVer();

    boolean isRTB();

    String getAdType();

    interface Listener {
        void onLoadSuccess(InterstitialProvider provider);

        void onLoadFail(InterstitialProvider provider, String reason);

        void onStart(InterstitialProvider provider);

        void onClick(InterstitialProvider provider);

        void onClose(InterstitialProvider provider);

        void onShowFailed(InterstitialProvider provider);

        void onRewardComplete(InterstitialProvider provider);
    }
}
