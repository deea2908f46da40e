package io.norvador.http;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Sends requests off the calling thread.
 */
public interface HttpClient {

    /**
     * Sends the request and ignores the answer and any failure.
     */
    void executeAsync(@NonNull Request request);

    /**
     * Sends the request and hands the status and body, or the failure, to the callback on a
     * background thread.
     */
    void executeAsync(@NonNull Request request, @NonNull Callback callback);

    interface Callback {
        void onResponse(int status, @NonNull String body);

        void onFailure(@NonNull IOException exception);
    }
}
