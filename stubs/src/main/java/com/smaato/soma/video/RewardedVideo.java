/* Stand-in for the Smaato SDK: no ad server behind it; it fills every request at once. */
package com.smaato.soma.video;

import android.content.Context;

public class RewardedVideo extends Video {
    private RewardedVideoListener listener;

    public RewardedVideo(Context context) {
        super(context);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
        setVastAdListener(listener);
    }

    @Override
    void play() {
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
    }
}
