/*
 * Records listener callbacks as short strings in one list, serving as both the in-house ad
 * listener and the mediation provider listener. Both kinds of callback map to the same names:
 * "loaded", "failed: " plus the reason, "show", "showFailed", "click", "close" and "reward".
 * Provider callbacks also remember the provider that sent them. Tests read the list by position,
 * by count or by presence.
 */
package io.norvador.ads.testsupport;

import io.norvador.ads.inhouse.InterstitialAdEventListener;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the events of an in-house ad or of mediation providers, in order. */
public class Events implements InterstitialAdEventListener, InterstitialProvider.Listener {

    /**
     * A copy-on-write list lets a test iterate while callbacks add entries from another thread,
     * without a ConcurrentModificationException.
     */
    public final List<String> list = new CopyOnWriteArrayList<>();
    /** The provider of the last provider event. */
    public volatile InterstitialProvider provider;

    /**
     * Counts whole-string matches only: two "loaded" entries give 2, while "failed: x" matches
     * only that full text.
     */
    public int count(String event) {
        int count = 0;
        for (String e : list) {
            if (e.equals(event)) {
                count++;
            }
        }
        return count;
    }

    public boolean has(String event) {
        return list.contains(event);
    }

    /**
     * The format argument is dropped, so a load of any format records the same "loaded".
     */
    @Override public void onAdLoadSuccess(int format) { list.add("loaded"); }
    @Override public void onAdLoadFailure(String reason) { list.add("failed: " + reason); }
    @Override public void onAdShow() { list.add("show"); }
    @Override public void onAdShowFailed() { list.add("showFailed"); }
    @Override public void onAdClick() { list.add("click"); }
    @Override public void onAdClose() { list.add("close"); }
    @Override public void onAdRewardComplete() { list.add("reward"); }

    /**
     * Each provider callback overwrites the provider field before adding its entry, so the field
     * names the sender of the latest provider event.
     */
    @Override public void onLoadSuccess(InterstitialProvider provider) { this.provider = provider; list.add("loaded"); }
    @Override public void onLoadFail(InterstitialProvider provider, String reason) { this.provider = provider; list.add("failed: " + reason); }
    @Override public void onStart(InterstitialProvider provider) { this.provider = provider; list.add("show"); }
    @Override public void onClick(InterstitialProvider provider) { this.provider = provider; list.add("click"); }
    @Override public void onClose(InterstitialProvider provider) { this.provider = provider; list.add("close"); }
    @Override public void onShowFailed(InterstitialProvider provider) { this.provider = provider; list.add("showFailed"); }
    @Override public void onRewardComplete(InterstitialProvider provider) { this.provider = provider; list.add("reward"); }
}
