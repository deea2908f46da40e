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
    private final Date openDate;
    @Nullable
    private final String clickId;

    public CredentialsRequest(@NonNull String[] adTypes, @NonNull Date openDate, @Nullable String clickId) {
        this.adTypes = adTypes;
        this.openDate = openDate;
        this.clickId = clickId;
    }

    @NonNull
    public String[] getAdTypes() {
        return adTypes;
    }

    @NonNull
    public Date getOpenDate() {
        return openDate;
    }

    @Nullable
    public String getClickId() {
        return clickId;
    }
}
