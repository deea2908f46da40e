/*
 * Rewarded-video provider for the PAG SDK. init checks the app id and initializes PAGSdk with a
 * GDPR consent flag, then loadNext requests a rewarded ad for the configured slot. This instance
 * acts as the load listener (onAdLoaded, onError) and, once an ad arrives, as its interaction
 * listener. The loaded ad in rewardedAd gates isAvailable and showAd. stop and DESTROY clear it,
 * and dismissal reports close and requests the next ad.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.util.Map;

public class ProviderTiktok extends InterstitialProviderBase implements PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {

    /**
     * Credential map keys; both ids come from the network config, not from the zone.
     */
    final public static String KEY_APP_ID = "App ID";
    final public static String KEY_SLOT_ID = "Slot ID";

    /**
     * Null until onAdLoaded delivers an ad; stop and the DESTROY action reset it to null.
     */
    private PAGRewardedAd rewardedAd;

    /**
     * Detects the SDK by loading a class reflectively, so the provider can be skipped when the
     * library is absent.
     */
    static boolean isProviderInstalled() {

        try {
            Class.forName("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    public ProviderTiktok(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap,
                              MediationContext mediationContext, InterstitialProvider.Listener listener) {

        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void init(Activity activity, String zone) {

        final String appId = getAdNetworkConfig().getCredentials().get(KEY_APP_ID);
        if (appId == null) {
            loadFail("appId is null");
            return;
        }

        MediationContext mediationContext = getMediationContext();

        // The flag is 1 only when GDPR applies and the user gave CONSENT. If GDPR does not apply,
        // or consent is anything else, 1 is not sent, e.g. applicable with no consent gives 0.
        boolean isGDPR = mediationContext.isGDPRApplicable()
                && mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;

        // No init callback is passed, and loadNext runs immediately after this call without
        // waiting for initialization to finish.
        PAGSdk.init(activity, new PAGConfig.Builder()
                .appId(appId)
                .useTextureView(false) // use TextureView / SurfaceView to render videos
                .debugLog(AdMediationSDK.isLoggingEnabled()) //print log
                .setGDPRConsent(isGDPR ? 1 : 0)
                .supportMultiProcess(false)
                .build(), null);

        loadNext();
    }

    private void loadNext() {

        // The slot id comes from credentials only, so every zone loads the same slot.
        final String slotId = getAdNetworkConfig().getCredentials().get(KEY_SLOT_ID);
        if (slotId == null) {
            loadFail("slotId is null");
            return;
        }

        PAGRewardedRequest request = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(slotId, request, this);
    }

    /**
     * @param zone needed zone for check, according to current init state
     * @return ad is available now
     */
    @Override
    public boolean isAvailable(String zone) {

        // Requires the base provider's state check and a loaded ad object.
        return super.isAvailable(zone) && rewardedAd != null;
    }

    @Override
    public void showAd(String zone) {

        Activity activity = getActivity();
        // Showing needs a live activity; without one, or without a loaded ad, the show is reported
        // as failed.
        if (activity == null || rewardedAd == null) {

            showFailed();
            return;
        }

        rewardedAd.show(activity);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        switch (action) {

            case DESTROY:

                rewardedAd = null;
                break;

            case RESUME:

                // RESUME reruns the base initialization with a null zone, which this provider's
                // init does not use.
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {

        rewardedAd = null;
    }

    @Override
    public void onError(int code, String message) {
        // The error code is dropped; only the message is passed to loadFail.
        loadFail(message);
    }

    @Override
    public void onAdLoaded(PAGRewardedAd ad) {
        rewardedAd = ad;
        // The interaction listener is attached before loadSuccess, so show, click, reward and
        // dismiss callbacks for this ad reach this instance.
        rewardedAd.setAdInteractionListener(this);
        loadSuccess();
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
        rewardComplete();
    }

    @Override
    public void onUserEarnedRewardFail(int code, String message) {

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
        // A replacement ad is requested right after close is reported, so the next show can have
        // an ad ready.
        loadNext();
    }
}
