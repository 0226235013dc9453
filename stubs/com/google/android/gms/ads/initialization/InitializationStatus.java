// Stand-in for the ad maker's Mobile Ads SDK, which asks the maker's servers: see README.md.
package com.google.android.gms.ads.initialization;

/**
 * What MobileAds.initialize reports once it is done.
 */
public interface InitializationStatus {
}
