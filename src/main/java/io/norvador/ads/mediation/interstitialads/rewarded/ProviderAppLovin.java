/*
 * Rewarded provider on an AppLovin incentivized interstitial, with this object as the SDK's load,
 * reward, playback and display listener. init gets the SDK instance for the configured SDKKey,
 * applies the mute setting and creates the interstitial for the activity, then preloads when
 * nothing is available. Playback start maps to start, a fully watched video to rewardComplete, and
 * hiding to close. The reward-verification callbacks are empty, so the reward depends on playback
 * alone.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderAppLovin extends InterstitialProviderBase implements AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener
{
    private static final String KEY_SDK_KEY = "SDKKey";
    private static final String KEY_ZONE_ID = "zoneId";

    /**
     * The activity is held weakly. If it has been collected, showAd reports showFailed instead of
     * showing.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Null before the first init and after stop. Its absence makes isAvailable false and forces
     * init to build a new one.
     */
    private AppLovinIncentivizedInterstitial mInterstitialAd;

    static boolean isProviderInstalled()
    {
        try
        {
            // Probing for AppLovinSdk tells whether the AppLovin SDK is present without linking to
            // it.
            Class.forName("com.applovin.sdk.AppLovinSdk");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public ProviderAppLovin(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener)
    {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void init(Activity activity, @Nullable String zone)
    {
        Activity cActivity = mActivity.get();
        // A new SDK instance and interstitial are made when the stored activity was collected,
        // differs from this one, or stop cleared the interstitial. Otherwise the existing
        // interstitial is reused.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null)
        {
            mActivity = new WeakReference<>(activity);

            AppLovinSdk sdk = AppLovinSdk.getInstance(getAdNetworkConfig().getCredentials().get(KEY_SDK_KEY), new AppLovinSdkSettings(activity.getApplicationContext()), activity.getApplicationContext());
            sdk.getSettings().setMuted(getMediationContext().isMute());
            // initializeSdk gets no listener, and preload follows right away without waiting for
            // initialization to finish.
            sdk.initializeSdk((AppLovinSdk.SdkInitializationListener) null);
            mInterstitialAd = AppLovinIncentivizedInterstitial.create(activity);
        }

        // The result of the preload comes back through adReceived or failedToReceiveAd.
        if (!isAvailable(null)) mInterstitialAd.preload(this);
    }

    @Override
    public boolean isAvailable(@Nullable String zone)
    {
        // Beyond the base check, the SDK must report a preloaded ad that is ready to display.
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isAdReadyToDisplay();
    }

    @Override
    public void showAd(String zone)
    {
        if (mInterstitialAd == null)
        {
            showFailed();
            return;
        }

        Activity activity = mActivity.get();
        // This object is passed as the reward, playback and display listener.
        if (activity != null) mInterstitialAd.show(activity, this, this, this);
        else showFailed();
    }

    /**
     * Only RESUME has an effect here, calling the base initializeProviderSDK again. Other actions
     * leave the interstitial in place.
     */
    @UiThread
    @CallSuper
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (mInterstitialAd == null) return;

        switch (action)
        {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;

        }
    }

    @UiThread
    @Override
    public void stop()
    {
        // With the reference cleared, the null check in init makes the next init create a new
        // interstitial.
        mInterstitialAd = null;
    }

    public void dismiss()
    {

    }

    @Override
    public void adReceived(AppLovinAd ad)
    {
        loadSuccess();
    }

    @Override
    public void failedToReceiveAd(int errorCode)
    {
        // The failure reason is the numeric SDK error code as text.
        loadFail(String.valueOf(errorCode));
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad)
    {
        start();
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
    {
        // When playback ends before the video is fully watched, no reward is given; percentViewed
        // is not consulted.
        if (fullyWatched) rewardComplete();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd)
    {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd)
    {
        // Hiding the ad is the close signal to the base class.
        close();
    }


    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map)
    {

    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map)
    {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map)
    {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode)
    {

    }
}
