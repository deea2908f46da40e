/*
 * Rewarded provider on the Facebook RewardedVideoAd, with this object as the ad's listener. init
 * builds and loads a new ad for the configured placementId. onAdLoaded and onError report the
 * outcome of the load, and during display an impression maps to start, completion to
 * rewardComplete, a click to click and closing to close. stop destroys the SDK ad and drops the
 * reference, while DESTROY only destroys it.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.util.Map;

public class ProviderFacebook extends InterstitialProviderBase implements RewardedVideoAdListener
{
    /**
     * Credential key read by init. Without this entry, init fails the load.
     */
    public static final String KEY_PLACEMENT_ID = "placementId";

    /**
     * Replaced on each init, and null before the first init and after stop.
     */
    private RewardedVideoAd rewardedVideoAd;

    static boolean isProviderInstalled()
    {
        try
        {
            // Probing for RewardedVideoAd tells whether the Facebook ads SDK is present without
            // linking to it.
            Class.forName("com.facebook.ads.RewardedVideoAd");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public ProviderFacebook(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener)
    {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    public boolean isAvailable(@Nullable String zone)
    {
        // The SDK must report the ad as loaded, so an ad that is built but still loading is not
        // available.
        return super.isAvailable(zone) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void showAd(String zone)
    {
        // No activity is passed here, because the ad was created with one in init.
        if (rewardedVideoAd != null) rewardedVideoAd.show();
        else  showFailed();
    }

    @UiThread
    @CallSuper
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        // Does nothing while no ad exists. RESUME calls the base initializeProviderSDK again, and
        // DESTROY destroys the SDK ad but keeps the reference.
        if (rewardedVideoAd == null) return;

        switch (action)
        {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                rewardedVideoAd.destroy();
                break;
        }
    }

    @UiThread
    @Override
    public void stop()
    {
        // The SDK object is released before the reference is dropped, so stop is a no-op when no
        // ad exists.
        if (rewardedVideoAd != null)
        {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    protected void init(Activity activity, @Nullable String zone)
    {
        // A missing placementId ends init with a load failure and leaves any earlier ad untouched.
        String placementId = getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_ID);
        if (placementId == null)
        {
            loadFail("placementId is null");
            return;
        }

        // Each init destroys the previous ad and builds a new one with this provider as listener.
        // The result arrives in onAdLoaded or onError.
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
        rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(this).build());
    }

    /*
     * RewardedVideoAdListener
     */

    @Override
    public void onRewardedVideoCompleted()
    {
        rewardComplete();
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        // An error after the ad loaded is a show failure; any other is a load failure.
        if (initializationState == STATE_LOADED) showFailed();
        else loadFail(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        // onError checks the base initializationState to tell a show failure from a load failure.
        loadSuccess();
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        click();
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        // The impression callback is the start signal to the base class.
        start();
    }

    @Override
    public void onRewardedVideoClosed()
    {
        // Closing the video is the close signal to the base class. The ad object stays until the
        // next init or stop.
        close();
    }

}
