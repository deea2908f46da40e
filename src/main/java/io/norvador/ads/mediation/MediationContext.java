/*
 * Holds state shared by the ad providers. fill replaces the SDK key, network configs and GDPR
 * settings in one step, while mute and targeting values are set separately and are not touched by
 * a later fill. Before fill the configs map is empty, so every config lookup returns null and
 * consent reads as NOT_CONSENT.
 */
package io.norvador.ads.mediation;

import androidx.annotation.Nullable;

import io.norvador.ads.mediation.common.GDPRUserConsent;

import java.util.HashMap;
import java.util.Map;

/**
 * What the providers share: the SDK key, the networks' configs, GDPR, sound and the app's
 * targeting ("age", "gender", "latitude", "longitude", "keywords", "interests").
 */
public class MediationContext {

    private String sdkKey;
    /**
     * Keyed by network name first, then by ad type.
     */
    private Map<String, Map<String, AdNetworkConfig>> adNetworkConfigs = new HashMap<>();
    private boolean gdprApplicable;
    private GDPRUserConsent gdprUserConsent = GDPRUserConsent.NOT_CONSENT;
    private boolean mute;
    private final Map<String, String> targetingParams = new HashMap<>();

    void fill(String sdkKey, Map<String, Map<String, AdNetworkConfig>> adNetworkConfigs,
              boolean gdprApplicable, GDPRUserConsent gdprUserConsent) {
        this.sdkKey = sdkKey;
        // The caller's map is stored as given, so later changes to it show through here.
        this.adNetworkConfigs = adNetworkConfigs;
        this.gdprApplicable = gdprApplicable;
        this.gdprUserConsent = gdprUserConsent;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * Null when the network has no config of that type.
     */
    @Nullable
    public AdNetworkConfig getAdNetworkConfig(String network, String type) {
        Map<String, AdNetworkConfig> configsByType = adNetworkConfigs.get(network);
        return configsByType == null ? null : configsByType.get(type);
    }

    public boolean isGDPRApplicable() {
        return gdprApplicable;
    }

    public GDPRUserConsent getGdprUserConsent() {
        return gdprUserConsent;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Nullable
    public String getTargetingParam(String name) {
        return targetingParams.get(name);
    }

    public void setTargetingParam(String name, @Nullable String value) {
        // A null value is stored and reads back as null, the same as a name never set.
        targetingParams.put(name, value);
    }
}
