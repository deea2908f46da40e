/*
 * Shared base for interstitial providers. initializeProviderSDK records the activity, marks the
 * state as initializing and calls the subclass's init. The subclass then reports outcomes through
 * the protected helpers, which update the load state and forward each event to the single
 * Listener. isAvailable combines that state with the API level floor from getMinAndroidApiVer.
 * Subclasses implement init, showAd, updateProviderSDK and stop, and may narrow isAvailable
 * further.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;
import android.os.Build;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Keeps a provider's configs, context, listener and load state, and reports its events to the
 * listener.
 */
public abstract class InterstitialProviderBase implements InterstitialProvider {

    /**
     * In this class initializeProviderSDK sets INITIALIZING and loadSuccess and loadFail set
     * LOADED and LOAD_FAILED; nothing here returns the state to NOT_STARTED.
     */
    protected static final int STATE_NOT_STARTED = 0;
    protected static final int STATE_INITIALIZING = 1;
    protected static final int STATE_LOAD_FAILED = 2;
    protected static final int STATE_LOADED = 3;

    /**
     * The type of the ad held; it starts as the type the provider was created for.
     */
    protected String mAdType;
    protected int initializationState = STATE_NOT_STARTED;

    /**
     * Fixed at construction even if mAdType changes later, so getAdNetworkConfig keeps looking up
     * the config for the original type.
     */
    private final String initializedAdType;
    private final Map<String, AdNetworkConfig> adNetworkConfigMap;
    private final MediationContext mediationContext;
    private final Listener listener;
    /**
     * Starts empty, so getActivity returns null before the first initializeProviderSDK.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    protected InterstitialProviderBase(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap,
                                       MediationContext mediationContext, Listener listener) {
        this.mAdType = adType;
        this.initializedAdType = adType;
        this.adNetworkConfigMap = adNetworkConfigMap;
        this.mediationContext = mediationContext;
        this.listener = listener;
    }

    @Override
    public void initializeProviderSDK(Activity activity, String zone) {
        activityRef = new WeakReference<>(activity);
        // Set before init runs, so a subclass that reports success or failure synchronously from
        // init does not have its state overwritten afterwards.
        initializationState = STATE_INITIALIZING;
        init(activity, zone);
    }

    /**
     * Available on a high enough API level while loading or after a load success.
     */
    @Override
    public boolean isAvailable(String zone) {
        // Example: with a minimum of 23 on API 21 this is false in every state; on API 23 it is
        // true while initializing or loaded, and false before init or after a failure.
        return Build.VERSION.SDK_INT >= getMinAndroidApiVer()
                && (initializationState == STATE_INITIALIZING || initializationState == STATE_LOADED);
    }

    /**
     * No limit unless a provider sets one.
     */
    @Override
    public int getMinAndroidApiVer() {
        return 0;
    }

    @Override
    public boolean isRTB() {
        return false;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public String getAdType() {
        return mAdType;
    }

    public String getInitializedAdType() {
        return initializedAdType;
    }

    public AdNetworkConfig getAdNetworkConfig() {
        // Null when the map has no entry for the initial type.
        return adNetworkConfigMap.get(initializedAdType);
    }

    public Map<String, AdNetworkConfig> getAdNetworkConfigMap() {
        return adNetworkConfigMap;
    }

    public MediationContext getMediationContext() {
        return mediationContext;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    protected void loadSuccess() {
        initializationState = STATE_LOADED;
        listener.onLoadSuccess(this);
    }

    protected void loadFail(String reason) {
        initializationState = STATE_LOAD_FAILED;
        listener.onLoadFail(this, reason);
    }

    /**
     * RTB providers report through the same path as ordinary loads.
     */
    protected void successInitRTBProvider() {
        loadSuccess();
    }

    protected void failureInitRTBProvider(String reason) {
        loadFail(reason);
    }

    protected void start() {
        listener.onStart(this);
    }

    protected void click() {
        listener.onClick(this);
    }

    protected void close() {
        listener.onClose(this);
    }

    protected void showFailed() {
        listener.onShowFailed(this);
    }

    protected void rewardComplete() {
        listener.onRewardComplete(this);
    }

    protected abstract void init(Activity activity, String zone);

    @Override
    public abstract void showAd(String zone);

    @Override
    public abstract void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    @Override
    public abstract void stop();
}
