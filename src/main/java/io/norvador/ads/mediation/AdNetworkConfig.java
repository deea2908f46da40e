package io.norvador.ads.mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * One network's settings for one ad type: its credentials and its zones, which map the app's zone
 * names to the network's ids.
 */
public class AdNetworkConfig {

    @NonNull
    private final Map<String, String> credentials;
    @Nullable
    private final Map<String, String> zones;

    public AdNetworkConfig(@NonNull Map<String, String> credentials, @Nullable Map<String, String> zones) {
        this.credentials = credentials;
        this.zones = zones;
    }

    @NonNull
    public Map<String, String> getCredentials() {
        return credentials;
    }

    @Nullable
    public Map<String, String> getZones() {
        return zones;
    }

    /**
     * The network's id for the zone, null for a null name or when there are no zones.
     */
    @Nullable
    public String getZone(@Nullable String name) {
        if (name == null || zones == null) {
            return null;
        }
        return zones.get(name);
    }
}
