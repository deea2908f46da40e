/*
 * Sends the credentials request to the mediation server. getCredentials first waits for the SDK
 * config from the provider, then has getUriBuilder assemble the URI from that config and the
 * CredentialsRequest, and finally runs the request through the base class with a bearer header
 * built from the same key. Each step runs inside the previous step's callback, so the request goes
 * out only after the config has arrived. The answer body reaches the callback as a raw JSON
 * string.
 */
package io.norvador.ads.mediation;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.norvador.ads.base.BaseWebService;
import io.norvador.ads.base.SdkConfigProvider;
import io.norvador.ads.base.WebServiceCallback;
import io.norvador.http.HttpClient;
import io.norvador.http.Request;
import io.norvador.toolkit.RawJsonStringDeserialization;

/**
 * Builds the server's URIs from the SDK config and a request, and asks for the networks'
 * credentials.
 */
public class DefaultMediationWebService extends BaseWebService {

    /**
     * Appended as an encoded path segment after the server URL's own path, so a server path /v1
     * becomes /v1/credentials.
     */
    private static final String PATH_CREDENTIALS = "credentials";

    public DefaultMediationWebService(@NonNull HttpClient httpClient,
                                      @NonNull SdkConfigProvider<MediationSdkConfig> sdkConfigProvider) {
        super(httpClient, sdkConfigProvider);
    }

    /**
     * Hands the body of the credentials answer over as it came.
     */
    public void getCredentials(@NonNull final CredentialsRequest request,
                               @NonNull final WebServiceCallback<String> callback) {
        getSdkConfigProvider(config -> {
            // The cast relies on the constructor's parameter type, which only accepts a provider
            // of MediationSdkConfig objects.
            final MediationSdkConfig sdkConfig = (MediationSdkConfig) config;
            getUriBuilder(request, sdkConfig, PATH_CREDENTIALS, uriBuilder -> executeRequest(
                    new Request.Builder(uriBuilder.build().toString())
                            .header("Authorization", getAuthorizationToken(sdkConfig.getKey()))
                            .build(),
                    callback, new RawJsonStringDeserialization()));
        });
    }

    /**
     * Starts at the server URL plus the path, adds the query that every request carries, then lets
     * onCreate add the rest.
     */
    protected void getUriBuilder(@NonNull CredentialsRequest request, @NonNull MediationSdkConfig sdkConfig,
                                 @NonNull String path, @NonNull OnCreateUriBuilder onCreate) {
        // String.valueOf turns a missing server URL into the text "null", so Uri.parse is never
        // handed a null argument.
        Uri.Builder builder = Uri.parse(String.valueOf(sdkConfig.getServerUrl())).buildUpon()
                .appendEncodedPath(path)
                .appendQueryParameter("key", sdkConfig.getKey())
                .appendQueryParameter("types", TextUtils.join(",", request.getAdTypes()))
                .appendQueryParameter("date", String.valueOf(request.getOpenDate().getTime() / 1000));
        // aid, ad_id and plugin are left out of the query when their value is null, while key,
        // types, date and platform are added on every request.
        if (request.getClickId() != null) {
            builder.appendQueryParameter("aid", request.getClickId());
        }
        builder.appendQueryParameter("platform", sdkConfig.getPlatform());
        if (sdkConfig.getAdId() != null) {
            builder.appendQueryParameter("ad_id", sdkConfig.getAdId());
        }
        if (sdkConfig.getSdkPlugin() != null) {
            builder.appendQueryParameter("plugin", sdkConfig.getSdkPlugin().getName());
        }
        onCreate.onCreate(builder);
    }

    @NonNull
    protected String getAuthorizationToken(@NonNull String key) {
        return "Bearer " + key;
    }
}
