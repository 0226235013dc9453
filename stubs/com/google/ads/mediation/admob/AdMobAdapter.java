// Stand-in for the ad maker's Mobile Ads SDK, which asks the maker's servers: see README.md.
package com.google.ads.mediation.admob;

/**
 * Names the ad network whose extras an AdRequest carries.
 */
public class AdMobAdapter {
}
