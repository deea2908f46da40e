/*
 * Base layout shared by the image and video ad views. The constructor stores the ad and listener
 * and fills the URL map with the static landscape and portrait image URLs. It then paints the
 * background black and calls initView, which subclasses extend; that call happens inside the
 * constructor, so subclass fields are not yet set when it runs. Cached files are looked up as the
 * cache directory plus the last URL segment. The on* methods pass events to the listener, and for
 * show and click they also count the event on the ad.
 */
package io.norvador.ads.inhouse.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.norvador.ads.inhouse.Ad;
import io.norvador.ads.inhouse.InterstitialAdEventListener;
import io.norvador.ads.inhouse.common.Constants;
import io.norvador.ads.inhouse.drawable.BackgroundButtonClose;
import io.norvador.ads.inhouse.drawable.BackgroundButtonDownload;
import io.norvador.ads.mediation.common.Utilities;

import java.io.File;
import java.util.HashMap;

public abstract class InHouseView extends RelativeLayout {

    /**
     * Used as the key into mImageURLMap, so it matches only when set to image_l or image_p; the
     * empty default matches neither.
     */
    protected String mOrientationShow = "";
    protected Ad mAd;
    protected ImageView mImageAdView;
    /**
     * Stays empty when the ad has no static part.
     */
    protected HashMap<String, String> mImageURLMap = new HashMap<>();
    protected Button mBtnDownload;
    protected Button mBtnClose;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    public InHouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InHouseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InHouseView(Context context, Ad ad,
                       InterstitialAdEventListener interstitialAdEventListener) {
        super(context);

        mAd = ad;
        mInterstitialAdEventListener = interstitialAdEventListener;

        if (mAd != null && ad.getStatic() != null) {
            mImageURLMap.put(Constants.KEY_STATIC_IMAGE_ORIENTATION_LANDSCAPE, ad.getStatic().getImageLandscape());
            mImageURLMap.put(Constants.KEY_STATIC_IMAGE_ORIENTATION_PORTRAIT, ad.getStatic().getImagePortrait());
        }

        prepareRootView();
        initView(mInterstitialAdEventListener);
    }

    protected void initView(final InterstitialAdEventListener listener) {
        mImageAdView = new ImageView(getContext());
        mImageAdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickAd registers the click and tells the listener of it.
                clickAd();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added first, so any view a subclass adds later is drawn over it.
        addView(mImageAdView, params);

        RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsRL.setMargins(0, 0, 0, 50);

        mBtnDownload = new Button(getContext());
        mBtnDownload.setTag(Constants.BUTTON_NAME_DOWNLOAD);

        // The download button gets call-to-action text only when the ad has a static part.
        if (mAd.getStatic() != null) {
            mBtnDownload.setText(mAd.getStatic().getCta());
        }

        mBtnDownload.setBackgroundDrawable(new BackgroundButtonDownload());
        mBtnDownload.setTextColor(Color.WHITE);
        addView(mBtnDownload, paramsRL);

        paramsRL = new RelativeLayout.LayoutParams(80, 80);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRL.setMargins(0, 20, 20, 0);

        mBtnClose = new Button(getContext());
        mBtnClose.setTag(Constants.BUTTON_NAME_CLOSE);
        mBtnClose.setText("X");
        mBtnClose.setBackgroundDrawable(new BackgroundButtonClose());
        mBtnClose.setTextColor(Color.BLACK);
        mBtnClose.setPadding(6, 6, 6, 6);
        addView(mBtnClose, paramsRL);
    }

    protected void prepareRootView() {
        setBackgroundColor(Color.BLACK);
    }

    protected String getTempDestinationFolder() {
        File f = getContext().getCacheDir();

        // Recreates the cache directory if it is missing.
        if (!f.exists()) {
            f.mkdir();
        }

        return f.getAbsolutePath();
    }

    protected String getFileNameFromUrl(String value) {
        // String.split drops trailing empty strings: "a/b/c.mp4" gives "c.mp4", "a/b/" gives "b",
        // and "/" gives an empty array, which leads to the "" result.
        String[] arr = value.split("/");

        if (arr.length != 0) {
            return arr[arr.length - 1];
        } else {
            return "";
        }
    }

    public void clickAd() {
        final String storeId = mAd.getStoreId();
        final String clickId = mAd.getClickId();

        // The click id is saved only when both ids are non-empty; the view intent is sent either
        // way.
        if (storeId != null && storeId.length() != 0 && clickId != null && clickId.length() != 0) {
            Utilities.saveInHouseClickId(getContext(), storeId, clickId);
        }

        // Opens the click URL with whatever app handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(mAd.getClickUrl()));
        getContext().startActivity(i);
    }

    public String getOrientationAd() {
        if (mAd == null) {
            return Constants.ADS_ORIENTATION_ALL;
        }

        // Without both a video and a static part, the ad is treated as fitting all orientations.
        // Otherwise the video's orientation is used, unless it is null or empty, in which case the
        // static one is used.
        if (mAd.getVideo() == null || mAd.getStatic() == null) {
            return Constants.ADS_ORIENTATION_ALL;
        }

        return (mAd.getVideo().getOrientation() == null || mAd.getVideo().getOrientation().length() == 0) ? mAd.getStatic().getOrientation() : mAd.getVideo().getOrientation();
    }

    public abstract void prepareForShow();

    public abstract void setClickListener(OnClickListener listener);

    public abstract void closeView();

    public void setOrientationShow(String mOrientationShow) {
        this.mOrientationShow = mOrientationShow;
    }

    /*
     * Listener
     */

    void onAdShow() {
        // Impressions and clicks are counted on the ad only when a listener is set, so a view
        // without one records nothing.
        if (mInterstitialAdEventListener != null) {
            mAd.registerImpression();
            mInterstitialAdEventListener.onAdShow();
        }
    }

    void onAdShowFailed() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShowFailed();
        }
    }

    void onAdClick() {
        if (mInterstitialAdEventListener != null) {
            mAd.registerClick();
            mInterstitialAdEventListener.onAdClick();
        }
    }

    void onAdClose() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose();
        }
    }

    void onAdRewardComplete() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdRewardComplete();
        }
    }
}
