package io.norvador.toolkit;

import androidx.annotation.Nullable;

/**
 * Turns a response body into T, or null when it can't.
 */
public interface JsonStringDeserialization<T> {
    @Nullable
    T deserialize(@Nullable String jsonString);
}
