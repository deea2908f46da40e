/*
 * Rewarded provider on an Ogury opt-in video, with this object as the video's listener. init
 * starts the Ogury SDK with the configured ApiKey, then creates and loads a video for AdUnitID.
 * The outcome of the load is reported through onAdLoaded or onAdError. Display, click, close and
 * reward callbacks map to start, click, close and rewardComplete. stop and DESTROY only drop the
 * video reference.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryOptinVideoAd;
import com.ogury.ed.OguryOptinVideoAdListener;
import com.ogury.ed.OguryReward;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.util.Map;

public class ProviderOgury extends InterstitialProviderBase implements OguryOptinVideoAdListener
{
    /**
     * Credential keys read by init. Both entries must be present, or init fails the load.
     */
    public static final String KEY_API_KEY = "ApiKey";
    public static final String KEY_AD_UNIT_ID = "AdUnitID";

    /**
     * Null before init and after stop or DESTROY, which makes showAd fail and isAvailable false.
     */
    OguryOptinVideoAd video;

    static boolean isProviderInstalled()
    {
        try
        {
            // Probing for OguryOptinVideoAd tells whether the Ogury SDK is present without linking
            // to it.
            Class.forName("com.ogury.ed.OguryOptinVideoAd");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public ProviderOgury(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener)
    {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void init(Activity activity, @Nullable String zone)
    {
        String apiKey = getAdNetworkConfig().getCredentials().get(KEY_API_KEY);
        String adUnitId = getAdNetworkConfig().getCredentials().get(KEY_AD_UNIT_ID);

        if (apiKey == null || adUnitId == null)
        {
            loadFail("apiKey or adUnitId is null");
            return;
        }

        OguryConfiguration.Builder oguryConfigurationBuilder = new OguryConfiguration.Builder(activity, apiKey);
        // Ogury.start runs on every init, ahead of each new video.
        Ogury.start(oguryConfigurationBuilder.build());

        video = new OguryOptinVideoAd(activity, adUnitId );
        video.setListener(this);
        // Set before load so that an error from this load counts as a load failure.
        isFirstInit = true;
        video.load();
    }

    @Override
    public void showAd(String zone)
    {
        if (video == null)
        {
            showFailed();
            return;
        }

        video.show();
    }

    @Override
    public boolean isAvailable(@Nullable String zone)
    {
        // The SDK must report the video as loaded, on top of the base check.
        return super.isAvailable(zone) && video != null && video.isLoaded();
    }

    @UiThread
    @CallSuper
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        // Runs whether or not a video exists. RESUME calls the base initializeProviderSDK again,
        // and DESTROY drops the reference as stop does.
        switch (action)
        {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                video = null;
                break;
        }
    }

    @UiThread
    @Override
    public void stop()
    {
        video = null;
    }

    /**
     * Set by each init and stays true until its load or error. It decides whether onAdError counts
     * as a load failure or a show failure.
     */
    boolean isFirstInit = true;

    @Override
    public void onAdRewarded(OguryReward oguryReward)
    {
        rewardComplete();
    }

    @Override
    public void onAdLoaded()
    {
        // Cleared before loadSuccess so that a later error for this video is treated as a show
        // failure.
        isFirstInit = false;
        loadSuccess();
    }

    @Override
    public void onAdDisplayed()
    {
        start();
    }

    @Override
    public void onAdClicked()
    {
        click();
    }

    @Override
    public void onAdClosed()
    {
        close();
    }

    @Override
    public void onAdError(OguryError oguryError)
    {
        // Only the first error of an init's load is a load failure; later errors are show
        // failures. The flag is reset so this happens at most once per init.
        if (isFirstInit)
        {
            isFirstInit = false;
            // The OguryError is not passed on, and the failure reason is an empty string.
            loadFail("");
        }
        else showFailed();
    }
}
