/*
 * Adapts Unity Ads interstitials to the mediation base class by turning SDK events into
 * loadSuccess, loadFail, showFailed, start, click, rewardComplete and close calls. init
 * initializes the SDK once. When the SDK is already initialized, init reports a successful load
 * straight away, and no ad is fetched up front. showAd requests the placement on demand, and
 * onUnityAdsAdLoaded shows it at once, so a load error at that stage counts as a show failure.
 * This one instance is the listener for initialization, loading and showing.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderUnityAds extends InterstitialProviderBase
        implements IUnityAdsInitializationListener,IUnityAdsLoadListener, IUnityAdsShowListener {


    /**
     * init requires the game id stored under this credential key; KEY_ZONE_ID names the fallback
     * placement for zones without a mapping.
     */
    public static final String KEY_GAME_ID = "GAME_ID";
    public static final String KEY_ZONE_ID = "zone_id";

    /**
     * Set only by init after the game id check passes; showAd treats null as not initialized.
     */
    private WeakReference<Activity> refActivity;

    /**
     * Reflection probe that returns true only when the Unity Ads class is on the classpath, so
     * callers can skip this provider without linking the SDK.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.unity3d.ads.UnityAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderUnityAds(@NonNull String adType, @NonNull Map<String, AdNetworkConfig> adNetworkConfigMap, @NonNull MediationContext mediationContext, @NonNull InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    public int getMinAndroidApiVer() {
        return android.os.Build.VERSION_CODES.GINGERBREAD;
    }

    @Override
    protected void init(Activity activity, String zone) {
        String gameId = getAdNetworkConfig().getCredentials().get(KEY_GAME_ID);
        // A missing game id ends init with loadFail and leaves refActivity null, so every later
        // showAd fails immediately.
        if (gameId == null) {
            super.loadFail("gameId is null");
            return;
        }

        this.refActivity = new WeakReference<>(activity);
        // Only the first initialization goes through the SDK callback; after that, init reports
        // success synchronously.
        if (UnityAds.isInitialized()) {
            super.loadSuccess();
        } else {
            UnityAds.initialize(activity, gameId, this);
        }
    }

    @Nullable
    private String getPlacementId(String zone) {
        // A zone-specific placement wins, otherwise the credentials' zone_id is used; either can
        // be absent, so the result may be null.
        String placementId = getAdNetworkConfig().getZone(zone);
        if (placementId != null) {
            return placementId;
        } else {
            return getAdNetworkConfig().getCredentials().get(KEY_ZONE_ID);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }

    @Override
    public void showAd(String zone) {
        if (refActivity == null) {
            super.showFailed();
            return;
        }

        String placement = getPlacementId(zone);
        // The load is started here rather than in init; showing is chained from
        // onUnityAdsAdLoaded.
        UnityAds.load(placement, new UnityAdsLoadOptions(), this);
    }

    @Override
    public void stop() {

    }

    //IUnityAdsInitializationListener
    @Override
    public void onInitializationComplete() {
        loadSuccess();
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
        loadFail(message);
    }

    //IUnityAdsLoadListener
    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        // Shows with the activity returned by getActivity(); when none is available the request
        // ends as a show failure.
        Activity activity = getActivity();
        if (activity != null) {
            UnityAds.show(activity, placementId, new UnityAdsShowOptions(), this);
        } else {
            showFailed();
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
        // Loading is part of showing here, so a load error goes to showFailed instead of loadFail.
        showFailed();
    }


    //IUnityAdsShowListener
    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
        showFailed();
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        start();
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
        click();
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

        // Only a fully watched ad grants the reward; a skipped ad still reaches close.
        if (unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
            rewardComplete();
        }

        close();

    }
}
