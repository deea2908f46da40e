/* Stand-in for the StartApp SDK: no ad server behind it; starting it always succeeds and records the app id. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    /** The app id the SDK was started with; it is the id of every load. */
    static String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    /** Consent is accepted; there is no ad server to send it to. */
    public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {
    }
}
