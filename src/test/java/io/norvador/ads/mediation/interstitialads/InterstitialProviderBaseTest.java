/*
 * Checks InterstitialProviderBase's availability rules with a minimal subclass whose init reports
 * success, failure or nothing, as each step sets. A provider is unavailable before initialization,
 * and available while its load is pending and after a successful load. It is unavailable after a
 * failed load, and whenever the running API level is below getMinAndroidApiVer. Load results reach
 * the recording listener in order.
 */
package io.norvador.ads.mediation.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.testsupport.Events;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialProviderBaseTest {

    /**
     * Listener handed to the provider; the test reads it by index in arrival order.
     */
    private final Events events = new Events();

    /** Loads as told: "" succeeds, any other text fails with it, null leaves it loading. */
    private class Provider extends InterstitialProviderBase {
        /**
         * Set before each initializeProviderSDK call to pick the outcome of the next init.
         */
        String loadResult;
        /**
         * Zero by default, so any API level passes until the test raises it.
         */
        int minApi;

        Provider() {
            // The base class gets a "video" config with empty credentials and no zone map, a fresh
            // MediationContext and the recording listener.
            super("video", Collections.singletonMap("video", new AdNetworkConfig(Collections.emptyMap(), null)),
                    new MediationContext(), events);
        }

        @Override
        protected void init(Activity activity, String zone) {
            if ("".equals(loadResult)) {
                loadSuccess();
            } else if (loadResult != null) {
                loadFail(loadResult);
            }
        }

        @Override
        public int getMinAndroidApiVer() {
            return minApi;
        }

        @Override public void showAd(String zone) {}
        @Override public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {}
        @Override public void stop() {}
    }

    @Test
    public void availableWhileLoadingAndAfterALoadOnAHighEnoughApi() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Provider provider = new Provider();
        assertFalse(provider.isAvailable(null));

        // loadResult is still null, so init reports nothing; a load still in progress already
        // counts as available.
        provider.initializeProviderSDK(activity, null);
        assertTrue(provider.isAvailable(null));

        provider.loadResult = "no fill";
        provider.initializeProviderSDK(activity, null);
        // loadFail with "no fill" both clears availability and reaches the listener as "failed: no
        // fill".
        assertFalse(provider.isAvailable(null));
        assertEquals("failed: no fill", events.list.get(0));

        provider.loadResult = "";
        provider.initializeProviderSDK(activity, null);
        // Re-initializing the same provider after a failure brings it back to available.
        assertTrue(provider.isAvailable(null));
        assertEquals("loaded", events.list.get(1));

        // The minimum is set one above the running API level, so even a loaded provider reports
        // unavailable.
        provider.minApi = Build.VERSION.SDK_INT + 1;
        assertFalse(provider.isAvailable(null));
    }
}
