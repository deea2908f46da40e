/*
 * Loads AdColony interstitials for a default zone and for each named zone in the config, keeping
 * each filled ad by its zone id so later availability checks and shows can find it. init must run
 * first. It configures the SDK with every zone id gathered from the video, interstitial, reward
 * and banner configs. It then issues one request for the credentials zone and one per entry of the
 * zones map. Listener callbacks report fills, opens and closes through the base class and fill
 * adMap, getAd turns a caller's zone name into a zone id to look up that map, and stop empties it.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.logger.AdsATALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ProviderClass for AdColony interstitial ads
 */
public class ProviderAdColony extends InterstitialProviderBase {

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_ZONE_ID = "zoneId";

    /**
     * Filled ads keyed by AdColony zone id, not by the caller's zone name; a later fill for the
     * same zone replaces the earlier ad. Written only in request callbacks and emptied by stop.
     */
    private Map<String,AdColonyInterstitial> adMap = new HashMap<String,AdColonyInterstitial>();

    /**
     * Reports whether the AdColony SDK is on the classpath by loading one of its classes by name;
     * a missing class yields false instead of an exception.
     */
    protected static boolean isProviderInstalled() {

        try {
            Class.forName("com.adcolony.sdk.AdColonyInterstitial");
            return true;
        }
        catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    protected ProviderAdColony(String adType, Map<String,AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    /**
     * Appends to zones the credentials zoneId and every value of the zones map from the config
     * stored under type; a missing config adds nothing. Values are not deduplicated, so a zone id
     * listed under two types is added twice.
     */
    private void fillZones(List<String> zones, String type) {
        AdNetworkConfig adNetworkConfig = getAdNetworkConfigMap().get(type);
        if (adNetworkConfig != null) {
            String zoneId = adNetworkConfig.getCredentials().get(KEY_ZONE_ID);
            if (zoneId != null) {
                zones.add(zoneId);
            }
            Map<String, String> zonesMap = adNetworkConfig.getZones();
            if (zonesMap != null) {
                for (Map.Entry<String, String> zoneEntry : zonesMap.entrySet()) {
                    zones.add(zoneEntry.getValue());
                }
            }
        }
    }

    @Override
    protected void init(final Activity activity, final String zone) {
        // Both ids come from this provider's own config; without either, the load fails before the
        // SDK is configured or any request is made.
        final String appId = getAdNetworkConfig().getCredentials().get(KEY_APP_ID);
        final String zoneId = getAdNetworkConfig().getCredentials().get(KEY_ZONE_ID);

        if (appId == null || zoneId == null) {
            loadFail("appId or zoneId is null");
            return;
        }

        // Collect all zones
        List<String> zones = new ArrayList<String>();
        // The SDK is configured once with zones from all four ad types, so zones used by other
        // formats are registered too, not only the interstitial ones.
        fillZones(zones, "video");
        fillZones(zones, "interstitial");
        fillZones(zones, "reward");
        fillZones(zones, "banner");

        MediationContext mediationContext = getMediationContext();

        if (mediationContext.isGDPRApplicable()) {
            AdColonyAppOptions options = new AdColonyAppOptions();
            // Only an explicit CONSENT sends "1"; any other value, including no answer, sends "0".
            options.setGDPRConsentString(mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT ? "1" : "0");
            options.setGDPRRequired(true);
            AdColony.configure(activity, options, appId, zones.toArray(new String[0]));
        } else {
            AdColony.configure(activity, appId, zones.toArray(new String[0]));
        }

        // Request default zone
        AdColony.requestInterstitial(
                zoneId,
                new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        // The fill is reported before it is stored, so adMap does not yet hold
                        // this ad while loadSuccess runs.
                        loadSuccess();

                        // Stored under the credentials zone id, which getAd falls back to for zone
                        // names that are not mapped.
                        adMap.put(zoneId, adColonyInterstitial);
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        // Only the default zone's miss is reported as a load failure; misses on
                        // the extra zones requested below are not reported.
                        loadFail("onRequestNotFilled");
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        start();
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        close();
                    }

                    @Override
                    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                    }

                    @Override
                    public void onExpiring(AdColonyInterstitial ad) {
                    }
                }
        );

        // Each extra zone gets its own request, and a fill from any of them also reports
        // loadSuccess.
        Map<String, String> zonesMap = getAdNetworkConfig().getZones();
        if (zonesMap == null) {
            return;
        }

        for (final Map.Entry<String, String> zoneEntry : zonesMap.entrySet()) {
            AdColony.requestInterstitial(
                    zoneEntry.getValue(),
                    new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            loadSuccess();

                            // Keyed by the zone id (the map value), which is what getAd looks up
                            // after translating a zone name.
                            adMap.put(zoneEntry.getValue(), adColonyInterstitial);
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                        }

                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            start();
                        }

                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                            close();
                        }

                        @Override
                        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                        }

                        @Override
                        public void onExpiring(AdColonyInterstitial ad) {
                        }
                    }
            );
        }
    }

    @Nullable
    private AdColonyInterstitial getAd(String zone) {
        // A name found in the zones map uses its mapped zone id; otherwise, including a null name,
        // the credentials zoneId is used. For example, with zones {"level":"vz1"}, zone "level"
        // looks up "vz1" while zone "menu" looks up the default zone id. Returns null when nothing
        // was filled for that id.
        Map<String, String> zonesMap = getAdNetworkConfig().getZones();

        String zoneId = getAdNetworkConfig().getCredentials().get(KEY_ZONE_ID);

        if (zonesMap == null || zonesMap.get(zone) == null) {
            return zoneId != null ? adMap.get(zoneId) : null;
        } else {
            return adMap.get(zonesMap.get(zone));
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        AdColonyInterstitial ad = getAd(zone);

        // Available only when the base check passes and a filled, non-expired ad exists for the
        // resolved zone id.
        return super.isAvailable(zone) &&
                ad != null &&
                !ad.isExpired();
    }

    @Override
    public void showAd(String zone) {
        AdColonyInterstitial ad = getAd(zone);

        if (ad != null) {
            ad.show();
        } else {
            // A missing ad is logged and reported through showFailed instead of throwing.
            AdsATALog.i("#PROVIDER =ADCOLONY=(VideoInterstitial) AD UNAVAILABLE.");
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }

    @Override
    public void stop() {
        // Each stored ad is cancelled and destroyed before the SDK is disabled and the map
        // cleared, so init has to run again before any new ad can be loaded.
        for (Map.Entry<String,AdColonyInterstitial> entry:adMap.entrySet()) {
            AdColonyInterstitial ad = entry.getValue();
            if (ad != null) {
                ad.cancel();
                ad.destroy();
            }
        }

        AdColony.disable();
        adMap.clear();
    }
}
