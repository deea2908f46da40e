/*
 * Runs each request on one shared cached thread pool. The worker opens an HttpURLConnection, sets
 * the headers, reads the status and the body, reports them to the callback and then disconnects.
 * The one-argument executeAsync goes through the same path with a callback that drops both
 * outcomes.
 */
package io.norvador.http;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends each request with HttpURLConnection on a background thread.
 */
public class SimpleHttpClient implements HttpClient {

    /**
     * A cached pool reuses idle threads and starts new ones when all of them are busy, so a
     * request is never queued behind another.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public void executeAsync(@NonNull Request request) {
        executeAsync(request, new Callback() {
            @Override
            public void onResponse(int status, @NonNull String body) {
            }

            @Override
            public void onFailure(@NonNull IOException exception) {
            }
        });
    }

    @Override
    public void executeAsync(@NonNull final Request request, @NonNull final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // getResponseCode sends the request. A failure to connect or to read throws
                    // IOException, which goes to onFailure.
                    int status = connection.getResponseCode();
                    // An error status has its body in the error stream, which may be absent.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    // A 404 with an error body reaches onResponse as (404, body), not onFailure;
                    // only an IOException counts as a failure.
                    callback.onResponse(status, in == null ? "" : read(in));
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    // connection is still null when building the URL or opening the connection
                    // throws, so disconnect runs only on an opened connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // The try-with-resources closes the stream even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are gathered first and decoded once as UTF-8, so a multi-byte character
            // split across two reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
