package io.norvador.ads.testsupport;

import io.norvador.ads.inhouse.InterstitialAdEventListener;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the events of an in-house ad or of mediation providers, in order. */
public class Events implements InterstitialAdEventListener, InterstitialProvider.Listener {

    public final List<String> list = new CopyOnWriteArrayList<>();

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

    @Override public void onAdLoadSuccess(int format) { list.add("loaded"); }
    @Override public void onAdLoadFailure(String reason) { list.add("failed: " + reason); }
    @Override public void onAdShow() { list.add("show"); }
    @Override public void onAdShowFailed() { list.add("showFailed"); }
    @Override public void onAdClick() { list.add("click"); }
    @Override public void onAdClose() { list.add("close"); }
    @Override public void onAdRewardComplete() { list.add("reward"); }

    @Override public void onLoadSuccess(InterstitialProvider provider) { list.add("loaded"); }
    @Override public void onLoadFail(InterstitialProvider provider, String reason) { list.add("failed: " + reason); }
    @Override public void onStart(InterstitialProvider provider) { list.add("show"); }
    @Override public void onClick(InterstitialProvider provider) { list.add("click"); }
    @Override public void onClose(InterstitialProvider provider) { list.add("close"); }
    @Override public void onShowFailed(InterstitialProvider provider) { list.add("showFailed"); }
    @Override public void onRewardComplete(InterstitialProvider provider) { list.add("reward"); }
}
