package io.norvador.ads.mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * What the server is asked for: the ad types, the date the app was first opened and the saved
 * click id.
 */
public class CredentialsRequest {

    @NonNull
    private final String[] adTypes;
    @NonNull
    private final Date later;
    @Nullable
    private final String aid;

    public CredentialsRequest(@NonNull String[] adTypes, @NonNull Date later, @Nullable String aid) {
        this.adTypes = adTypes;
        this.later = later;
        this.aid = aid;
    }

    @NonNull
    public String[] getAdTypes() {
        return adTypes;
    }

    @NonNull
    public Date getLater() {
        return later;
    }

    @Nullable
    public String getAid() {
        return aid;
    }
}
