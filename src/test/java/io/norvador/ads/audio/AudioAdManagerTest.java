/*
 * Checks that AudioAdManager.createAudioAd throws IllegalStateException until the SDK's
 * credentials include an "Instreamatic" network with an "audio" entry, and returns an ad once they
 * do. Each step answers the server's /credentials path and initializes the SDK again.
 */
package io.norvador.ads.audio;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.testsupport.Events;
import io.norvador.ads.testsupport.Harness;
import io.norvador.ads.testsupport.AppWithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioAdManagerTest extends AppWithServer {


    /**
     * Waiting for isSDKInitialized makes createAudioAd run only after the credentials answer has
     * been handled.
     */
    private void initialize(String networks) throws Exception {
        server.answer("/credentials", "{\"status\":\"ok\",\"networks\":{" + networks + "}}");
        AdMediationSDK.initializeSDK(activity, "key-8", 0, false, new Events());
        waitFor(AdMediationSDK::isSDKInitialized);
    }

    @Test
    public void createsAnAudioAdOnceTheSdkHasTheAudioNetwork() throws Exception {
        // An error status leaves the SDK without the audio network, so creating an ad throws.
        server.answer("/credentials", "{\"status\":\"error\"}");
        AdMediationSDK.initializeSDK(activity, "key-8", 0, false, new Events());
        assertThrows(IllegalStateException.class, () -> AudioAdManager.createAudioAd(activity));

        initialize("\"Instreamatic\":{\"audio\":{\"credentials\":{\"key\":\"k\"}}}");
        assertNotNull(AudioAdManager.createAudioAd(activity));

        // The network alone is not enough: with only a "reward" entry, creation throws again.
        initialize("\"Instreamatic\":{\"reward\":{\"credentials\":{\"key\":\"k\"}}}");
        assertThrows(IllegalStateException.class, () -> AudioAdManager.createAudioAd(activity));
    }
}
