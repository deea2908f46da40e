/*
 * Holds the values an audio ad is created with. Each field is final and set once by the
 * constructor, so an instance never changes which network credentials it uses.
 */
package io.norvador.ads.rtb;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.norvador.ads.base.SdkPlugin;

import java.util.Map;

/**
 * An audio ad of the "Instreamatic" network, built by AudioAdManager with the SDK key and that
 * network's credentials.
 */
public class AudioAd {

    @NonNull
    private final Context context;
    @NonNull
    private final String sdkKey;
    @NonNull
    private final Map<String, String> credentials;
    @Nullable
    private final Bundle extras;
    @Nullable
    private final SdkPlugin sdkPlugin;

    /**
     * Stores the references as given. The credentials map is not copied, so later changes to the
     * caller's map show through here. Both extras and sdkPlugin may be null.
     */
    public AudioAd(@NonNull Context context, @NonNull String sdkKey, @NonNull Map<String, String> credentials,
                   @Nullable Bundle extras, @Nullable SdkPlugin sdkPlugin) {
        this.context = context;
        this.sdkKey = sdkKey;
        this.credentials = credentials;
        this.extras = extras;
        this.sdkPlugin = sdkPlugin;
    }
}
