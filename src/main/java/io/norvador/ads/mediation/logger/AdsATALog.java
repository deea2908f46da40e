/*
 * Sends info messages to the Android log under one fixed tag.
 */
package io.norvador.ads.mediation.logger;

import android.util.Log;

public class AdsATALog {

    private static final String TAG = "NorvadorAds";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
