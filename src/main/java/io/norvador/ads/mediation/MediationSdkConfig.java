/*
 * Immutable value passed to the web service. Its key, server URL, ad id and plugin feed the
 * request query and the Authorization header, and the platform is fixed.
 */
package io.norvador.ads.mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.norvador.ads.base.SdkPlugin;

/**
 * What every request to the server carries: the SDK key, the server URL, the ad id and the
 * plugin.
 */
public class MediationSdkConfig {

    /**
     * Sent as the platform query parameter on every request built from this config.
     */
    private static final String PLATFORM = "android";

    @NonNull
    private final String key;
    @Nullable
    private final String serverUrl;
    /**
     * Null leaves the ad_id parameter out of the request.
     */
    @Nullable
    private final String adId;
    @Nullable
    private final SdkPlugin sdkPlugin;

    public MediationSdkConfig(@NonNull String key, @Nullable String serverUrl, @Nullable String adId, @Nullable SdkPlugin sdkPlugin) {
        this.key = key;
        this.serverUrl = serverUrl;
        this.adId = adId;
        this.sdkPlugin = sdkPlugin;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getPlatform() {
        return PLATFORM;
    }

    @Nullable
    public String getServerUrl() {
        return serverUrl;
    }

    @Nullable
    public String getAdId() {
        return adId;
    }

    @Nullable
    public SdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }
}
