/*
 * Sets up ad mediation from a server answer and sends show requests to network providers.
 * initializeSDK builds a config provider and a web service, then asks for credentials for the ad
 * types in the mask. On an "ok" reply, onCredentials parses the networks object into per-network,
 * per-type AdNetworkConfig maps and fills the shared MediationContext. It then creates providers
 * reflectively, publishes them and initializes each one. isInterstitialAvailable and
 * showInterstitial scan the providers list for the first one that matches the type and is
 * available for the zone. All state is static, so one configuration is active per process.
 */
package io.norvador.ads.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.norvador.ads.base.AndroidAdIdService;
import io.norvador.ads.base.SdkPlugin;
import io.norvador.ads.base.WebServiceCallback;
import io.norvador.ads.base.WebServiceError;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.common.TypeConverter;
import io.norvador.ads.mediation.common.Utilities;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.logger.AdsATALog;
import io.norvador.http.SimpleHttpClient;
import io.norvador.toolkit.JSONObjectExt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediation SDK's entry point: asks the server which networks to use, creates a provider for
 * each network and ad type, and shows the first available one.
 */
public class AdMediationSDK {

    private static final String PROVIDERS_PACKAGE = "io.norvador.ads.mediation.interstitialads";
    /**
     * A full class name used as is, outside PROVIDERS_PACKAGE.
     */
    private static final String IN_HOUSE_PROVIDER = "io.norvador.ads.interstitialads.ProviderInHouse";

    /**
     * One instance for the process. It is refilled on each "ok" reply and passed to every provider
     * constructor, so all providers share it.
     */
    private static final MediationContext mediationContext = new MediationContext();
    /**
     * Replaced as a whole on a successful init and never cleared. Providers from an earlier call
     * stay in use until a new "ok" reply replaces them.
     */
    private static List<InterstitialProvider> providers = new ArrayList<>();
    /**
     * volatile, so isSDKInitialized sees the latest write made on the callback thread.
     */
    private static volatile boolean sdkInitialized;
    private static String pluginName;
    private static boolean loggingEnabled;

    private AdMediationSDK() {
    }

