/*
 * Builds and caches the objects the in-house SDK needs from a context, an SDK key and an optional
 * plugin. Each getter creates its object on first call and returns the same one afterwards, and
 * getters pull their own dependencies through other getters: the web service needs the HTTP client
 * and the config provider, and the config provider needs the ad-id service. InHouse calls only
 * getInHouseWebService, which builds that whole chain in one call.
 */
package io.norvador.ads.inhouse;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.norvador.ads.base.AdIdService;
import io.norvador.ads.base.AndroidAdIdService;
import io.norvador.ads.base.SdkPlugin;
import io.norvador.ads.mediation.MediationSdkConfigProvider;
import io.norvador.http.HttpClient;
import io.norvador.http.SimpleHttpClient;

public class InHouseDependencyFactory {

    @NonNull
    private final Context context;
    @NonNull
    private final String key;
    @Nullable
    private final SdkPlugin sdkPlugin;

    /**
     * Filled lazily by the getters below; volatile so a value written on one thread is visible to
     * readers on another.
     */
    private volatile AdIdService adIdService;
    private volatile HttpClient httpClient;
    private volatile MediationSdkConfigProvider sdkConfigProvider;
    private volatile InHouseWebService inHouseWebService;

    InHouseDependencyFactory(@NonNull Context context,
        @NonNull String key,
        @Nullable SdkPlugin sdkPlugin) {
        this.context = context;
        this.key = key;
        this.sdkPlugin = sdkPlugin;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @Nullable
    public SdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    /**
     * Built on first call from the context; later calls reuse it.
     */
    @NonNull
    public AdIdService getAdIdService() {
        if (adIdService == null) {
            adIdService = new AndroidAdIdService(getContext());
        }
        return adIdService;
    }

    @NonNull
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new SimpleHttpClient();
        }
        return httpClient;
    }

    /**
     * Created with the context, key, plugin (which may be null) and the ad-id service, so the
     * first call also creates the ad-id service if it does not exist yet.
     */
    @NonNull
    public MediationSdkConfigProvider getSdkConfigProvider() {
        if (sdkConfigProvider == null) {
            sdkConfigProvider = new MediationSdkConfigProvider(getContext(), getKey(), getSdkPlugin(), getAdIdService());
        }
        return sdkConfigProvider;
    }

    /**
     * Never returns null, since a service is created on first call from the HTTP client and config
     * provider.
     */
    @NonNull
    public InHouseWebService getInHouseWebService() {
        if (inHouseWebService == null) {
            inHouseWebService = new DefaultInHouseWebService(getHttpClient(), getSdkConfigProvider());
        }
        return inHouseWebService;
    }
}
