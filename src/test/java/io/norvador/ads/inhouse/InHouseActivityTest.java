/*
 * Drives a shown in-house ad from start to end. The show helper stores one ad from Harness for a
 * type, waits for its files to load, calls showAd and builds the InHouseActivity from the intent
 * that showAd started. The tests then find views by class inside the ad's root layout, or buttons
 * by tag. They check the recorded events, the server's /impress and /click hits, the click id
 * saved in the tracking provider, and the video, mute, reward and skip behaviour.
 */
package io.norvador.ads.inhouse;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import io.norvador.ads.mediation.common.Utilities;
import io.norvador.ads.testsupport.Harness;
import io.norvador.ads.testsupport.AppWithServer;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class InHouseActivityTest extends AppWithServer {


    /** Loads an ad of the type, shows it and starts the activity that showAd asked for. */
    private Activity show(String type, int files) throws Exception {
        // InterstitialAd reads its ads from this stored key, so no settings request is needed.
        Utilities.saveStringLocalData(activity, "providerInHouseParams_" + type, "[" + Harness.ad(server) + "]");
        InterstitialAd ad = new InterstitialAd(activity, type, events);
        // files is the number of loaded events expected. An image ad gives two, for its landscape
        // and portrait images. A video or reward ad gives three, because it also downloads the
        // video.
        waitFor(() -> events.count("loaded") == files);
        ad.showAd();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InHouseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InHouseActivity.class, intent).setup().get();
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        // Views are searched for only among the direct children of the first view under the
        // content root.
        ViewGroup ad = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < ad.getChildCount(); i++) {
            if (type.isInstance(ad.getChildAt(i))) {
                return type.cast(ad.getChildAt(i));
            }
        }
        // Returns null when no direct child is of that class, as happens after a skip removes the
        // video.
        return null;
    }

    private static View button(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void imageAdShowsAndItsDownloadButtonOpensTheClickUrl() throws Exception {
        Activity shown = show("image", 2);

        // Index 2 comes right after the two loaded events.
        assertEquals("show", events.list.get(2));
        assertNotNull(((BitmapDrawable) find(shown, ImageView.class).getDrawable()).getBitmap());
        // Showing the ad also hits the impression URL once.
        waitFor(() -> server.to("/impress").size() == 1);

        // A tap on the image is one click, registered on the ad.
        find(shown, ImageView.class).performClick();
        assertEquals(1, events.count("click"));
        waitFor(() -> server.to("/click").size() == 1);
        // Takes the activity the image tap started off the queue, so the next read returns the one
        // started by the download button.
        shadowOf(shown).getNextStartedActivity();

        button(shown, "BUTTON_NAME_DOWNLOAD").performClick();

        // The download button opens the click URL in a view intent, saves the click id for the
        // game's package in the tracking provider, records a second click and closes the ad.
        Intent view = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url("/click"), view.getDataString());
        try (Cursor cursor = shown.getContentResolver().query(
                Uri.parse("content://io.norvador.inhouse.tracking/apps/com.example.game"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("click-7", cursor.getString(cursor.getColumnIndex("click_id")));
        }
        // Index 4 follows two loaded events, show and the image click.
        assertEquals("click", events.list.get(4));
        waitFor(() -> server.to("/click").size() == 2);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void closeButtonClosesTheAd() throws Exception {
        Activity shown = show("image", 2);

        button(shown, "BUTTON_NAME_CLOSE").performClick();

        // Index 3 follows two loaded events and show. Close also finishes the activity.
        assertEquals("close", events.list.get(3));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void rewardAdPlaysMutesAndRewardsAtTheEnd() throws Exception {
        Activity shown = show("reward", 3);
        VideoView video = find(shown, VideoView.class);
        ShadowVideoView shadowVideo = shadowOf(video);

        // Index 3 follows three loaded events. The video is already started without any tap.
        assertEquals("show", events.list.get(3));
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertTrue(shadowVideo.getVideoURIString().endsWith("/ad.mp4"));

        // Handing a player to the prepared listener gives the activity the player whose volume the
        // mute button then sets.
        MediaPlayer player = new MediaPlayer();
        shadowVideo.getOnPreparedListener().onPrepared(player);
        ShadowMediaPlayer shadowPlayer = shadowOf(player);
        button(shown, "BUTTON_NAME_MUTE").performClick();
        // Mute sets the volume to 0, and a second tap brings it back to 1.
        assertEquals(0f, shadowPlayer.getLeftVolume(), 0f);
        button(shown, "BUTTON_NAME_MUTE").performClick();
        assertEquals(1f, shadowPlayer.getLeftVolume(), 0f);

        // Completing the video grants the reward and shows the download button.
        shadowVideo.getOnCompletionListener().onCompletion(player);

        assertEquals("reward", events.list.get(4));
        assertEquals(View.VISIBLE, button(shown, "BUTTON_NAME_DOWNLOAD").getVisibility());
    }

    @Test
    public void skipShowsTheImageWithItsButtons() throws Exception {
        // Kept so that the threads the ad starts can be told apart from the ones already running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity shown = show("video", 3);
        // Playing the video runs one timer thread.
        waitFor(() -> Harness.threadsIn(before, "java.util.TimerThread") == 1);

        button(shown, "BUTTON_NAME_SKIP").performClick();

        // The video's timeline ticks stop with it, and a rotation then only changes the image.
        waitFor(() -> Harness.threadsIn(before, "java.util.TimerThread") == 0);
        Configuration landscape = new Configuration(shown.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        shown.onConfigurationChanged(landscape);

        // After the rotation the VideoView is still gone and mute stays hidden, while download and
        // close are visible.
        assertNull(find(shown, VideoView.class));
        assertEquals(View.GONE, button(shown, "BUTTON_NAME_MUTE").getVisibility());
        assertEquals(View.VISIBLE, button(shown, "BUTTON_NAME_DOWNLOAD").getVisibility());
        assertEquals(View.VISIBLE, button(shown, "BUTTON_NAME_CLOSE").getVisibility());
    }
}
