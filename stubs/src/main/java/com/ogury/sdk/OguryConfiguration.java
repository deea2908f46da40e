/* Stand-in for the Ogury SDK: no ad server behind it; the configuration Ogury starts with. */
package com.ogury.sdk;

import android.content.Context;

public class OguryConfiguration {
    private final String apiKey;

    private OguryConfiguration(String apiKey) {
        this.apiKey = apiKey;
    }

    public static class Builder {
        private final String apiKey;

        public Builder(Context context, String apiKey) {
            this.apiKey = apiKey;
        }

        public OguryConfiguration build() {
            return new OguryConfiguration(apiKey);
        }
    }
}
