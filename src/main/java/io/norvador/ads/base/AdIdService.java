package io.norvador.ads.base;

import androidx.annotation.Nullable;

/**
 * Answers the id that identifies this device to the ad server.
 */
public interface AdIdService {
    @Nullable
    String getAdId();
}
