/*
 * Video interstitial provider for Smaato that takes part as an RTB provider. init validates the
 * publisher and space ids, then creates or reuses a Video bound to the current activity and
 * applies targeting. It sets the space id and starts an async load. onReadyToShow and
 * onFailedToLoadAd report the result through successInitRTBProvider and failureInitRTBProvider.
 * The Video held in mVideoAd gates availability and showing. It is dropped on click, close, load
 * failure, stop and DESTROY, and showAd starts the next load with the remembered activity.
 */
package io.norvador.ads.mediation.interstitialads.video;

import android.app.Activity;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderSmaato extends InterstitialProviderBase implements VASTAdListener {

    final public static String KEY_PUBLISHER_ID = "publisherId";
    final public static String KEY_SPACE_ID = "spaceId";

    private Video mVideoAd;
    /**
     * Starts empty, so get returns null until the first init. The weak reference does not keep the
     * activity alive.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    static boolean isProviderInstalled() {

        try {
            Class.forName("com.smaato.soma.video.Video");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    public ProviderSmaato(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap,
                          MediationContext mediationContext, InterstitialProvider.Listener listener) {

        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    public boolean isAvailable(String zone) {

        // Requires the base state check and a Video object that has not been dropped.
        return super.isAvailable(zone) && mVideoAd != null;
    }

    @Override
    public boolean isRTB() {
        return true;
    }

    @Override
    public void showAd(String zone) {

        if (mVideoAd == null) {
            showFailed();
            return;
        }

        mVideoAd.show();

        // The next load starts right after show, using the activity from the last init. If that
        // activity has been collected, no reload happens here.
        Activity activity = mActivity.get();
        if (activity != null)
            initializeProviderSDK(activity, zone);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        // Nothing to do when no Video exists; only DESTROY is acted on, and other actions are
        // ignored.
        if (mVideoAd == null) return;

        switch (action) {

            case DESTROY:

                destroy();
                break;
        }
    }

    @Override
    public void stop() {

        destroy();
    }

    /**
     * Only drops the reference; no teardown call is made on the Video itself.
     */
    private void destroy() {

        if (mVideoAd != null) {

            mVideoAd = null;
        }
    }

    /**
     * Resolves the zone's space id from the config, falling back to the spaceId credential. For
     * example, a zone with no mapping uses credentials.get("spaceId").
     */
    private String getSpaceId(String zone) {

        String spaceId = getAdNetworkConfig().getZone(zone);
        if (spaceId == null)
            spaceId = getAdNetworkConfig().getCredentials().get(KEY_SPACE_ID);
        return spaceId;
    }

    @Override
    protected void init(Activity activity, String zone) {

        final String publisherId = getAdNetworkConfig().getCredentials().get(KEY_PUBLISHER_ID);
        if (publisherId == null) {
            loadFail("publisherId is null");
            return;
        }
        final String spaceId = getSpaceId(zone);
        if (spaceId == null) {
            loadFail("spaceId is null");
            return;
        }

        Activity cActivity = mActivity.get();
        // A new Video is built when no activity is stored, the activity differs, or the Video was
        // dropped. Otherwise the existing one keeps its publisher and targeting settings, and only
        // the space id is updated below.
        if(cActivity == null || !cActivity.equals(activity) || mVideoAd == null) {

            // The activity reference is replaced before the old Video is dropped, so later reloads
            // from showAd use this activity.
            mActivity = new WeakReference<>(activity);

            destroy();

            mVideoAd = new Video(activity);
            mVideoAd.setVastAdListener(this);

            // Publisher ID from the network config; a non-numeric one throws NumberFormatException
            // here.
            mVideoAd.getAdSettings().setPublisherId(Integer.parseInt(publisherId));

            // Set UserInfo
            MediationContext mediationContext = getMediationContext();

            // Targeting values arrive as strings from the mediation context and are each applied
            // only when present.
            String age = mediationContext.getTargetingParam("age");
            String interests = mediationContext.getTargetingParam("interests");
            String kw = mediationContext.getTargetingParam("keywords");
            String gender = mediationContext.getTargetingParam("gender");
            String lat = mediationContext.getTargetingParam("latitude");
            String lon = mediationContext.getTargetingParam("longitude");

            // Targeting values are parsed as numbers; a non-numeric age or coordinate is ignored.
            try {
                if (age != null) mVideoAd.getUserSettings().setAge(Integer.parseInt(age));
            } catch (NumberFormatException ignored) {
            }
            try {
                if (lat != null) mVideoAd.getUserSettings().setLatitude(Double.parseDouble(lat));
            } catch (NumberFormatException ignored) {
            }
            try {
                if (lon != null) mVideoAd.getUserSettings().setLongitude(Double.parseDouble(lon));
            } catch (NumberFormatException ignored) {
            }

            // Gender matches only the exact lowercase strings male and female. Any other value,
            // e.g. "Male", leaves gender unset.
            if(gender != null && gender.equals("male"))
                mVideoAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else if(gender != null && gender.equals("female"))
                mVideoAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            // Interests go to the search query, and keywords are passed on as one unparsed string.
            if(interests != null) mVideoAd.getUserSettings().setSearchQuery(interests);
            if(kw != null) mVideoAd.getUserSettings().setKeywordList(kw);
        }

        // The space id of this init's zone, also when the Video is reused. Requests an ad on every
        // init, which runs while initializing and so always counts as available. A non-numeric
        // space id throws NumberFormatException here.
        mVideoAd.getAdSettings().setAdspaceId(Integer.parseInt(spaceId));
        mVideoAd.asyncLoadNewBanner();
    }

    @Override
    public void onReadyToShow() {
        successInitRTBProvider();
    }

    @Override
    public void onWillShow() {
        start();
    }

    @Override
    public void onWillOpenLandingPage() {

        // The Video is dropped before the click is reported, so isAvailable is false from then on.
        destroy();
        click();
    }

    @Override
    public void onWillClose() {

        destroy();
        close();
    }

    @Override
    public void onFailedToLoadAd() {

        // A failed load drops the Video, so the next init builds a fresh one. The failure is
        // reported with an empty reason.
        destroy();
        failureInitRTBProvider("");
    }
}
