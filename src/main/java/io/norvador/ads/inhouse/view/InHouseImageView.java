/*
 * Shows a static image ad read from the cache directory. prepareForShow takes the image URL for
 * the requested orientation, or falls back to any other stored URL. It maps that URL to a cached
 * file by its last path segment and reports show or failure to the listener. A click opens the ad
 * and reports it; close only reports.
 */
package io.norvador.ads.inhouse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.norvador.ads.inhouse.Ad;
import io.norvador.ads.inhouse.InterstitialAdEventListener;

import java.io.File;
import java.util.Map;

public class InHouseImageView extends InHouseView {

    public InHouseImageView(Context context, Ad creative, InterstitialAdEventListener interstitialAdEventListener) {
        super(context, creative, interstitialAdEventListener);
    }

    @Override
    public void prepareForShow() {
        String url = mImageURLMap.get(mOrientationShow);
        if (url == null) {
            // The fallback takes the first non-null URL in HashMap order, which is not fixed, so
            // with both images present either one may be chosen.
            for (Map.Entry<String, String> entry : mImageURLMap.entrySet()) {

                url = entry.getValue();

                if (url != null) {
                    break;
                }
            }
        }

        if (url == null) {
            onAdShowFailed();
            return;
        }

        String path = String.format("%s/%s", getTempDestinationFolder(), getFileNameFromUrl(url));
        File file = new File(path);

        if (file.exists()) {
            // decodeFile returns null for an unreadable file, and the show fails in that case.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            mImageAdView.setImageBitmap(myBitmap);
            if (myBitmap != null) {
                onAdShow();
            } else {
                onAdShowFailed();
            }
        } else {
            onAdShowFailed();
        }
    }

    @Override
    public void clickAd() {
        super.clickAd();
        onAdClick();
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        // Only download and close get this listener; the image view calls clickAd through its own
        // handler.
        mBtnDownload.setOnClickListener(listener);
        mBtnClose.setOnClickListener(listener);
    }

    @Override
    public void closeView() {
        onAdClose();
    }
}
