// Stand-in for the ad maker's consent SDK, which asks the maker's servers: see README.md.
package com.google.ads.consent;

/**
 * The user's choice about ads: unknown until the consent form is answered.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
