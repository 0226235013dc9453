// Stand-in for the ad maker's consent SDK, which asks the maker's servers: see README.md.
package com.google.ads.consent;

/**
 * Told what a ConsentForm does. Every method does nothing until overridden.
 */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
