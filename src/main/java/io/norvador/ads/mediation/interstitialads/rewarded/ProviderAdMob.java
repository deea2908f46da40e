/*
 * Keeps one Google Mobile Ads rewarded ad and reports each stage to the base class through
 * loadSuccess, loadFail, start, rewardComplete, close and showFailed. init records the activity
 * and initializes the SDK, then calls loadNextAd when nothing is available. loadNextAd stores the
 * loaded ad and attaches a full-screen callback that clears it on show. mRewardedAd and
 * mIsRewardedVideoLoading are the state shared between init, showAd and these SDK callbacks.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Rewarded provider on the Google Mobile Ads RewardedAd. It holds at most one loaded ad and loads
 * the next one after the current ad is dismissed or fails to show.
 */
public class ProviderAdMob extends InterstitialProviderBase
{
    private static final String KEY_PLACEMENT_ID = "placementId";

    /**
     * The activity is held weakly so this provider does not keep it alive. Once it is collected,
     * showAd reports showFailed and loadNextAd returns without a request.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Null until a load succeeds, and again once the ad shows or fails to show, or after stop.
     */
    private RewardedAd mRewardedAd;

    /**
     * Set before RewardedAd.load and cleared in both load callbacks, so overlapping calls from
     * init and the full-screen callbacks issue a single request.
     */
    private boolean mIsRewardedVideoLoading;

    static boolean isProviderInstalled()
    {
        try
        {
            // Probing for the RewardedAd class tells whether the Google Mobile Ads SDK is on the
            // classpath without linking to it.
            Class.forName("com.google.android.gms.ads.rewarded.RewardedAd");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public ProviderAdMob(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener)
    {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    public void showAd(String zone)
    {
        Activity activity = mActivity.get();
        // With no live activity or no held ad there is nothing to show, so the failure is reported
        // at once.
        if (activity == null || mRewardedAd == null)
        {
            showFailed();
            return;
        }
        mRewardedAd.show(activity, new OnUserEarnedRewardListener()
        {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem)
            {
                // The reward comes from the SDK's earned-reward callback, separate from the showed
                // and dismissed events.
                rewardComplete();
            }
        });
    }

    @Override
    public boolean isAvailable(@Nullable String zone)
    {
        // Adds to the base check that an ad is held. The ad counts only until it shows, because
        // onAdShowedFullScreenContent clears it.
        return super.isAvailable(zone) && mRewardedAd != null;
    }

    @Override
    protected void init(Activity activity, @Nullable String zone)
    {
        Activity cActivity = mActivity.get();
        // The SDK is initialized again when the stored activity was collected, differs from this
        // one, or no ad is held. A repeat init with the same activity and a held ad skips this
        // step.
        if (cActivity == null || !cActivity.equals(activity) || mRewardedAd == null)
        {
            mActivity = new WeakReference<>(activity);

            MobileAds.initialize(activity);
            // The mute state from the mediation context is applied to the whole SDK on each
            // initialization.
            MobileAds.setAppMuted(getMediationContext().isMute());
        }

        // A load is requested whenever isAvailable(null) is false, which includes the case of no
        // held ad.
        if (!isAvailable(null)) loadNextAd();
    }

    private void loadNextAd()
    {
        // A missing placementId is reported as a load failure before any request is built.
        String placementId = getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_ID);
        if (placementId == null)
        {
            loadFail("placementId is null");
            return;
        }

        Activity activity = mActivity.get();
        if (activity == null) return;

        if (mIsRewardedVideoLoading) return;
        mIsRewardedVideoLoading = true;

        if (mRewardedAd != null)
            return;

        MediationContext mediationContext = getMediationContext();

        mediationContext.getTargetingParam("latitude");
        mediationContext.getTargetingParam("longitude");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        // The request carries an extras bundle for AdMobAdapter with _noRefresh set to true.
        extras.putBoolean("_noRefresh", true);
        AdRequest adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        RewardedAd.load(activity, placementId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                // The ad is stored before loadSuccess runs, so isAvailable can already see it when
                // listeners are notified.
                mRewardedAd = rewardedAd;

                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The ad that failed is dropped and a replacement is loaded.
                        mRewardedAd = null;
                        showFailed();
                        loadNextAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        // A RewardedAd can be shown only once, so the reference is dropped as soon
                        // as it displays and isAvailable stays false until the next load.
                        mRewardedAd = null;
                        start();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        close();
                        // The replacement is requested once the user leaves the current ad.
                        loadNextAd();
                    }
                });

                loadSuccess();

                mIsRewardedVideoLoading = false;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                // The failure reason is the text of LoadAdError.toString().
                loadFail(loadAdError.toString());
                mRewardedAd = null;

                mIsRewardedVideoLoading = false;
            }
        });
    }

    /**
     * Does nothing while no ad is held. RESUME calls the base initializeProviderSDK again, and
     * DESTROY drops the held ad through stop.
     */
    @UiThread
    @CallSuper
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        if (mRewardedAd == null) return;

        switch (action)
        {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                stop();
                break;
        }
    }

    @UiThread
    @Override
    public void stop()
    {
        // Only the ad reference is cleared. The activity reference and the loading flag keep their
        // values.
        mRewardedAd = null;
    }
}
