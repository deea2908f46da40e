/*
 * Holds what an in-house ad request sends beyond the CredentialsRequest fields: a device version,
 * a device network and a GDPR consent flag, all fixed at construction.
 */
package io.norvador.ads.inhouse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.norvador.ads.mediation.CredentialsRequest;

import java.util.Date;

public class InHouseRequest extends CredentialsRequest {

    @NonNull
    private final String deviceVersion;

    @NonNull
    private final String deviceNetwork;

    private final boolean gdprConsent;

    public InHouseRequest(
            @NonNull String[] adTypes,
            @NonNull Date openDate,
            @Nullable String clickId,
            @NonNull String deviceVersion,
            @NonNull String deviceNetwork,
            boolean gdprConsent
    ) {
        // Ad types, open date and the optional click id are handed to CredentialsRequest.
        super(adTypes, openDate, clickId);

        this.deviceVersion = deviceVersion;
        this.deviceNetwork = deviceNetwork;
        this.gdprConsent = gdprConsent;
    }

    /**
     * The getters are package-private, so only code in io.norvador.ads.inhouse can read these
     * values.
     */
    @NonNull
    String getDeviceVersion() {
        return deviceVersion;
    }

    @NonNull
    String getDeviceNetwork() {
        return deviceNetwork;
    }

    boolean isGdprConsent() {
        return gdprConsent;
    }

}
