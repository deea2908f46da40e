/*
 * Rewarded provider on a Smaato RewardedVideo that declares itself RTB, so ad load results go to
 * successInitRTBProvider and failureInitRTBProvider. Missing ids still go to loadFail. init checks
 * the publisher and space ids and builds the video with user targeting for the current activity,
 * then sets the space id and requests an ad. showAd shows the held video and then runs init again
 * for the same zone. Clicks, closes and load failures drop the video reference, so the next init
 * builds a new one.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;
import io.norvador.ads.mediation.interstitialads.InterstitialProviderBase;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderSmaato extends InterstitialProviderBase implements RewardedVideoListener {
    public static final String KEY_SPACE_ID = "spaceId";
    public static final String KEY_PUBLISHER_ID = "publisherId";

    /**
     * Null before init and after destroy. A null video makes showAd fail, isAvailable false and
     * init rebuild it.
     */
    private RewardedVideo rewardedVideo;

    /**
     * The activity is held weakly. A collected activity makes init rebuild the video and keeps
     * showAd from starting a reload.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public ProviderSmaato(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    static boolean isProviderInstalled()
    {
        try
        {
            // Probing for RewardedVideo tells whether the Smaato SDK is present without linking to
            // it.
            Class.forName("com.smaato.soma.video.RewardedVideo");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
    @Override
    public void showAd(String zone) {

        if (rewardedVideo == null)
        {
            showFailed();
            return;
        }

        rewardedVideo.show();

        // The reload runs init with the stored activity, so the activity check matches and the
        // held video is reused. Only the space id is set and a new ad is requested.
        Activity activity = mActivity.get();
        if (activity != null) initializeProviderSDK(activity, zone);
    }

    @Override
    public boolean isRTB() {
        // Tells the base class to treat this provider as RTB.
        return true;
    }
    @UiThread
    @CallSuper
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {
        // Does nothing while no video is held. Only DESTROY has an effect; RESUME and other
        // actions are ignored.
        if (rewardedVideo == null) return;

        switch (action)
        {
            case DESTROY:
                destroy();
                break;
        }
    }

    @UiThread
    @Override
    public void stop()
    {
        destroy();
    }

    /**
     * Only the reference is cleared, and no SDK release call is made.
     */
    private void destroy()
    {
        if (rewardedVideo != null)
        {
            rewardedVideo = null;
        }
    }

    private String getSpaceId(@Nullable String zone)
    {
        // A zone-specific id from the config comes first, with the spaceId credential as fallback.
        // If both are null, init ends with loadFail("spaceId is null").
        String spaceId = getAdNetworkConfig().getZone(zone);
        if (spaceId == null) spaceId = getAdNetworkConfig().getCredentials().get(KEY_SPACE_ID);
        return spaceId;
    }

    @Override
    protected void init(Activity activity, @Nullable String zone) {
        String publisherId = getAdNetworkConfig().getCredentials().get(KEY_PUBLISHER_ID);
        if (publisherId == null)
        {
            loadFail("publisherId is null");
            return;
        }
        String spaceId = getSpaceId(zone);
        if (spaceId == null)
        {
            loadFail("spaceId is null");
            return;
        }

        Activity cActivity = mActivity.get();
        // The video is rebuilt when the stored activity was collected, differs from this one, or
        // destroy cleared it. Otherwise targeting is not applied again.
        if (cActivity == null || !cActivity.equals(activity) || rewardedVideo == null)
        {
            mActivity = new WeakReference<>(activity);

            // Any old video reference is dropped before a new one is made for this activity.
            destroy();

            rewardedVideo = new RewardedVideo(activity);
            // This object receives all playback and load events of the new video.
            rewardedVideo.setRewardedVideoListener(this);
            // The publisher id must be a decimal integer. A non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            rewardedVideo.getAdSettings().setPublisherId(Integer.parseInt(publisherId));

            MediationContext mediationContext = getMediationContext();
            // Targeting values are read from the mediation context by name, and each may be null.
            String age = mediationContext.getTargetingParam("age");
            String interests = mediationContext.getTargetingParam("interests");
            String kw = mediationContext.getTargetingParam("keywords");
            String gender = mediationContext.getTargetingParam("gender");
            String lat = mediationContext.getTargetingParam("latitude");
            String lon = mediationContext.getTargetingParam("longitude");

            // Each targeting value is applied only when present. An age that is not an integer,
            // or a latitude or longitude that is not a decimal number, is ignored.
            try
            {
                if (age != null)
                    rewardedVideo.getUserSettings().setAge(Integer.parseInt(age));
            }
            catch (NumberFormatException ignored)
            {
            }
            try
            {
                if (lat != null)
                    rewardedVideo.getUserSettings().setLatitude(Double.parseDouble(lat));
            }
            catch (NumberFormatException ignored)
            {
            }
            try
            {
                if (lon != null)
                    rewardedVideo.getUserSettings().setLongitude(Double.parseDouble(lon));
            }
            catch (NumberFormatException ignored)
            {
            }
            // Only the exact lowercase values male and female set a gender; any other value leaves
            // it unset.
            if (gender != null && gender.equals("male"))
                rewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else if (gender != null && gender.equals("female"))
                rewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            // interests is sent as the search query and keywords as the keyword list, each only
            // when present.
            if (interests != null)
                rewardedVideo.getUserSettings().setSearchQuery(interests);
            if (kw != null)
                    rewardedVideo.getUserSettings().setKeywordList(kw);
        }

        // The space id of this init's zone, also when the video is reused; a non-numeric one throws
        // NumberFormatException. Requests an ad on every init, which runs while initializing and
        // so always counts as available. The result arrives in onReadyToShow or onFailedToLoadAd.
        rewardedVideo.getAdSettings().setAdspaceId(Integer.parseInt(spaceId));
        rewardedVideo.asyncLoadNewBanner();
    }

    @Override
    public boolean isAvailable(@Nullable String zone) {
        // Checks only that a video is held, not that its ad finished loading.
        return super.isAvailable(zone) && rewardedVideo != null;
    }

    @Override
    public void onRewardedVideoStarted() {
        start();
    }

    /**
     * The quartile callbacks report nothing, so only start and completion reach the base class.
     */
    @Override
    public void onFirstQuartileCompleted() {

    }

    @Override
    public void onSecondQuartileCompleted() {

    }

    @Override
    public void onThirdQuartileCompleted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardComplete();
    }

    @Override
    public void onReadyToShow() {
        // A ready video completes RTB initialization successfully.
        successInitRTBProvider();
    }

    @Override
    public void onWillShow() {

    }

    @Override
    public void onWillOpenLandingPage() {
        // The video is dropped before the click is reported, so the next init builds a new one.
        destroy();
        click();
    }

    @Override
    public void onWillClose() {
        // The video is dropped before close is reported, so the next init builds a new one.
        destroy();
        close();
    }

    @Override
    public void onFailedToLoadAd() {
        // The video is dropped and RTB initialization fails with an empty reason.
        destroy();
        failureInitRTBProvider("");
    }
}
