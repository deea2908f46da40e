/*
 * Full-screen activity that shows one interstitial ad, choosing an image view for ads of type
 * "image" and a video view for every other type. The ad and its listener are passed in through
 * static fields set by start and taken over by onCreate, which clears them at once. After the view
 * is set up, the activity may lock the screen orientation the ad requests and tells the view the
 * current orientation on create and after each configuration change. Taps reach onClick and are
 * dispatched by the tapped view's tag.
 */
package io.norvador.ads.inhouse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import io.norvador.ads.inhouse.common.Constants;
import io.norvador.ads.inhouse.view.InHouseImageView;
import io.norvador.ads.inhouse.view.InHouseVideoView;
import io.norvador.ads.inhouse.view.InHouseView;

public class InHouseActivity extends Activity implements View.OnClickListener{

    /**
     * Handoff slot between start and onCreate; it holds at most one pending ad, so a second start
     * before onCreate replaces the first.
     */
    private static InterstitialAd interstitialAd;
    private static InterstitialAdEventListener interstitialAdEventListener;

    private InterstitialAd mInterstitialAd;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    private InHouseView view;
    private Configuration mDefaultConfig;

    /**
     * The activity is launched without an animation; the ad itself never travels in the Intent,
     * only through the static fields.
     */
    static void start(Activity activity, InterstitialAd ad, InterstitialAdEventListener eventListener) {
        interstitialAd = ad;
        interstitialAdEventListener = eventListener;

        Intent intent = new Intent(activity, InHouseActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInterstitialAd = interstitialAd;
        mInterstitialAdEventListener = interstitialAdEventListener;

        // Clearing the handoff means a later launch that did not go through start finds null and
        // finishes at once.
        interstitialAd = null;
        interstitialAdEventListener = null;

        if (mInterstitialAd == null) {
            finish();
            return;
        }

        // Only "image" selects the image view; any other type, including an unknown one, falls
        // through to the video view.
        switch (mInterstitialAd.getAdType()) {
            case "image":
                view = new InHouseImageView(this, mInterstitialAd.getAd(), mInterstitialAdEventListener);
                break;
            default:
                view = new InHouseVideoView(this, mInterstitialAd.getAd(), mInterstitialAd, mInterstitialAdEventListener);
                break;
        }

        if (view != null) {
            setContentView(view);

            view.setClickListener(this);

            // Lock the orientation after the screen is constructed
            mDefaultConfig = new Configuration(this.getResources().getConfiguration());

            // "all" leaves the orientation free, and a value matching neither landscape nor
            // portrait also leaves it unlocked.
            String orientation = view.getOrientationAd();
            if (!orientation.equals(Constants.ADS_ORIENTATION_ALL)) {
                if (orientation.equals(Constants.ADS_ORIENTATION_LANDSCAPE)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation.equals(Constants.ADS_ORIENTATION_PORTRAIT)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            // The view is prepared for the orientation the device has now, which may still be the
            // old one until onConfigurationChanged reports the locked orientation.
            setConfigOrientation(getStringOrientation(getResources().getConfiguration()));
        } else {
            failedToShow();
        }
    }

    /**
     * Reports the failure to the listener, if there is one, before closing the activity.
     */
    private void failedToShow() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShowFailed();
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        setConfigOrientation(getStringOrientation(newConfig));
    }

    /**
     * Maps the device orientation to the view's orientation key; an undefined or square
     * orientation falls back to landscape.
     */
    private String getStringOrientation(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            return Constants.KEY_STATIC_IMAGE_ORIENTATION_LANDSCAPE;
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            return Constants.KEY_STATIC_IMAGE_ORIENTATION_PORTRAIT;
        }

        return Constants.KEY_STATIC_IMAGE_ORIENTATION_LANDSCAPE;
    }

    /**
     * The view gets the new orientation first and then re-prepares itself, so its layout follows
     * every rotation.
     */
    private void setConfigOrientation(String orientation) {
        view.setOrientationShow(orientation);
        view.prepareForShow();
    }

    @Override
    public void onBackPressed() {
        if (view != null) {
            view.closeView();
        }
        // Restores portrait only if the screen started in portrait; any other starting orientation
        // is restored as landscape.
        setRequestedOrientation(mDefaultConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tag is converted with toString, so each clickable child needs a non-null tag
        // matching one of the button constants.
        Object button = v.getTag();

        switch (button.toString()) {
            case Constants.BUTTON_NAME_CLOSE:
                view.closeView();
                finish();
                break;
            // Download counts as an ad click through the view and then closes the ad; close only
            // closes it.
            case Constants.BUTTON_NAME_DOWNLOAD:
                view.clickAd();
                finish();
                break;
            // Skip and mute apply only to the video view and are ignored for an image ad; an
            // unknown tag is ignored as well.
            case Constants.BUTTON_NAME_SKIP:
                if (view instanceof InHouseVideoView) {
                    ((InHouseVideoView) view).skipVideo();
                }
                break;
            case Constants.BUTTON_NAME_MUTE:
                if (view instanceof InHouseVideoView) {
                    ((InHouseVideoView) view).toggleMute();
                }
                break;
        }

    }
}
