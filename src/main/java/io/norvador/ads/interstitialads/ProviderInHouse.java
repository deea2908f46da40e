/*
 * Adapts the in-house interstitial SDK to the mediation provider base. init lazily creates one
 * InterstitialAd with the ad type and this object as its event listener, and passes GDPR consent
 * when it applies. showAd and updateProviderSDK forward to that ad, and stop drops it. SDK
 * callbacks are relayed to the base class's load, show, click, close and reward hooks.
 */
package io.norvador.ads.interstitialads;

import android.app.Activity;

import io.norvador.ads.inhouse.InterstitialAd;
import io.norvador.ads.inhouse.InterstitialAdEventListener;
import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.util.Map;

public class ProviderInHouse
  extends InterstitialProviderBase
  implements InterstitialAdEventListener
{
  protected InterstitialAd mInterstitialAd = null;

  static boolean isProviderInstalled()
  {
    try
    {
      // Loading the SDK class by name lets callers detect the SDK without a hard reference,
      // returning false when it is absent.
      Class.forName("io.norvador.ads.inhouse.InterstitialAd");
      return true;
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
  }

  public ProviderInHouse(
      final String adType,
      final Map<String, AdNetworkConfig> adNetworkConfigs,
      final MediationContext mediationContext,
      final InterstitialProvider.Listener listener)
  {
    super(adType, adNetworkConfigs, mediationContext, listener);
  }

  @Override
  public boolean isAvailable(final String location)
  {
    // The null check comes before isReadyToShow, so a provider that is not initialized reports
    // unavailable instead of throwing.
    return super.isAvailable(location)
           && mInterstitialAd != null
           && mInterstitialAd.isReadyToShow();
  }

  protected void init(final Activity activity, final String location)
  {
    // Later init calls keep the existing ad and ignore their activity and location.
    if (mInterstitialAd == null)
    {
      mInterstitialAd = new InterstitialAd(activity, getAdType(), this);

      final MediationContext mediationContext = getMediationContext();
      if (mediationContext.isGDPRApplicable())
      {
        // Any consent value other than NOT_CONSENT is passed as true.
        mInterstitialAd.setGdprConsent(
            mediationContext.getGdprUserConsent()
            != GDPRUserConsent.NOT_CONSENT);
      }
    }
  }

  public void showAd(final String location)
  {
    if (mInterstitialAd == null)
    {
      // Before init or after stop, showing reports a failure through the base class.
      showFailed();
      return;
    }

    mInterstitialAd.showAd();
  }

  public void updateProviderSDK(final ProviderUpdateAction action, final Activity activity)
  {
    if (mInterstitialAd == null)
    {
      return;
    }
    // Only RESUME is forwarded; other actions do nothing.
    switch (action)
    {
      case RESUME:
        mInterstitialAd.resume(activity);
        break;
    }
  }

  public void stop()
  {
    // After this, isAvailable returns false until init runs again.
    mInterstitialAd = null;
  }

  @Override
  public void onAdLoadSuccess(final int typeId)
  {
    // The typeId argument is not used.
    loadSuccess();
  }

  @Override
  public void onAdLoadFailure(final String reason)
  {
    loadFail(reason);
  }

  @Override
  public void onAdShow()
  {
    start();
  }

  @Override
  public void onAdClick()
  {
    click();
  }

  @Override
  public void onAdClose()
  {
    close();
  }

  @Override
  public void onAdShowFailed()
  {
    showFailed();
  }

  @Override
  public void onAdRewardComplete()
  {
    rewardComplete();
  }
}
