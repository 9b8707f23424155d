// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView,
// written for this project; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A placeholder banner: a solid bar labelled "Test Ad" that always loads. */
public class AdView extends View {

    private static final String LABEL = "Test Ad";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdListener listener = adListener;
                if (listener != null && !destroyed) {
                    listener.onAdClicked();
                    listener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Each call replaces the size, whereas the real SDK throws IllegalStateException once a size
     * is already set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
        invalidate();
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports onAdLoaded on the main looper, after this call has returned, to the listener set then. */
    public void loadAd(AdRequest request) {
        // Unlike the real SDK, which fetches an ad and may call onAdFailedToLoad, this stub
        // ignores the request and ad unit ID and its load never fails.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null && !destroyed) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = adSize == null ? 0 : Math.round(adSize.getWidth() * density);
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = adSize == null ? 0 : Math.round(adSize.getHeight() * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0x3C, 0x40, 0x43));
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(LABEL, getWidth() / 2f, y, textPaint);
    }
}
