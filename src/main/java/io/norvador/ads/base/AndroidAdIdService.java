/*
 * Looks up the device's ANDROID_ID from secure settings through the context's content resolver,
 * each time getAdId is called.
 */
package io.norvador.ads.base;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Answers the device's ANDROID_ID.
 */
public class AndroidAdIdService implements AdIdService {

    @NonNull
    private final Context context;

    public AndroidAdIdService(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public String getAdId() {
        // The result can be null, as the interface allows.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
