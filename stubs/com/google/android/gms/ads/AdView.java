// Stand-in for the ad maker's Mobile Ads SDK, which asks the maker's servers: see README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * A plain placeholder banner. It shows once a request has loaded, saying whether the request asked
 * for non-personalized ads (the "npa" extra set to "1"). A click opens the ad, which closes at once.
 */
public class AdView extends TextView implements View.OnClickListener {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attributes) {
        // Extends TextView here; the SDK's AdView is a ViewGroup that needs an ad size and unit
        // id, which this one never asks for.
        super(context, attributes);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setPadding(24, 12, 24, 12);
        setVisibility(View.INVISIBLE);
        setOnClickListener(this);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports the ad loaded on the main thread, after this call has returned.
     */
    public void loadAd(AdRequest adRequest) {
        Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        final boolean nonPersonalized = extras != null && "1".equals(extras.getString("npa"));
        // onAdFailedToLoad is never called, unlike in the SDK, where requests can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText(nonPersonalized ? "Ad (non-personalized)" : "Ad");
                setVisibility(View.VISIBLE);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
