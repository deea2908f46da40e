/*
 * Loads and shows Amazon interstitial ads through a single InterstitialAd bound to the current
 * activity. init sets the app key and writes a GDPR flag to default shared preferences when GDPR
 * applies. It then rebuilds the ad object when the activity changed or none exists, and requests a
 * load unless an ad is already ready. The shared listener stores the loaded ad and maps SDK events
 * to load, click and close reports. showAd and isAvailable read the stored ad, and stop drops it
 * so the next init builds a new one.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.logger.AdsATALog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderAmazon extends InterstitialProviderBase{
	
	public static final String KEY_KEY = "key";
	private InterstitialAd mInterstitialAd;
	private WeakReference<Activity> mActivity;
	
	/**
	 * One listener instance is set on every ad object init builds, so its callbacks drive the same
	 * provider state however often the ad is rebuilt.
	 */
	private DefaultAdListener adListener = new DefaultAdListener() {
	    @Override
	    public void onAdLoaded(Ad ad, AdProperties adProperties) {
	    	super.onAdLoaded(ad, adProperties);
	    	// The loaded ad replaces mInterstitialAd; the cast relies on this listener being set
	    	// only on InterstitialAd objects.
	    	mInterstitialAd = (InterstitialAd) ad;
	    	loadSuccess();
	    }
	    
	    @Override
	    public void onAdFailedToLoad(Ad ad, AdError error) {
	    	super.onAdFailedToLoad(ad, error);
	    	loadFail(error.getMessage());
	    }
	    
	    @Override
	    public void onAdExpanded(Ad ad) {
	    	super.onAdExpanded(ad);
	    	// Expansion is reported as a click.
	    	click();
	    }
	    
	    @Override
	    public void onAdCollapsed(Ad ad) {
	    	super.onAdCollapsed(ad);
	    	// Collapse is reported as close, and so is dismiss below.
	    	close();
	    }
	    
	    @Override
	    public void onAdDismissed(Ad ad) {
	    	super.onAdDismissed(ad);
	    	AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD DISMISSED.");
	    	close();
	    }
	    
	    @Override
	    public void onAdResized(Ad ad, Rect positionOnScreen) {
	    	super.onAdResized(ad, positionOnScreen);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD RESIZED.");
	    }
	    
	    @Override
	    public void onAdExpired(Ad ad) {
	    	super.onAdExpired(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD EXPIRED.");
	    }
    
	};
	
	static boolean isProviderInstalled() {
    	
    	try {
    		Class.forName("com.amazon.device.ads.InterstitialAd");
    		return true;
    	}
    	catch (ClassNotFoundException ignored) {
    		return false;
    	}
    }
	
	ProviderAmazon(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
		super(adType, adNetworkConfigMap, mediationContext, listener);
		mActivity = new WeakReference<Activity>(null);
	}

	@Override
	public int getMinAndroidApiVer() {
		// Lowest Android API level this provider accepts.
		return Build.VERSION_CODES.DONUT;
	}
	
	@Override
	public void showAd(String zone) {
		if (mInterstitialAd != null) {
			mInterstitialAd.showAd();
		} else {
			showFailed();
		}
	}

	@Override
	public boolean isAvailable(String zone) {
		// Ready means an ad object exists and the SDK reports it loaded; an ad object that was
		// created but not yet loaded does not count.
		return super.isAvailable(zone) &&
				mInterstitialAd != null &&
				mInterstitialAd.isReady();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init(Activity activity, String zone) {
		// Without a key the load fails before the app key, preferences or ad object are touched.
		final String key = this.getAdNetworkConfig().getCredentials().get(KEY_KEY);
		if(key == null) {
			loadFail("key is null");
			return;
		}
		AdRegistration.setAppKey(key);

		MediationContext mediationContext = getMediationContext();
		if (mediationContext.isGDPRApplicable()) {
			// Written whenever GDPR applies, whether or not the user consented. Nothing is removed
			// otherwise, so an earlier stored value stays as it is.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("IABConsent_SubjectToGDPR", "1");
			editor.apply();
		}

		Activity cActivity = mActivity.get();
		// A new ad object is made when the remembered activity is gone or differs from this one,
		// or after stop cleared the ad.
		if(cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
			mActivity = new WeakReference<Activity>(activity);
			mInterstitialAd = new InterstitialAd(activity);
			mInterstitialAd.setListener(adListener);
		}

		// Add new ad if none exists
		if (!isAvailable(null)) {
	        // Load an ad.
	        mInterstitialAd.loadAd();
		}
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		// Before init has built an ad there is nothing to resume. Only RESUME is handled, and it
		// reruns initialization, which loads only if no ad is ready.
		if (mInterstitialAd == null)
			return;

		switch (action) {
		case RESUME:
			initializeProviderSDK(activity, null);
			break;
		}
	}

	@Override
	public void stop() {
		mInterstitialAd = null;
	}

}
