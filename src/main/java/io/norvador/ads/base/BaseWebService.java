/*
 * Base for web services that run a Request on the HttpClient and report the outcome to a
 * WebServiceCallback. executeRequest turns any status outside 200–299, a body that deserializes to
 * null, or an IOException into a WebServiceError. Success and error are both posted through a
 * Handler on the main looper, so callback methods run on the main thread whatever thread the
 * HttpClient calls back on. Subclasses reach the shared SDK config through getSdkConfigProvider.
 */
package io.norvador.ads.base;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.norvador.http.HttpClient;
import io.norvador.http.Request;
import io.norvador.toolkit.JsonStringDeserialization;

import java.io.IOException;

/**
 * Sends requests through the HttpClient and hands the results to callbacks on the main thread.
 */
public abstract class BaseWebService {

    public interface OnCreateUriBuilder {
        void onCreate(@NonNull Uri.Builder uriBuilder);
    }

    @NonNull
    private final HttpClient httpClient;
    @NonNull
    private final SdkConfigProvider<?> sdkConfigProvider;
    /**
     * Bound to the main looper, so the calling thread needs no looper of its own.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected BaseWebService(@NonNull HttpClient httpClient, @NonNull SdkConfigProvider<?> sdkConfigProvider) {
        this.httpClient = httpClient;
        this.sdkConfigProvider = sdkConfigProvider;
    }

    /**
     * Passes the provider's config to the callback.
     */
    protected void getSdkConfigProvider(@NonNull SdkConfigProvider.Callback<Object> callback) {
        sdkConfigProvider.getSdkConfig(callback);
    }

    /**
     * A 2xx body is deserialized and handed to onSuccess; a null result, another status or an I/O
     * failure reaches onError.
     */
    protected <T> void executeRequest(@NonNull Request request,
                                      @NonNull final WebServiceCallback<T> callback,
                                      @NonNull final JsonStringDeserialization<T> deserialization) {
        httpClient.executeAsync(request, new HttpClient.Callback() {
            @Override
            public void onResponse(int status, @NonNull String body) {
                // Only statuses from 200 to 299 pass. For example, 204 goes on to deserialization,
                // while 304 posts "HTTP status 304".
                if (status < 200 || status >= 300) {
                    postError(callback, "HTTP status " + status);
                    return;
                }
                // Deserialization runs on whatever thread the HttpClient uses for its callback,
                // before anything is posted.
                final T result = deserialization.deserialize(body);
                if (result == null) {
                    postError(callback, "Unreadable response");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull IOException exception) {
                // String.valueOf turns a null exception message into the text "null", so the error
                // message is never null.
                postError(callback, String.valueOf(exception.getMessage()));
            }
        });
    }

    private void postError(@NonNull final WebServiceCallback<?> callback, @NonNull final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new WebServiceError(message));
            }
        });
    }
}
