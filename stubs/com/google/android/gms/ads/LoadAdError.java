// Stand-in for the ad maker's Mobile Ads SDK, which asks the maker's servers: see README.md.
package com.google.android.gms.ads;

/**
 * Why an ad did not load. The stand-in's ads always load.
 */
public class LoadAdError {
}
