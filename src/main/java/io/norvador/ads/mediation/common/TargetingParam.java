/*
 * Turns the latitude and longitude targeting strings into an Android Location for providers that
 * need one.
 */
package io.norvador.ads.mediation.common;

import android.location.Location;

import androidx.annotation.Nullable;

public class TargetingParam {

    /**
     * A Location when both values parse as numbers, else null.
     */
    @Nullable
    public static Location getLocation(@Nullable String latitude, @Nullable String longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            Location location = new Location("");
            // Either string failing to parse, such as "12,5", makes the whole result null rather
            // than a half-set Location.
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
