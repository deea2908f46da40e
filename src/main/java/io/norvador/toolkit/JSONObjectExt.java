package io.norvador.toolkit;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class JSONObjectExt {

    /**
     * The string under key, or null when the object is null, the key is missing or its value is
     * JSON null.
     */
    @Nullable
    public static String optString(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.optString(key);
    }
}
