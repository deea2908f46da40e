/* Stand-in for the Smaato SDK: no ad server behind it; it fills every request at once. */
package com.smaato.soma.video;

import android.content.Context;

import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;

public class Video {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private VASTAdListener listener;
    private boolean loaded;

    public Video(Context context) {
    }

    public void setVastAdListener(VASTAdListener listener) {
        this.listener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void asyncLoadNewBanner() {
        // An id of 0 or less means none was set.
        if (adSettings.getPublisherId() <= 0 || adSettings.getAdspaceId() <= 0) {
            loaded = false;
            if (listener != null) listener.onFailedToLoadAd();
            return;
        }
        loaded = true;
        if (listener != null) listener.onReadyToShow();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            listener.onWillShow();
            play();
            listener.onWillClose();
        }
    }

    /** What the video reports while it plays: nothing for a plain video. */
    void play() {
    }
}
