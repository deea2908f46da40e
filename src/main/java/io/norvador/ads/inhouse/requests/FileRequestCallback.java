/*
 * Two-method callback: one receives a File, the other an error string.
 */
package io.norvador.ads.inhouse.requests;

import java.io.File;

public interface FileRequestCallback {
    public void onTaskDone(File file);
    public void onTaskError(String error);
}
