/*
 * Process-wide entry point for the in-house ad SDK, kept as a single lazily created instance.
 * initializeSDK resolves an optional plugin from the mediation SDK, builds the web service through
 * InHouseDependencyFactory, stores the key and starts an InHouseInitializer. refreshSettings
 * reuses that initializer and key, so it may only be called after initializeSDK has succeeded.
 */
package io.norvador.ads.inhouse;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.norvador.ads.base.SdkPlugin;
import io.norvador.ads.mediation.AdMediationSDK;

public class InHouse {

    /**
     * An empty key marks the SDK as not yet initialized; refreshSettings checks for exactly that.
     */
    private String mSdkKey = "";

    private static InHouse mInHouseInstance = null;

    /**
     * Creates the instance on first use; the inner check inside the lock stops two racing callers
     * from each building one.
     */
    private static InHouse getInstance() {
        if (mInHouseInstance == null) {
            synchronized (InHouse.class) {
                if (mInHouseInstance == null) {
                    mInHouseInstance = new InHouse();
                }
            }
        }
        return mInHouseInstance;
    }

    public static void initializeSDK(Activity activity, String aSdkKey, int aAdTypeMask, boolean gdprConsent) {
        getInstance().initialize(activity, aSdkKey, aAdTypeMask, gdprConsent);
    }

    private InHouseInitializer mInHouseInitializer;

    /**
     * The plugin stays null when the mediation SDK reports no plugin name. The key is stored
     * before initialization starts, so refreshSettings can see it even while the first request is
     * still pending.
     */
    private void initialize(@NonNull Activity activity, @NonNull String sdkKey, int adTypeMask, boolean gdprConsent) {
        SdkPlugin sdkPlugin = null;
        String pluginName = AdMediationSDK.pluginName();
        if (pluginName != null) {
            sdkPlugin = SdkPlugin.fromName(pluginName);
        }
        InHouseDependencyFactory dependencyFactory = new InHouseDependencyFactory(activity, sdkKey, sdkPlugin);
        InHouseWebService inHouseWebService = dependencyFactory.getInHouseWebService();
        if (inHouseWebService != null) {
            mInHouseInitializer = new InHouseInitializer(this, inHouseWebService);
            setSdkKey(sdkKey);
            mInHouseInitializer.initializeSDK(activity, sdkKey, adTypeMask, gdprConsent);
        } else {
            throw new IllegalStateException("SDK initialized incorrectly");
        }
    }

    /**
     * Throws IllegalArgumentException when initializeSDK never ran or ran with an empty key, and
     * IllegalStateException when no initializer exists; otherwise it repeats the settings request
     * with the stored key and the new mask and consent.
     */
    public static void refreshSettings(Activity activity, int aAdTypeMask, boolean gdprConsent) {
        if (getInstance().getSdkKey().length() == 0) {
            throw new IllegalArgumentException("SdkKey can't be null");
        }
        if (getInstance().mInHouseInitializer != null) {
            getInstance().mInHouseInitializer.initializeSDK(activity, getInstance().getSdkKey(), aAdTypeMask, gdprConsent);
        } else {
            throw new IllegalStateException("mInHouseInitializer is not initialized");
        }
    }

    private InHouse() {
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    public void setSdkKey(String aSdkKey) {
        mSdkKey = aSdkKey;
    }
}
