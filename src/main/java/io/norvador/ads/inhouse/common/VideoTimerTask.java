/*
 * A TimerTask runs on the Timer's own background thread, so each tick moves to the activity's UI
 * thread before calling updateTimeLine, because the view must be touched there.
 */
package io.norvador.ads.inhouse.common;

import android.app.Activity;

import io.norvador.ads.inhouse.view.InHouseVideoView;

import java.util.TimerTask;

/**
 * Each tick updates the video view's remaining time on the activity's UI thread.
 */
public class VideoTimerTask extends TimerTask {

    private final Activity activity;
    private final InHouseVideoView videoView;

    public VideoTimerTask(Activity activity, InHouseVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.updateTimeLine();
            }
        });
    }
}
