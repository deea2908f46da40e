/*
 * Plays a cached video ad with skip, mute and countdown controls, which can be followed by a
 * static image with the download and close buttons. The base constructor calls initView, which
 * builds the video and overlay views and schedules the skip button. prepareForShow then loads the
 * image and video files and starts playback on the main thread. When the video ends or is skipped,
 * the video view is destroyed so the image beneath it shows, and on completion a reward is
 * reported if that ad type is set. The player callbacks and the public methods share the
 * listeners, the mute flag and the timer.
 */
package io.norvador.ads.inhouse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import io.norvador.ads.inhouse.Ad;
import io.norvador.ads.inhouse.InterstitialAd;
import io.norvador.ads.inhouse.InterstitialAdEventListener;
import io.norvador.ads.inhouse.common.Constants;
import io.norvador.ads.inhouse.common.VideoTimerTask;
import io.norvador.ads.inhouse.drawable.BackgroundButtonVideoSettings;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class InHouseVideoView extends InHouseView {
    private VideoView mVideoView;
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the main looper; startRunnable posts to it when called from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mVideoTimeline;
    private Timer mVideoTimer;
    private Button mBtnSkip;
    private Button mBtnMute;
    private InterstitialAd mInterstitialAd;
    private Boolean isVideoMute = false;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * worker and future are non-null only while the skip delay is pending; the scheduled task
     * clears both.
     */
    private ScheduledExecutorService worker;
    private ScheduledFuture future;

    public InHouseVideoView(Context context, Ad ad, InterstitialAd interstitialAd, InterstitialAdEventListener interstitialAdEventListener) {
        super(context, ad, interstitialAdEventListener);
        // This runs after the base constructor, and initView is called from that constructor, so
        // initView must not use mInterstitialAd; only the listeners read it later.
        mInterstitialAd = interstitialAd;
    }

    @Override
    protected void initView(InterstitialAdEventListener listener) {
        super.initView(listener);

        createVideoViewListeners();

        // Download and close stay hidden during playback; showImage reveals them.
        mBtnDownload.setVisibility(GONE);
        mBtnClose.setVisibility(GONE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoView = new VideoView(getContext());
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        // Added after the base image view, so it covers the image until destroyVideoView removes
        // it.
        addView(mVideoView, params);

        RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsRL.setMargins(20, 20, 0, 0);

        mBtnSkip = new Button(getContext());
        mBtnSkip.setTag(Constants.BUTTON_NAME_SKIP);
        mBtnSkip.setText("Skip");
        mBtnSkip.setBackgroundDrawable(new BackgroundButtonVideoSettings());
        mBtnSkip.setTextColor(Color.DKGRAY);
        addView(mBtnSkip, paramsRL);

        // A skip timer of zero or more hides the skip button at the start; a negative timer, or no
        // video, leaves it visible from the start.
        if (mAd.getVideo() != null && mAd.getVideo().getSkipTimer() >= 0) {
            mBtnSkip.setVisibility(GONE);
        }

        // For a positive timer, say 5, the button reappears 5 seconds later; the null checks stop
        // a second call from starting a second executor.
        if (mAd.getVideo() != null && mAd.getVideo().getSkipTimer() > 0 && worker == null && future == null) {

            worker = Executors.newSingleThreadScheduledExecutor();
            future = worker.schedule(new Runnable() {
                public void run() {
                    future = null;
                    worker.shutdown();
                    worker = null;
                    // The task runs on the executor's thread, so the visibility change is posted
                    // to the button's UI thread.
                    mBtnSkip.post(new Runnable() {
                        public void run() {
                            mBtnSkip.setVisibility(VISIBLE);
                        }
                    });
                }
            }, mAd.getVideo().getSkipTimer(), TimeUnit.SECONDS);
        }

        paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRL.setMargins(0, 20, 20, 0);

        mBtnMute = new Button(getContext());
        mBtnMute.setTag(Constants.BUTTON_NAME_MUTE);
        mBtnMute.setText("Mute");
        mBtnMute.setBackgroundDrawable(new BackgroundButtonVideoSettings());
        mBtnMute.setTextColor(Color.DKGRAY);
        addView(mBtnMute, paramsRL);

        mVideoTimeline = new TextView(getContext());
        mVideoTimeline.setText("%s seconds remaining...");

        paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRL.setMargins(20, 0, 0, 20);
        addView(mVideoTimeline, paramsRL);
    }

    private void createVideoViewListeners() {
        // Cancels the countdown ticks. The image swap happens only when an image ad was also
        // loaded and both views still exist. The reward is reported whether or not that swap took
        // place.
        onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoTimer != null) {
                    mVideoTimer.cancel();
                    mVideoTimer = null;
                }

                if (mInterstitialAd.isImageTypeInitialized() && mImageAdView != null && mVideoView != null) {
                    hideVideo();
                    showImage();
                }

                if (mInterstitialAd.isRewardTypeInitialized()) {
                    onAdRewardComplete();
                }
            }
        };

        onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept for toggleMute; it stays null until the video is prepared. A mute asked
                // for before that is applied here.
                mMediaPlayer = mp;
                if (isVideoMute) {
                    mp.setVolume(0, 0);
                }
            }
        };
    }

    @Override
    public void prepareForShow() {
        // When both image and video types are set, the image is only loaded here and the video
        // branch alone decides what the listener hears.
        if (mInterstitialAd.isImageTypeInitialized()) {
            // Unlike InHouseImageView there is no fallback: the URL comes straight from the
            // requested orientation key.
            File file = new File(String.format("%s/%s", getTempDestinationFolder(), getFileNameFromUrl(mImageURLMap.get(mOrientationShow))));

            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                mImageAdView.setImageBitmap(myBitmap);

                if (!mInterstitialAd.isVideoTypeInitialized()) {
                    if (myBitmap != null) {
                        onAdShow();
                    } else {
                        onAdShowFailed();
                    }
                }
            } else {
                if (!mInterstitialAd.isVideoTypeInitialized()) {
                    onAdShowFailed();
                }
            }
        }

        if (mInterstitialAd.isVideoTypeInitialized()) {
            if (mAd == null || mAd.getVideo() == null) {
                onAdShowFailed();
                return;
            }

            // Once the video is skipped or has given way to the image, a rotation only changes
            // the image.
            if (mVideoView == null) {
                return;
            }

            File file = new File(String.format("%s/%s", getTempDestinationFolder(), getFileNameFromUrl(mAd.getVideo().getDownload())));

            if (file.exists()) {
                mVideoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
                startVideoAd();
            } else {
                onAdShowFailed();
            }
        }
    }

    /**
     * onAdShow is reported on the main thread, only if the view still exists, just before playback
     * starts; the timer then fires every 500 ms after a 500 ms delay.
     */
    private void startVideoAd() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    onAdShow();
                    mVideoView.start();
                    mVideoTimer = new Timer();
                    mVideoTimer.scheduleAtFixedRate(new VideoTimerTask((Activity) getContext(), InHouseVideoView.this), 500, 500);
                } else {
                    onAdShowFailed();
                }
            }
        };

        startRunnable(runnable);
    }

    private void startRunnable(Runnable runnable) {
        // Compares threads: on the main thread the runnable runs at once, and from any other
        // thread it is queued on the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public void updateTimeLine() {
        if (mVideoView != null) {
            // Example: duration 10000 ms and position 3200 ms give 6.8, rounded up to 7 and shown
            // as "7 seconds remaining..."; this changes views, so it must run on the main thread.
            long time = Math.round(Math.ceil((mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000.0));
            mVideoTimeline.setText(String.format("%s seconds remaining...", time));
        }
    }

    @Override
    public void clickAd() {
        // super opens the click URL first, then the click is counted and reported.
        super.clickAd();
        onAdClick();
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        // All four buttons share one listener; each carries its Constants tag, which the listener
        // can read to tell them apart.
        mBtnDownload.setOnClickListener(listener);
        mBtnClose.setOnClickListener(listener);
        mBtnMute.setOnClickListener(listener);
        mBtnSkip.setOnClickListener(listener);
    }

    @Override
    public void closeView() {
        onAdClose();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window releases the player and stops the ticks, whether or not the video
        // finished.
        super.onDetachedFromWindow();
        destroyVideoView();
    }

    /**
     * Nulling mVideoView makes repeat calls no-ops. It also makes a pending startVideoAd runnable
     * skip the released view. The timeline ticks stop with it.
     */
    private void destroyVideoView() {
        if (mVideoTimer != null) {
            mVideoTimer.cancel();
            mVideoTimer = null;
        }
        if (mVideoView != null) {
            mVideoView.suspend();
            mVideoView.stopPlayback();
            mVideoView.setVisibility(GONE);
            removeView(mVideoView);
            mVideoView = null;
        }
    }

    /**
     * Same swap as on completion, but no reward is reported and no check for a loaded image is
     * made.
     */
    public void skipVideo() {
        hideVideo();
        showImage();
    }

    private void showImage() {
        // The image view already sits beneath the removed video, so revealing these two buttons
        // completes the image screen.
        mBtnDownload.setVisibility(VISIBLE);
        mBtnClose.setVisibility(VISIBLE);
    }

    private void hideVideo() {
        destroyVideoView();
        mVideoTimeline.setVisibility(GONE);
        mBtnSkip.setVisibility(GONE);
        mBtnMute.setVisibility(GONE);
    }

    /**
     * The flag flips even before the player is prepared. In that case onPrepared applies it.
     */
    public void toggleMute() {
        isVideoMute = !isVideoMute;
        if (mMediaPlayer != null) {
            if (isVideoMute) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }
        }
    }
}