    /**
     * Asks the server for the networks' credentials for the types in the mask. The SDK counts as
     * initialized once an "ok" answer has created the providers.
     */
    public static void initializeSDK(@NonNull final Activity activity, @NonNull final String sdkKey, int adTypeMask,
                                     final boolean gdprConsent, final InterstitialProvider.Listener listener) {
        // Reset first, so isSDKInitialized reports false while a new request is pending, and stays
        // false if the reply fails.
        sdkInitialized = false;
        // pluginName is read here, so setPluginName must be called before initializeSDK for the
        // name to be sent; a null name gives a null SdkPlugin.
        MediationSdkConfigProvider sdkConfigProvider = new MediationSdkConfigProvider(activity, sdkKey,
                SdkPlugin.fromName(pluginName), new AndroidAdIdService(activity));
        DefaultMediationWebService webService = new DefaultMediationWebService(new SimpleHttpClient(), sdkConfigProvider);
        CredentialsRequest request = new CredentialsRequest(TypeConverter.getTypesFromMask(adTypeMask),
                Utilities.getOpenDate(activity), Utilities.getInHouseClickId(activity));
        // Failures are only logged; the listener is not called when the request or parsing fails.
        webService.getCredentials(request, new WebServiceCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) {
                try {
                    // A body that is not a JSON object, or any JSONException thrown while parsing
                    // networks, ends up in the catch below and stops the whole init.
                    onCredentials(activity, sdkKey, gdprConsent, listener, new JSONObject(response));
                } catch (JSONException e) {
                    AdsATALog.i("ERROR: Mediation - " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(@NonNull WebServiceError error) {
                AdsATALog.i("ERROR: Mediation - " + error.getMessage());
            }
        });
    }

    private static void onCredentials(Activity activity, String sdkKey, boolean gdprConsent,
                                      InterstitialProvider.Listener listener, JSONObject json) throws JSONException {
        // Comparing from the literal handles a missing, null status without throwing.
        String status = JSONObjectExt.optString(json, "status");
        if (!"ok".equals(status)) {
            AdsATALog.i("ERROR: Mediation - " + status);
            return;
        }
        Map<String, Map<String, AdNetworkConfig>> configs = new HashMap<>();
        JSONObject networks = json.optJSONObject("networks");
        if (networks != null) {
            for (Iterator<String> names = networks.keys(); names.hasNext(); ) {
                String network = names.next();
                // getJSONObject throws if a network's value is not an object, so one malformed
                // network drops every network.
                JSONObject types = networks.getJSONObject(network);
                Map<String, AdNetworkConfig> configsByType = new HashMap<>();
                for (Iterator<String> typeNames = types.keys(); typeNames.hasNext(); ) {
                    String type = typeNames.next();
                    JSONObject config = types.getJSONObject(type);
                    // A missing credentials object gives an empty map, while missing zones give
                    // null. For example, {"credentials":{"app_id":"a1"}} yields credentials
                    // {app_id=a1} and zones null, so getZone returns null for every name.
                    configsByType.put(type, new AdNetworkConfig(toMap(config.optJSONObject("credentials")),
                            config.has("zones") ? toMap(config.getJSONObject("zones")) : null));
                }
                configs.put(network, configsByType);
            }
        }
        // A missing gdpr_applicable flag counts as false.
        mediationContext.fill(sdkKey, configs, json.optBoolean("gdpr_applicable"),
                gdprConsent ? GDPRUserConsent.CONSENT : GDPRUserConsent.NOT_CONSENT);

        // Built in HashMap iteration order of networks and then types, not in the reply's order.
        // This order decides which provider getAvailableProvider finds first.
        List<InterstitialProvider> created = new ArrayList<>();
        for (Map.Entry<String, Map<String, AdNetworkConfig>> network : configs.entrySet()) {
            for (String type : network.getValue().keySet()) {
                InterstitialProvider provider = createProvider(network.getKey(), type, network.getValue(), listener);
                if (provider != null) {
                    created.add(provider);
                }
            }
        }
        // Providers are published and the flag is set before their SDKs are initialized below, so
        // lookups can already reach them.
        providers = created;
        sdkInitialized = true;
        for (InterstitialProvider provider : created) {
            provider.initializeProviderSDK(activity, null);
        }
    }

    private static Map<String, String> toMap(@Nullable JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is stored as a string, one entry per JSON key.
                map.put(key, JSONObjectExt.optString(json, key));
            }
        }
        return map;
    }

    /**
     * The provider class of the network and type, created reflectively, as its constructor and
     * isProviderInstalled() are often not public; null when there is none or it isn't installed.
     */
    @Nullable
    private static InterstitialProvider createProvider(String network, String type,
                                                       Map<String, AdNetworkConfig> configsByType,
                                                       InterstitialProvider.Listener listener) {
        // Candidates are tried in order. For network "Net" and type "reward", they are
        // PROVIDERS_PACKAGE + ".rewarded.ProviderNet" and then PROVIDERS_PACKAGE + ".ProviderNet";
        // for type "image", only the second.
        List<String> classNames = new ArrayList<>();
        if ("InHouse".equals(network)) {
            classNames.add(IN_HOUSE_PROVIDER);
        } else {
            if ("reward".equals(type)) {
                classNames.add(PROVIDERS_PACKAGE + ".rewarded.Provider" + network);
            } else if ("video".equals(type)) {
                classNames.add(PROVIDERS_PACKAGE + ".video.Provider" + network);
            }
            classNames.add(PROVIDERS_PACKAGE + ".Provider" + network);
        }
        for (String className : classNames) {
            try {
                Class<?> providerClass = Class.forName(className);
                // Invoked with a null receiver below, so the method must be static.
                Method isProviderInstalled = providerClass.getDeclaredMethod("isProviderInstalled");
                isProviderInstalled.setAccessible(true);
                // A class that is found but not installed returns null at once, without trying the
                // remaining candidates.
                if (!(Boolean) isProviderInstalled.invoke(null)) {
                    return null;
                }
                // Every provider class must declare this exact four-argument constructor, taking
                // the type, all of the network's configs by type, the shared context and the
                // listener.
                Constructor<?> constructor = providerClass.getDeclaredConstructor(
                        String.class, Map.class, MediationContext.class, InterstitialProvider.Listener.class);
                constructor.setAccessible(true);
                return (InterstitialProvider) constructor.newInstance(type, configsByType, mediationContext, listener);
            } catch (ClassNotFoundException e) {
                // Try the next candidate.
            } catch (ReflectiveOperationException e) {
                // ClassNotFoundException is a ReflectiveOperationException, so it must be caught
                // first. Any other reflective failure ends the search for this network and type.
                AdsATALog.i("ERROR: Mediation - " + network + " " + type + ": " + e);
                return null;
            }
        }
        // Reached only when no candidate class exists.
        return null;
    }

    public static boolean isSDKInitialized() {
        return sdkInitialized;
    }

    public static MediationContext getMediationContext() {
        return mediationContext;
    }

    /**
     * The cross-platform wrapper's name, null when the app calls the SDK directly.
     */
    @Nullable
    public static String pluginName() {
        return pluginName;
    }

    public static void setPluginName(@Nullable String name) {
        pluginName = name;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * "interstitial" covers the image and video ads of the providers that report the type they
     * received.
     */
    private static boolean isOfType(InterstitialProvider provider, String type) {
        String adType = provider.getAdType();
        // A null adType never matches. For example, type "interstitial" matches providers
        // reporting "interstitial", "image" or "video", while "video" matches only "video".
        return type.equals(adType)
                || ("interstitial".equals(type) && ("image".equals(adType) || "video".equals(adType)));
    }

    @Nullable
    private static InterstitialProvider getAvailableProvider(String type, String zone) {
        // Returns the first match in list order; before any "ok" reply the list is empty and the
        // result is null.
        for (InterstitialProvider provider : providers) {
            if (isOfType(provider, type) && provider.isAvailable(zone)) {
                return provider;
            }
        }
        return null;
    }

    public static boolean isInterstitialAvailable(String type, String zone) {
        return getAvailableProvider(type, zone) != null;
    }

    /**
     * The first available provider of the type shows; false when there is none.
     */
    public static boolean showInterstitial(String type, String zone) {
        InterstitialProvider provider = getAvailableProvider(type, zone);
        if (provider == null) {
            return false;
        }
        // Shows without checking again, relying on the isAvailable result from the scan just made.
        provider.showAd(zone);
        return true;
    }

    /**
     * Hands an activity's resume, pause or destroy to every provider.
     */
    public static void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Uses the current providers list, so this does nothing before the first successful init.
        for (InterstitialProvider provider : providers) {
            provider.updateProviderSDK(action, activity);
        }
    }
}
