/* Stand-in for the Ogury SDK: no ad server behind it; the opt-in video callbacks. */
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryOptinVideoAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdRewarded(OguryReward oguryReward);

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError oguryError);
}
