// Stand-in for the ad maker's consent SDK, which asks the maker's servers: see README.md.
package com.google.ads.consent;

/**
 * Answers ConsentInformation.requestConsentInfoUpdate.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
