/* Stand-in for the Tapjoy SDK's placement: no ad server behind it; a non-empty placement name fills at once. */
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * This stub does not check Tapjoy.isConnected(); Tapjoy fails a request made before connect
     * succeeds.
     */
    public void requestContent() {
        if (name == null || name.isEmpty()) {
            contentReady = false;
            listener.onRequestFailure(this, new TJError("Placement name is empty"));
            return;
        }
        contentReady = true;
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
