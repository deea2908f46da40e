package io.norvador.ads.mediation.common;

/**
 * The activity events that are handed to the providers.
 */
public enum ProviderUpdateAction {
    RESUME, PAUSE, DESTROY
}
