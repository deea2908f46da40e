/*
 * Builds a fresh MediationSdkConfig on each request and calls back synchronously. The config holds
 * the stored key and plugin, the ad id read from AdIdService at that moment, and the server URL
 * from the app manifest's meta-data. Nothing is cached, so a changed ad id shows up on the next
 * request.
 */
package io.norvador.ads.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.norvador.ads.base.AdIdService;
import io.norvador.ads.base.SdkConfigProvider;
import io.norvador.ads.base.SdkPlugin;

/**
 * Builds the MediationSdkConfig. The server URL is the app manifest's meta-data
 * io.norvador.ads.SERVER_URL.
 */
public class MediationSdkConfigProvider implements SdkConfigProvider<MediationSdkConfig> {

    public static final String META_SERVER_URL = "io.norvador.ads.SERVER_URL";

    @NonNull
    private final Context context;
    @NonNull
    private final String key;
    @Nullable
    private final SdkPlugin sdkPlugin;
    @NonNull
    private final AdIdService adIdService;

    public MediationSdkConfigProvider(@NonNull Context context, @NonNull String key,
                                      @Nullable SdkPlugin sdkPlugin, @NonNull AdIdService adIdService) {
        this.context = context;
        this.key = key;
        this.sdkPlugin = sdkPlugin;
        this.adIdService = adIdService;
    }

    @Override
    public void getSdkConfig(@NonNull Callback<? super MediationSdkConfig> callback) {
        // The callback runs before getSdkConfig returns, on the caller's thread.
        callback.onSdkConfig(new MediationSdkConfig(key, getServerUrl(), adIdService.getAdId(), sdkPlugin));
    }

    @Nullable
    private String getServerUrl() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data block or no entry under
            // META_SERVER_URL, and also when the package lookup fails.
            return info.metaData == null ? null : info.metaData.getString(META_SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
