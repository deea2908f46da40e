/*
 * Requests in-house ad settings from the mediation backend and hands the reply to a callback,
 * either deserialized or as the raw JSON string. Both public calls first wait for the SDK config
 * through getSdkConfigProvider, then share one path that builds the "inhouse" URI, adds device and
 * consent query parameters, attaches an Authorization header derived from the config key, and runs
 * the request through the inherited executeRequest.
 */
package io.norvador.ads.inhouse;

import android.net.Uri;

import androidx.annotation.NonNull;

import io.norvador.ads.base.BaseWebService;
import io.norvador.ads.base.SdkConfigProvider;
import io.norvador.ads.base.WebServiceCallback;
import io.norvador.ads.mediation.DefaultMediationWebService;
import io.norvador.ads.mediation.MediationSdkConfig;
import io.norvador.http.HttpClient;
import io.norvador.http.Request;
import io.norvador.toolkit.JsonStringDeserialization;
import io.norvador.toolkit.RawJsonStringDeserialization;

public class DefaultInHouseWebService extends DefaultMediationWebService implements InHouseWebService {

    private static final String PARAM_DEVICE_VERSION = "device_version";
    private static final String PARAM_DEVICE_NETWORK = "device_network";
    private static final String PARAM_DEVICE_TYPE = "device_type";

    /**
     * Path segment passed to getUriBuilder for every request this service sends.
     */
    private static final String PATH_INHOUSE = "inhouse";

    public DefaultInHouseWebService(@NonNull HttpClient httpClient,
                                    @NonNull SdkConfigProvider<MediationSdkConfig> sdkConfigProvider) {
        super(httpClient, sdkConfigProvider);
    }

    /**
     * Result is parsed by InHouseJsonStringDeserialization; the request runs only once the config
     * provider delivers a config.
     */
    @Override
    public void getInHouse(@NonNull InHouseRequest request,
                            @NonNull WebServiceCallback<InHouseResponse> callback) {
        getSdkConfigProvider(sdkConfig -> executeInHouseRequest(request, (MediationSdkConfig) sdkConfig, callback, new InHouseJsonStringDeserialization()));
    }

    /**
     * Same request as getInHouse, but the body reaches the callback unparsed; InHouseInitializer
     * uses this form and parses it itself.
     */
    @Override
    public void getInHouseRawString(@NonNull InHouseRequest request,
                                    @NonNull WebServiceCallback<String> callback) {
        getSdkConfigProvider(sdkConfig -> executeInHouseRequest(request, (MediationSdkConfig) sdkConfig, callback, new RawJsonStringDeserialization()));
    }

    /**
     * Generic over the result type so the two public calls differ only in the deserialization
     * passed in; everything else, URI, headers and execution, is shared.
     */
    private <T> void executeInHouseRequest(@NonNull InHouseRequest request,
                                            @NonNull MediationSdkConfig sdkConfig,
                                            @NonNull WebServiceCallback<T> callback,
                                            @NonNull JsonStringDeserialization<T> deserialization) {
        getUriBuilder(request, sdkConfig, PATH_INHOUSE, new BaseWebService.OnCreateUriBuilder() {
            @Override
            public void onCreate(@NonNull Uri.Builder uriBuilder) {
                // Adds device OS version, network kind and the platform from the config; consent
                // is sent as "1" or "0", so true becomes gdpr_consent=1.
                uriBuilder.appendQueryParameter(PARAM_DEVICE_VERSION, request.getDeviceVersion())
                        .appendQueryParameter(PARAM_DEVICE_NETWORK, request.getDeviceNetwork())
                        .appendQueryParameter(PARAM_DEVICE_TYPE, sdkConfig.getPlatform())
                        .appendQueryParameter("gdpr_consent", request.isGdprConsent() ? "1" : "0");
                String url = uriBuilder.build().toString();
                // The header value is computed from the SDK key in the config, so each request
                // carries the key of the config it was built with.
                Request httpRequest = new Request.Builder(url)
                        .header("Authorization", getAuthorizationToken(sdkConfig.getKey()))
                        .build();
                // Runs inside the URI builder callback, so the request is sent only after
                // getUriBuilder has supplied the builder.
                executeRequest(httpRequest, callback, deserialization);
            }
        });
    }
}
