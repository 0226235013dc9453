// Stand-in for the ad maker's Mobile Ads SDK, which asks the maker's servers: see README.md.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
