/*
 * Carries a failure message to WebServiceCallback.onError. BaseWebService builds it from an HTTP
 * status, an unreadable body or an I/O message.
 */
package io.norvador.ads.base;

import androidx.annotation.NonNull;

public class WebServiceError {

    @NonNull
    private final String message;

    public WebServiceError(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
