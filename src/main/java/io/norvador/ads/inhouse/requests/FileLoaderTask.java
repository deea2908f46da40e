/*
 * Downloads a URL into a file in the background. doInBackground opens an HttpURLConnection,
 * accepts only a 200 response, and streams the body to the destination path in 8 KB chunks,
 * recording a reason if it fails. onPostExecute then hands the file to onTaskDone, or calls
 * onTaskError with that reason.
 */
package io.norvador.ads.inhouse.requests;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file in the background and reports the file, or the reason it failed, on
 * the main thread.
 */
public class FileLoaderTask extends AsyncTask<Void, Void, File> {

    private final String url;
    private final String destinationPath;
    private final FileRequestCallback callback;
    /**
     * Set in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so the
     * reason stored on failure is visible there.
     */
    private String errorReason;

    public FileLoaderTask(String url, String destinationPath, FileRequestCallback callback) {
        this.url = url;
        this.destinationPath = destinationPath;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Any status other than 200, such as 204 or 404, returns null before the file is
            // created.
            if (status != HttpURLConnection.HTTP_OK) {
                errorReason = "Download failed with HTTP status " + status + ": " + url;
                return null;
            }
            File file = new File(destinationPath);
            // try-with-resources closes both streams even when a read or write throws, and the
            // IOException then reaches the outer catch. A file already at the path is overwritten.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return file;
        } catch (IOException e) {
            errorReason = "Download failed: " + e.getMessage();
            return null;
        } finally {
            // The connection is still null when the URL constructor or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            callback.onTaskDone(file);
        } else {
            callback.onTaskError(errorReason);
        }
    }
}
