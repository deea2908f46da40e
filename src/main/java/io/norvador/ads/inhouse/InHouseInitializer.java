/*
 * Fetches in-house ad settings and caches them in local storage, retrying while the device is
 * offline. initializeSDK either sends the request at once or, without a connection, schedules a
 * single delayed retry that calls initializeSDK again. A successful reply with status "ok" stores
 * each of the image, interstitial, video and reward arrays under its own key. A failed request or
 * a bad status schedules a retry only when the device is also offline; otherwise the error is just
 * logged.
 */
package io.norvador.ads.inhouse;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import io.norvador.ads.base.WebServiceCallback;
import io.norvador.ads.base.WebServiceError;
import io.norvador.ads.mediation.common.TypeConverter;
import io.norvador.ads.mediation.common.Utilities;
import io.norvador.ads.mediation.logger.AdsATALog;
import io.norvador.toolkit.JSONObjectExt;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InHouseInitializer {
    private InHouse mInHouse;

    /**
     * Both are non-null only while a retry is waiting, which is how tryInitialize tells that one
     * is already pending.
     */
    private volatile ScheduledExecutorService worker;
    private volatile ScheduledFuture future;
    /**
     * Delay in seconds before each offline retry; a device offline for 30 seconds triggers about
     * three retries.
     */
    private final int TIMEOUT_SEC = 10;
    /**
     * Read when the scheduled retry fires; clearing it turns a pending retry into a no-op.
     */
    private volatile boolean shouldTryToInitialize;
    @NonNull
    private final InHouseWebService inHouseWebService;

    public InHouseInitializer(InHouse aInHouse, @NonNull InHouseWebService inHouseWebService) {
        mInHouse = aInHouse;
        this.inHouseWebService = inHouseWebService;
    }

    /**
     * Each call decides anew from the current network state, so the retry path keeps rescheduling
     * itself until a connection appears.
     */
    public void initializeSDK(final Activity activity, final String sdkKey, final int adTypeMask, final boolean gdprConsent) {
        if (!Utilities.isNetworkConnected(activity)) {
            AdsATALog.i("WARNING: Inhouse - There is no internet connection. Timeout " + TIMEOUT_SEC + " seconds");
            shouldTryToInitialize = true;
            tryInitialize(activity, sdkKey, adTypeMask, gdprConsent);
        }else {
            // Cancels the effect of any retry still pending, since that retry checks this flag
            // before calling back in.
            shouldTryToInitialize = false;
            getInHouseSettings(activity, sdkKey, adTypeMask, gdprConsent);
        }
    }

    private void getInHouseSettings(Activity activity, String sdkKey, int adTypeMask, boolean gdprConsent) {
        // The mask is turned into the ad types to ask for, and the network is reported as "wifi"
        // or "cellular" only.
        InHouseRequest request = new InHouseRequest(
                TypeConverter.getTypesFromMask(adTypeMask),
                Utilities.getOpenDate(activity),
                Utilities.getInHouseClickId(activity),
                Build.VERSION.RELEASE,
                Utilities.isConnectedWifi(activity) ? "wifi" : "cellular",
                gdprConsent
        );
        inHouseWebService.getInHouseRawString(request, new WebServiceCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) {
                try {
                    // invalid JSON throws JSONException
                    JSONObject json = new JSONObject(response);

                    String status = JSONObjectExt.optString(json, "status");
                    // A missing status (null) or any value other than "ok" goes to the error path
                    // with the status as message.
                    if (status != null && status.equals("ok")) {
                        // Without an "ads" object the empty JSON makes every check below fail, so
                        // nothing is stored and old cached data stays.
                        if (json.has("ads")) {
                            json = json.getJSONObject("ads");
                        } else {
                            json = new JSONObject();
                        }
                        // Each type found is saved under providerInHouseParams_ plus its name, for
                        // example providerInHouseParams_video; a value that is not an array
                        // throws, leaving earlier types already saved and later ones skipped.
                        String type;
                        type = "image";
                        if (json.has(type)){
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", type), json.getJSONArray(type).toString());
                        }
                        type = "interstitial";
                        if (json.has(type)){
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", type), json.getJSONArray(type).toString());
                        }
                        type = "video";
                        if (json.has(type)){
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", type), json.getJSONArray(type).toString());
                        }
                        type = "reward";
                        if (json.has(type)){
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", type), json.getJSONArray(type).toString());
                        }
                    } else {
                        // status is missing or not "ok"
                        InHouseInitializer.this.onError(activity, sdkKey, adTypeMask, gdprConsent, status);
                    }
                }catch (Exception e) {
                    // Parse and storage errors are only logged; no retry follows.
                    AdsATALog.i("ERROR: Inhouse - " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(@NonNull WebServiceError error) {
                InHouseInitializer.this.onError(activity, sdkKey, adTypeMask, gdprConsent, error.getMessage());
            }
        });
    }


    /**
     * A retry is scheduled only when the device is offline; with a working connection a
     * server-side error ends the attempt after logging.
     */
    private void onError(Activity activity, String sdkKey, int adTypeMask, boolean gdprConsent, String errorMessage) {
        AdsATALog.i("WARNING: Inhouse - " + errorMessage);
        if (!Utilities.isNetworkConnected(activity)) {
            AdsATALog.i("WARNING: Inhouse - No connection to the service. Timeout " + TIMEOUT_SEC + " seconds. Reading params from cache.");
            shouldTryToInitialize = true;
            tryInitialize(activity, sdkKey, adTypeMask, gdprConsent);
        }
    }

    /**
     * Synchronized with the pending check so that concurrent callers schedule at most one retry at
     * a time; each retry uses a fresh single-thread executor.
     */
    private synchronized void tryInitialize(final Activity activity, final String sdkKey, final int adTypeMask, final boolean gdprConsent) {
        if (worker != null || future != null) return;
        worker = Executors.newSingleThreadScheduledExecutor();
        future = worker.schedule(new Runnable() {

            @Override
            public void run() {
                // Shut down and cleared before calling initializeSDK so that it can schedule the
                // next retry. That call runs on the worker thread, not the caller's.
                future = null;
                // The worker shuts itself down from its own task; shutdown lets this running task
                // finish.
                worker.shutdown();
                worker = null;
                if(shouldTryToInitialize) {
                    initializeSDK(activity, sdkKey, adTypeMask, gdprConsent);
                }
            }

        }, TIMEOUT_SEC, TimeUnit.SECONDS);
    }
}
