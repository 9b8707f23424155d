// Stand-in for the Google Mobile Ads SDK class
// com.google.android.gms.ads.interstitial.InterstitialAd, written for this project;
// not the real SDK.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Always fills with a test ad; showing it reports "showed". */
public final class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Delivers a loaded ad on the main looper, after this call has returned. */
    public static void load(Context context, final String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the test ad: the callback set then is told it was shown. */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            // Unlike the SDK, no ad appears and onAdDismissedFullScreenContent never follows, so
            // dismiss handlers never run.
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
    }
}
