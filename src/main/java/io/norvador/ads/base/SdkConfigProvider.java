package io.norvador.ads.base;

import androidx.annotation.NonNull;

/**
 * Hands the SDK config to a callback.
 */
public interface SdkConfigProvider<T> {

    void getSdkConfig(@NonNull Callback<? super T> callback);

    interface Callback<T> {
        void onSdkConfig(@NonNull T sdkConfig);
    }
}
