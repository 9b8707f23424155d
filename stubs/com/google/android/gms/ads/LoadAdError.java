// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError,
// written for this project; not the real SDK.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
