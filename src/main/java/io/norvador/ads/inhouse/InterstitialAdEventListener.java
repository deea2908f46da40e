/*
 * Callbacks an InterstitialAd user receives for loading, showing, clicking, closing and reward
 * completion.
 */
package io.norvador.ads.inhouse;

public interface InterstitialAdEventListener {
    void onAdLoadSuccess(int format);
    void onAdLoadFailure(String reason);
    void onAdShow();
    void onAdShowFailed();
    void onAdClick();
    void onAdClose();
    void onAdRewardComplete();
}
