// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize,
// written for this project; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    /** Plain rule: 50 dp high, or 90 dp when at least 728 dp wide. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The context is ignored here, unlike the SDK, which reads the screen.
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
