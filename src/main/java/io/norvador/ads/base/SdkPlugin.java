package io.norvador.ads.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The cross-platform wrapper that the app reaches the SDK through, sent to the server by name.
 */
public class SdkPlugin {

    @NonNull
    private final String name;

    private SdkPlugin(@NonNull String name) {
        this.name = name;
    }

    /**
     * The plugin of that name, null for a null name.
     */
    @Nullable
    public static SdkPlugin fromName(@Nullable String name) {
        return name == null ? null : new SdkPlugin(name);
    }

    @NonNull
    public String getName() {
        return name;
    }
}
