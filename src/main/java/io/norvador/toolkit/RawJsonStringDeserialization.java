package io.norvador.toolkit;

import androidx.annotation.Nullable;

/**
 * Hands the body back as it came.
 */
public class RawJsonStringDeserialization implements JsonStringDeserialization<String> {
    @Override
    public @Nullable String deserialize(@Nullable String jsonString) {
        return jsonString;
    }
}
