package io.norvador.ads.base;

import androidx.annotation.NonNull;

/**
 * Receives a web service result on the main thread.
 */
public interface WebServiceCallback<T> {
    void onSuccess(@NonNull T response);

    void onError(@NonNull WebServiceError error);
}
