/*
 * Builds AudioAd objects for playback, but only after the mediation SDK is initialized and has an
 * audio config for the "Instreamatic" network. The ad receives the context, SDK key, credentials
 * and plugin.
 */
package io.norvador.ads.audio;

import android.content.Context;

import io.norvador.ads.base.SdkPlugin;
import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.rtb.AudioAd;

/**
 * Ad Manager class to configure and construct AudioAd objects for playback. It needs a context
 * object to construct them.
 */
public class AudioAdManager {
    /**
     * Callers must initialize AdMediationSDK first, or they get IllegalStateException before
     * anything is built.
     */
    public static AudioAd createAudioAd(Context context) throws IllegalStateException {

        if (!AdMediationSDK.isSDKInitialized()) {
            throw new IllegalStateException("SDK not initialized");
        }

        MediationContext mediationContext = AdMediationSDK.getMediationContext();
        AdNetworkConfig config = mediationContext.getAdNetworkConfig("Instreamatic", "audio");
        // Without this audio entry there are no credentials to pass, so creation stops here.
        if (config == null) {
            throw new IllegalStateException("SDK configured incorrectly");
        }

        SdkPlugin plugin = SdkPlugin.fromName(AdMediationSDK.pluginName());

        return new AudioAd(context, mediationContext.getSdkKey(), config.getCredentials(),  null, plugin);
    }
}
