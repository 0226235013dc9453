// Stand-in for the ad maker's Mobile Ads SDK, which asks the maker's servers: see README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * Reports completion on the main thread, after this call has returned.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Ignores the context and always completes, reporting no adapter statuses, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
