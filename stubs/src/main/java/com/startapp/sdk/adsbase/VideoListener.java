/* Stand-in for the StartApp SDK: no ad server behind it; the video completion callback. */
package com.startapp.sdk.adsbase;

public interface VideoListener {

    void onVideoCompleted();
}
