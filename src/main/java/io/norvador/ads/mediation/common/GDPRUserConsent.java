/*
 * Whether the user agreed to data use under GDPR; MediationContext starts at NOT_CONSENT.
 */
package io.norvador.ads.mediation.common;

public enum GDPRUserConsent {
    CONSENT, NOT_CONSENT
}
