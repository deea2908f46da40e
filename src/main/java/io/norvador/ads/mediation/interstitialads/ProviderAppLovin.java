/*
 * Shows AppLovin interstitials through one ad dialog, preloading ads per configured zone plus a
 * default interstitial into the ads map. init creates the SDK for the current activity, starts
 * those preloads, and builds the dialog with this object as its load, display and click listener.
 * Repeated calls with the same activity and a live dialog only report success. showAd plays a
 * preloaded ad for the requested zone when one exists and otherwise lets the dialog show on its
 * own. The listener methods below check the delivered ad's type against the initialized ad type
 * and forward display, hide and click events.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * ProviderClass for AppLovin interstitial ads
 */
public final class ProviderAppLovin extends InterstitialProviderBase implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener{
	
    private static final String KEY_SDK_KEY = "SDKKey";
    private static final String KEY_ZONE_ID = "zoneId";

    private AppLovinInterstitialAdDialog mInterstitialAd;
    private WeakReference<Activity> mActivity;
    /**
     * Preloaded ads keyed by AppLovin zone id, plus "default" for the size-based load. Filled only
     * from SDK callbacks; showAd takes out the ad it shows.
     */
    Map<String, AppLovinAd> ads = new HashMap<String, AppLovinAd>();
    
    static boolean isProviderInstalled() {
    	
    	try {
    		Class.forName("com.applovin.sdk.AppLovinAd");
    		return true;
    	}
    	catch (ClassNotFoundException ignored) {
    		return false;
    	}
    }
    
	ProviderAppLovin(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
		super(adType, adNetworkConfigMap, mediationContext, listener);
		mActivity = new WeakReference<Activity>(null);
	}
	
	@Override
	protected void init(Activity activity, String zone) {
		Activity cActivity = mActivity.get();
		// The same activity and an existing dialog mean setup already ran, so no new SDK instance
		// or preloads are made.
		if (cActivity != null && cActivity.equals(activity) && mInterstitialAd != null){
			loadSuccess();
			return;
		}
		
		mActivity = new WeakReference<Activity>(activity);

		final AppLovinSdk sdk = AppLovinSdk.getInstance(
				this.getAdNetworkConfig().getCredentials().get(KEY_SDK_KEY),
				new AppLovinSdkSettings(activity.getApplicationContext()),
				activity.getApplicationContext()
		);
		// Initialized without a completion listener; the preloads below are issued straight after
		// and are not tied to its completion.
		sdk.initializeSdk((AppLovinSdk.SdkInitializationListener) null);
		sdk.getSettings().setMuted(getMediationContext().isMute());

		Map<String, String> zonesMap = getAdNetworkConfig().getZones();
		if(zonesMap!=null) {
			for(final Map.Entry<String, String> zoneEntry:zonesMap.entrySet()) {
				// Each preload result is stored by zone id; a failure leaves that zone without a
				// preloaded ad and is not reported.
				sdk.getAdService().loadNextAdForZoneId(zoneEntry.getValue(), new AppLovinAdLoadListener() {
					public void adReceived(AppLovinAd ad) {
						ads.put(zoneEntry.getValue(), ad);
					}
					public void failedToReceiveAd(int errorCode) {

					}
				});
			}
		}

		sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener(){
			public void adReceived(AppLovinAd ad) {
				ads.put("default", ad);
			}
			public void failedToReceiveAd(int errorCode) {

			}
		});

		// The dialog takes the activity through the weak reference set just above.
		mInterstitialAd = AppLovinInterstitialAd.create(sdk, mActivity.get());
		mInterstitialAd.setAdLoadListener(this);
		mInterstitialAd.setAdDisplayListener(this);
		mInterstitialAd.setAdClickListener(this);
	}

	@Override
	public boolean isAvailable(String zone) {
		Activity cActivity = mActivity.get();
		// Does not consult the ads map, since showAd can still show through the dialog without a
		// preloaded ad.
		return super.isAvailable(zone) &&
				mInterstitialAd != null &&
				cActivity != null;
	}

	@Override
	public void showAd(String zone) {
		if(mInterstitialAd == null) {
			showFailed();
		} else {
			AppLovinAd loadedAd = null;
			String realZone = null;
			Map<String, String> zonesMap = getAdNetworkConfig().getZones();
			if(zone != null){
				if(zonesMap!=null) {
					realZone = zonesMap.get(zone);
				}
			}
			// A null zone, no zones map, or an unmapped name uses the "default" ad. The ad is taken
			// out of the map, so it is shown once.
			if (realZone != null){
				loadedAd = ads.remove(realZone);
			} else {
				loadedAd = ads.remove("default");
			}
			if (loadedAd != null) {
				mInterstitialAd.showAndRender(loadedAd);
			} else {
				mInterstitialAd.show();
			}
		}
	}
	
	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if (mInterstitialAd == null) 
			return;
		
		switch(action) {
			case RESUME:
				initializeProviderSDK(activity, null);
				break;
		}
	}

	@Override
	public void stop() {
		mInterstitialAd = null;
	}

	/**
	 * Sets mAdType from the delivered ad: INCENTIVIZED gives "video" and any other type gives
	 * "image". The load succeeds when the initialized type is "interstitial" or matches. For
	 * example, an initialized type of "video" with an image ad fails with a type mismatch.
	 */
	public void adReceived(AppLovinAd ad) {
		// Look at AppLovinAd type to determine whether the loaded ad was a video ad or not
		if ( ad.getType().equals(AppLovinAdType.INCENTIVIZED) ) {
			mAdType = "video";
		} else {
			mAdType = "image";
		}
		String iAdType = getInitializedAdType();
		if (iAdType.equals("interstitial") || iAdType.equals(mAdType)) {
			loadSuccess();
		} else {
			loadFail("AD TYPE DOES NOT MATCH");
		}
	}

	public void failedToReceiveAd(int errorCode) {
		// The numeric SDK error code becomes the failure reason text.
		loadFail(String.valueOf(errorCode));
	}

	public void adDisplayed(AppLovinAd ad) {
		start();
	}

	public void adHidden(AppLovinAd ad) {
		close();
	}

	public void adClicked(AppLovinAd ad) {
		click();
	}
}
