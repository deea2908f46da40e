/*
 * Adapts Vungle interstitials to the mediation base class. init checks the app id and applies GDPR
 * consent before the first SDK initialization. Control then reaches onSuccess, either from the SDK
 * callback or directly when the SDK is already up. onSuccess preloads the default placement and
 * every configured zone placement, and each load reports its own loadSuccess or loadFail, so one
 * init can produce several results. showAd plays from the SDK cache, and the PlayAdCallback
 * methods turn playback into start, rewardComplete, close and showFailed.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.util.Map;

public class ProviderVungle extends InterstitialProviderBase implements InitCallback, PlayAdCallback {

    /**
     * init requires KEY_APP_ID. KEY_PLACEMENT_ID names the default placement, which onSuccess
     * loads and getPlacement uses for zones without a mapping.
     */
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_PLACEMENT_ID = "placementId";

    public static boolean isProviderInstalled() {
        try {
            Class.forName("com.vungle.warren.Vungle");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderVungle(@NonNull String adType, @NonNull Map<String, AdNetworkConfig> adNetworkConfigMap, @NonNull MediationContext mediationContext, @NonNull InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    /**
     * Looks up the zone's own placement first, then the default one from credentials; the result
     * is null if neither is configured.
     */
    private String getPlacement(String zone) {
        String placement = getAdNetworkConfig().getZone(zone);
        if (placement == null) {
            placement = getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_ID);
        }
        return placement;
    }

    @Override
    public void showAd(String zone) {
        MediationContext mediationContext = getMediationContext();

        AdConfig adConfig = new AdConfig();
        // The mediation-wide mute setting is applied to every playback.
        adConfig.setMuted(mediationContext.isMute());

        Vungle.playAd(getPlacement(zone), adConfig, this);
    }

    @Override
    public boolean isAvailable(String zone) {
        // Base-class availability is not enough on its own: the SDK must also report a playable
        // cached ad for the resolved placement.
        return super.isAvailable(zone) && Vungle.canPlayAd(getPlacement(zone));
    }

    @Override
    protected void init(Activity activity, String zone) {
        String appId = getAdNetworkConfig().getCredentials().get(KEY_APP_ID);
        if (appId == null) {
            super.loadFail("appId is null");
            return;
        }

        if (!Vungle.isInitialized()) {
            MediationContext mediationContext = getMediationContext();
            // Consent is set only before the first SDK init. CONSENT maps to opted in, and every
            // other consent value maps to opted out.
            if (mediationContext.isGDPRApplicable()) {
                Vungle.updateConsentStatus(mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT ?
                        Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
            }
            Vungle.init(appId, activity.getApplicationContext(), this);
        } else {
            // When the SDK is already initialized, the post-init preload runs at once, so this
            // instance still loads its placements.
            this.onSuccess();
        }

    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case DESTROY:
                stop();
                break;
        }
    }

    @Override
    public void stop() { }

    @Override
    public void onSuccess() {
        // Unlike getPlacement, this reads the default placement only from credentials. If it is
        // missing, onSuccess returns before any zone placement is loaded.
        String placementId = getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_ID);
        if (placementId == null) {
            super.loadFail("placementId is null");
            return;
        }

        Vungle.loadAd(placementId, new LoadAdCallback() { //load default zone
            @Override
            public void onAdLoad(String id) {
                ProviderVungle.super.loadSuccess();
            }

            @Override
            public void onError(String id, VungleException exception) {
                ProviderVungle.super.loadFail(exception.getMessage());
            }
        });

        // The map values are placement ids. Each gets its own callback, so a failing zone calls
        // loadFail even when the default placement loaded.
        Map<String, String> zonesMap = getAdNetworkConfig().getZones();
        if (zonesMap != null) {
            for (Map.Entry<String, String> entry : zonesMap.entrySet()) {
                Vungle.loadAd(entry.getValue(), new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String id) {
                        ProviderVungle.super.loadSuccess();
                    }

                    @Override
                    public void onError(String id, VungleException exception) {
                        ProviderVungle.super.loadFail(exception.getMessage());
                    }
                });
            }
        }
    }

    /**
     * InitCallback overload: an initialization error counts as a load failure. The two-argument
     * onError below belongs to playback instead.
     */
    @Override
    public void onError(VungleException exception) {
        super.loadFail(exception.getMessage());
    }

    @Override
    public void onAutoCacheAdAvailable(String id) { }
    @Override
    public void creativeId(String creativeId) { }
    @Override
    public void onAdStart(String id) {
        super.start();
    }
    @Override
    public void onAdViewed(String id) { }
    @Override
    public void onAdEnd(String id) { }
    @Override
    public void onAdEnd(String placementReferenceId, boolean wasSuccessFulView, boolean wasCallToActionClicked) {
        // A completed view grants the reward before closing; a skipped view only closes.
        if (wasSuccessFulView) {
            super.rewardComplete();
        }
        super.close();
    }
    @Override
    public void onAdClick(String id) { }
    @Override
    public void onAdRewarded(String id) { }
    @Override
    public void onAdLeftApplication(String id) { }
    @Override
    public void onError(String id, VungleException exception) {
        // Playback errors for any placement are reported as show failures.
        super.showFailed();
    }
}
