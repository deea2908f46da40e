/*
 * Rewarded form of the interstitial AdColony provider. Setup, loading and showing come from the
 * parent class, and this subclass adds only reward reporting. After the parent's init runs, it
 * registers an AdColony reward listener that turns a successful reward into rewardComplete.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;

import java.util.Map;

public final class ProviderAdColony extends io.norvador.ads.mediation.interstitialads.ProviderAdColony
{
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_ZONE_ID = "zoneId";

    protected static boolean isProviderInstalled()
    {
        return io.norvador.ads.mediation.interstitialads.ProviderAdColony.isProviderInstalled();
    }

    public ProviderAdColony(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener)
    {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void init(Activity activity, @Nullable String zone)
    {
        super.init(activity, zone);

        // AdColony.setRewardListener is a static, SDK-wide setting. Each init therefore registers
        // a new listener bound to this provider in place of the earlier one.
        AdColony.setRewardListener(new AdColonyRewardListener()
        {
            @Override
            public void onReward(AdColonyReward adColonyReward)
            {
                // A reward whose success() is false is dropped with no callback to the base class.
                if (adColonyReward.success()) rewardComplete();
            }
        });
    }

}
