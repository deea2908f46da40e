/*
 * Describes an immutable GET request that is built in steps. Builder collects the URL and the
 * headers, and build() copies them into a Request whose header map can't be changed.
 * SimpleHttpClient then reads getUrl and getHeaders to open the connection.
 */
package io.norvador.http;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request: the URL and its headers.
 */
public class Request {

    @NonNull
    private final String url;
    @NonNull
    private final Map<String, String> headers;

    private Request(@NonNull Builder builder) {
        url = builder.url;
        // Copies the builder's map before wrapping it, so headers added to the same Builder after
        // build() don't reach this request. The LinkedHashMap keeps the headers in the order they
        // were added.
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder(@NonNull String url) {
            this.url = url;
        }

        public Builder header(@NonNull String name, @NonNull String value) {
            // A repeated name replaces the earlier value, so each header name is sent once with
            // its last value.
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
