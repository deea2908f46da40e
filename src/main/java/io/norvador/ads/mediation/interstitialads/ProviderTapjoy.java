/*
 * Connects Tapjoy and keeps one placement for the default placement name and one for each
 * configured zone value. init saves the activity and either connects, after which onConnectSuccess
 * builds the placements, or builds them at once if Tapjoy is already connected. Each placement
 * asks for content with this object as listener, so load, show, click, dismiss and reward events
 * from every placement arrive at the same methods and go on to the base class. isAvailable and
 * showAd resolve a zone to its placement through getPlacement.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * An {@link InterstitialProvider} implementation for initializing Tapjoy SDK and ad requests
 */
public class ProviderTapjoy extends InterstitialProviderBase implements TJConnectListener, TJPlacementListener {
    /**
     * All ad credentials info
     */
    public static final String KEY_SDK_KEY        = "SDKKey";
    public static final String KEY_PLACEMENT_NAME = "PlacementName";

    /**
     * Keyed by Tapjoy placement name; a zone value equal to another name replaces the earlier
     * placement under that key.
     */
    private Map<String, TJPlacement> placements = new HashMap<>();
    /**
     * Set in init and read later in initPlacements, which may run from the connect callback; if
     * the activity is gone by then, no placements are made.
     */
    private WeakReference<Activity> rActivity;

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.tapjoy.Tapjoy");
            return true;
        } catch (ClassNotFoundException e) {

        }
        return false;
    }

    public ProviderTapjoy(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    /**
     * Example: with zones {"main": "P1"}, zone "main" gives the placement stored under "P1"; a
     * zone with no mapping falls back to the PlacementName credential; with neither, null.
     */
    private TJPlacement getPlacement(String zone) {
        String placement = getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_NAME);

        String adZone = getAdNetworkConfig().getZone(zone);

        if (adZone != null) {
            return placements.get(adZone);
        } else if (placement != null) {
            return placements.get(placement);
        }

        return null;
    }

    @Override
    protected void init(Activity activity, String zone) {
        String sdkKey = getAdNetworkConfig().getCredentials().get(KEY_SDK_KEY);
        // A missing SDK key fails before the activity is saved or a connect is tried.
        if (sdkKey == null) {
            loadFail("sdkKey is null");
            return;
        }

        rActivity = new WeakReference<>(activity);

        // The connect flags hold only the logging option, and only when logging is enabled;
        // otherwise an empty table is sent.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        if (AdMediationSDK.isLoggingEnabled()) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            Tapjoy.setDebugEnabled(AdMediationSDK.isLoggingEnabled());
        }
        // Placements must be made after a successful connect; when not yet connected,
        // onConnectSuccess makes them.
        if (Tapjoy.isConnected()) {
            initPlacements();
        } else {
            Tapjoy.connect(activity.getApplicationContext(), sdkKey, connectFlags, this);
        }
    }

    private void initPlacements() {
        String placementName = getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_NAME);
        // The default placement is required; without it no zone placements are made either.
        if (placementName == null) {
            loadFail("placementName is null");
            return;
        }

        Activity activity = rActivity.get();
        if (activity == null) return;

        TJPlacement placement = new TJPlacement(activity, placementName, this);
        // The placement is stored right after its content request, so isAvailable can find it
        // while loading is still under way.
        placement.requestContent();
        placements.put(placementName, placement);

        Map<String, String> zonesMap = getAdNetworkConfig().getZones();
        if (zonesMap != null) {
            // One more placement per zone value, each asking for its own content.
            for (Map.Entry<String, String> zoneEntry : zonesMap.entrySet()) {
                placement = new TJPlacement(activity, zoneEntry.getValue(), this);
                placement.requestContent();
                placements.put(zoneEntry.getValue(), placement);
            }
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        TJPlacement placement = getPlacement(zone);

        // Needs base availability, a placement for the zone, and content already loaded in it.
        return super.isAvailable(zone) && placement != null && placement.isContentReady();
    }

    @Override
    public void showAd(String zone) {
        TJPlacement placement = getPlacement(zone);

        // Falls back to a show failure when the zone has no placement or its content is not ready.
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Nothing to forward before initialization has started
        if (initializationState == STATE_NOT_STARTED) return;

        switch (action) {
            // PAUSE and RESUME map to Tapjoy's activity stop and start calls; other actions are
            // ignored.
            case PAUSE:
                Tapjoy.onActivityStop(activity);
                break;
            case RESUME:
                Tapjoy.onActivityStart(activity);
                break;
        }
    }

    @Override
    public void stop() {}

    /********************************************************************************************
     * Tapjoy initialization
     ********************************************************************************************/

    @Override
    public void onConnectSuccess() {
        initPlacements();
    }

    @Override
    public void onConnectFailure() {
        // Tapjoy gives no reason for the failed connect, so an empty message is reported.
        loadFail("");
    }

    /********************************************************************************************
     * Tapjoy ad request callbacks
     ********************************************************************************************/

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {

    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        // A failed request on any one placement is reported as a load failure.
        loadFail(tjError.message);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // Any placement becoming ready reports success, so with several zones this can be called
        // several times.
        loadSuccess();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        start();
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        close();

        // The dismissed placement asks for fresh content only while Tapjoy is still connected.
        if (Tapjoy.isConnected() && tjPlacement != null) {
            tjPlacement.requestContent();
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String currencyName, int amount) {
        // A reward request is reported as complete whatever the currency name and amount.
        rewardComplete();
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        click();
    }
}
