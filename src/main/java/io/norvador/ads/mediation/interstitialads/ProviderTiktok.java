/*
 * Serves interstitials through the PAG SDK (com.bytedance.sdk.openadsdk). init starts the SDK with
 * the app id, logging and a consent flag, then loadNext asks for one ad for the configured slot;
 * onAdLoaded keeps that ad and makes this object its interaction listener. The ad events then go
 * on to the base class reporting methods, and each dismissal starts the next load. The held ad is
 * the only availability check; stop and the DESTROY action drop it, and RESUME goes through
 * initialization again.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.util.Map;

public class ProviderTiktok extends InterstitialProviderBase
        implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener
{
    /**
     *  Authentication information required by the ad network
     */
    public static final String KEY_APP_ID = "App ID";
    public static final String KEY_SLOT_ID = "Slot ID";

    private PAGInterstitialAd interstitialAd;

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
            return true;
        } catch (ClassNotFoundException e) {

        }
        return false;
    }

    protected ProviderTiktok(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void init(Activity activity, String zone) {
        String appId = getAdNetworkConfig().getCredentials().get(KEY_APP_ID);
        if (appId == null) {
            loadFail("appId is null");
            return;
        }

        MediationContext mediationContext = getMediationContext();
        // The flag is 1 only when GDPR applies and the user consented; it is 0 both for refused
        // consent and where GDPR does not apply.
        boolean isGDPR = mediationContext.isGDPRApplicable() && mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;
        // No init callback is passed, and loadNext runs right after this call without waiting for
        // the SDK to finish starting.
        PAGSdk.init(activity,
                    new PAGConfig.Builder()
                            .appId(appId)
                            .useTextureView(false)
                            .debugLog(AdMediationSDK.isLoggingEnabled())
                            .setGDPRConsent(isGDPR?1:0)
                            .supportMultiProcess(false)
                            .build(), null);

        loadNext();
    }

    private void loadNext() {
        // The slot id is checked on every load, including the reload after each dismissal.
        String slotId = getAdNetworkConfig().getCredentials().get(KEY_SLOT_ID);
        if (slotId == null) {
            loadFail("slotId is null");
            return;
        }

        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(slotId, request, this);
    }

    @Override
    public boolean isAvailable(String zone) {
        // Any stored ad counts as available; there is no separate readiness check.
        return super.isAvailable(zone) && interstitialAd != null;
    }

    @Override
    public void showAd(String zone) {
        Activity activity = getActivity();
        // Showing needs both the base class's current activity and a loaded ad; otherwise a show
        // failure is reported.
        if (activity != null && interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only DESTROY and RESUME are handled; RESUME goes back through initializeProviderSDK with
        // this activity.
        switch (action) {
            case DESTROY:
                interstitialAd = null;
                break;
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        interstitialAd = null;
    }

    @Override
    public void onError(int code, String message) {
        // Load errors are reported by message only; the numeric code is dropped.
        loadFail(message);
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd interstitialAd) {
        // The listener is attached before the ad is stored, so the show, click and dismiss
        // callbacks reach this provider.
        interstitialAd.setAdInteractionListener(this);
        this.interstitialAd = interstitialAd;
        loadSuccess();
    }

    @Override
    public void onAdShowed() {
        start();
    }

    @Override
    public void onAdClicked() {
        click();
    }

    @Override
    public void onAdDismissed() {
        close();

        // A new load starts as soon as the shown ad is dismissed.
        loadNext();
    }
}
