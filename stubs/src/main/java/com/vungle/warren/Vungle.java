/* Stand-in for the Vungle SDK: no ad server behind it; it fills every placement at once. */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (placementId == null || placementId.isEmpty()) {
            callback.onError(placementId, new VungleException("empty placement id"));
            return;
        }
        loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException("no ad loaded for placement " + placementId));
            return;
        }
        // Only start and end are reported here; Vungle also sends onAdViewed and, for rewarded
        // placements, onAdRewarded.
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }
}
