/*
 * Adapts Yandex interstitials to the mediation base class. It keeps one InterstitialAd per block
 * id in ads: the default block from credentials plus one per configured zone. init rebuilds that
 * map when the activity changes or the map is empty, then requests a load for each ad that is not
 * available. getAd resolves a zone to its ad for isAvailable, showAd and loadNextAd. All ads share
 * this instance as listener, so the callbacks report load and show events to the base class
 * without saying which block they came from.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.common.TargetingParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ProviderYandex extends InterstitialProviderBase implements InterstitialAdEventListener {

    public static final String KEY_BLOCK_ID = "BLOCK_ID";
    public static final String KEY_API_KEY = "API_KEY";

    /**
     * Starts with no referent so the first init always builds the ads.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Keyed by block id, so zones mapped to the same block id end up with a single entry, the
     * later put replacing the earlier one.
     */
    private Map<String, InterstitialAd> ads = new HashMap<>();


    static boolean isProviderInstalled() {
        try {
            Class.forName("com.yandex.mobile.ads.common.MobileAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    ProviderYandex(@NonNull String adType, @NonNull Map<String, AdNetworkConfig> adNetworkConfigMap, @NonNull MediationContext mediationContext, @NonNull InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void init(Activity activity, String zone) {
        String blockID = getAdNetworkConfig().getCredentials().get(KEY_BLOCK_ID);
        if (blockID == null) {
            // A missing default block aborts init before any ad is created or loaded.
            super.loadFail("blockId is null");
            return;
        }
        Map<String, String> zonesMap = getAdNetworkConfig().getZones();

        Activity cActivity = mActivity.get();
        // The ads are rebuilt when the remembered activity was collected, differs from the new
        // one, or stop emptied the map; otherwise the existing ads are reused and only reloaded
        // below.
        if (cActivity == null || !cActivity.equals(activity) || ads.size() == 0) {
            mActivity = new WeakReference<>(activity);
            // The ads of the previous activity are destroyed before they are replaced.
            stop();

            // The default block's ad is created first; zone ads follow, one per zone value.
            InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setBlockId(blockID);
            interstitialAd.setInterstitialAdEventListener(this);
            ads.put(blockID, interstitialAd);


            if (zonesMap != null) {
                for (Map.Entry<String, String> entry : zonesMap.entrySet()) {
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setBlockId(entry.getValue());
                    interstitialAd.setInterstitialAdEventListener(this);
                    ads.put(entry.getValue(), interstitialAd);
                }
            }
        }
        // Each ad not reported available gets a load request: first the no-zone default, then
        // every configured zone name.
        if (!isAvailable(null)) {
            loadNextAd(null);
        }

        if (zonesMap != null) {
            for (Map.Entry<String, String> entry : zonesMap.entrySet()) {
                if (!isAvailable(entry.getKey())) {
                    loadNextAd(entry.getKey());
                }
            }
        }
    }

    /**
     * Builds a request from targeting parameters: interests become the context query, and
     * latitude/longitude are turned into a Location by TargetingParam.getLocation. Each value is
     * applied only when non-null. Nothing is loaded when getAd finds no ad.
     */
    private void loadNextAd(String zone) {
        InterstitialAd interstitialAd = getAd(zone);
        if (interstitialAd != null) {
            MediationContext mediationContext = getMediationContext();
            String interestsStr = mediationContext.getTargetingParam("interests");
            String latitudeStr = mediationContext.getTargetingParam("latitude");
            String longitudeStr = mediationContext.getTargetingParam("longitude");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            if (interestsStr != null) {
                adRequestBuilder.setContextQuery(interestsStr);
            }

            Location location = TargetingParam.getLocation(latitudeStr, longitudeStr);
            if (location != null) {
                adRequestBuilder.setLocation(location);
            }
            AdRequest adRequest = adRequestBuilder.build();

            interstitialAd.loadAd(adRequest);
        }
    }

    @Nullable
    private InterstitialAd getAd(String zone) {
        // Example: a zone mapped to "B2" returns ads.get("B2"), while an unmapped zone falls back
        // to the default block. The result is null when the map no longer holds that block, such
        // as after stop.
        String zoneBlock = getAdNetworkConfig().getZone(zone);
        String defaultBlock = getAdNetworkConfig().getCredentials().get(KEY_BLOCK_ID);

        if (zoneBlock != null) {
            return ads.get(zoneBlock);
        } else if (defaultBlock != null) {
            return ads.get(defaultBlock);
        }

        return null;
    }

    @Override
    public void showAd(String zone) {
        InterstitialAd interstitialAd = getAd(zone);
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            // No ad for the zone, e.g. before init or after stop, ends the request as a show
            // failure.
            super.showFailed();
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        InterstitialAd interstitialAd = getAd(zone);
        return super.isAvailable(zone) && interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before the first init, or after stop, there is nothing to resume, so RESUME is ignored;
        // otherwise it passes the new activity to initializeProviderSDK with no zone.
        if (ads.size() == 0) {
            return;
        }
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;

            default:
                break;

        }
    }

    @Override
    public void stop() {
        // Destroys every ad and empties the map. Afterwards getAd returns null, and the next init
        // sees an empty map and rebuilds.
        for (Map.Entry<String, InterstitialAd> entry : ads.entrySet()) {
            entry.getValue().destroy();
        }
        ads.clear();
    }

    @Override
    public void onAdLoaded() {
        // Any block's ad can fire this, so loadSuccess does not tell which zone became ready.
        super.loadSuccess();
    }

    @Override
    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
        super.loadFail(adRequestError.getDescription());
    }

    @Override
    public void onAdShown() {
        super.start();
    }

    @Override
    public void onAdDismissed() {
        super.close();
    }

    @Override
    public void onLeftApplication() {
        // Leaving the application is what gets counted as a click.
        super.click();
    }

    @Override
    public void onReturnedToApplication() {

    }
}
