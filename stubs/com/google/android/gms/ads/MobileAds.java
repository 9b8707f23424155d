// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds,
// written for this project; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private static volatile RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /** Reports completion on the main looper, after this call has returned. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // This is only stored; unlike the SDK, nothing here reads it, so test device ids change
        // nothing.
        requestConfiguration = configuration;
    }
}
