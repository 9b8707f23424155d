/*
 * Shared base for the app's screens that adds Google Mobile Ads. A subclass calls loadBannerAd
 * with a container it owns, and the container becomes visible once an ad arrives. Banner clicks
 * and opens are logged to Firebase Analytics with the address returned by IpUtil.getNetIp. Each
 * onResume raises a per-instance counter, and on the fifth resume an interstitial is requested and
 * shown from its own load callback. onDestroy tears down the banner, empties the container and
 * drops any held interstitial, so subclasses that override it must call super.
 */
package com.telsaria.babyfruits.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.telsaria.babyfruits.MyApplication;
import com.telsaria.babyfruits.util.CommonUtil;
import com.telsaria.babyfruits.util.IpUtil;
import com.telsaria.babyfruits.util.LogUtils;

public class BaseActivity extends Activity {
    /**
     * Set only when loadBannerAd passes its checks; onDestroy destroys it and resets it to null.
     */
    private AdView mAdView;//广告条
    private ViewGroup mBannerContainer;//广告条容器
    /**
     * Held from a successful load until the ad is shown. The show callback, a failed load and
     * onDestroy each set it back to null.
     */
    private InterstitialAd mInterstitialAd;//插页式广告
    /**
     * Counts onResume calls, including the first one after onCreate; it is reset to 0 each time it
     * reaches 5.
     */
    private int pauseCounts = 0;//Activity切换计数器

    public void loadBannerAd(Activity activity, ViewGroup bannerContainer) {
        // With no network, or with ads turned off in MyApplication, nothing is created and the
        // container is left as it is.
        if (CommonUtil.isNetworkAvailable(activity) && MyApplication.isAdAllowed) {
            // Built on the application context, so the view itself does not hold the activity.
            mAdView = new AdView(activity.getApplicationContext());
            mBannerContainer = bannerContainer;
            mBannerContainer.addView(mAdView);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            AdRequest adRequest = new AdRequest.Builder().build();

            // The size adapts to the current screen width; see getAdSize.
            mAdView.setAdSize(getAdSize(activity));
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container is made visible only after a successful load, so a banner that
                    // never loads leaves it as the layout set it.
                    super.onAdLoaded();
                    //加载成功，显示出来
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    //记录广告被点击，以及点击用户地址
                    // The address lookup runs inside the click callback; the unit id here must
                    // match the one set on the view above to keep events attributable.
                    String clickIP = IpUtil.getNetIp();
                    Bundle params = new Bundle();
                    params.putString("banner_ad_unit_id", "ca-app-pub-0000000000000000/1111111111");
                    params.putString("banner_clickIP", clickIP);
                    MyApplication.mFirebaseAnalytics.logEvent("click_event", params);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    //记录广告主页打开，以及用户地址
                    String openIP = IpUtil.getNetIp();
                    // Logged under the same click_event name as clicks, and told apart from them
                    // by the banner_openIP key instead of banner_clickIP.
                    Bundle params = new Bundle();
                    params.putString("banner_ad_unit_id", "ca-app-pub-0000000000000000/1111111111");
                    params.putString("banner_openIP", openIP);
                    MyApplication.mFirebaseAnalytics.logEvent("click_event", params);
                }
            });
        }
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive banner of that
     * width in the current orientation. For example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates toward zero, so a fractional dp width is rounded down.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Requests an interstitial and shows it straight from the load callback, with no separate show
     * step. The callback runs later, so the activity may have finished by then, which the check
     * before show covers.
     */
    public void loadIadAutoShow(final Activity activity){
        if (CommonUtil.isNetworkAvailable(activity) && MyApplication.isAdAllowed) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity.getApplicationContext(),"ca-app-pub-0000000000000000/2222222222",
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            LogUtils.w( "onAdLoaded");
                            //自动展示插页广告
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    LogUtils.d("The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    LogUtils.d("The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Make sure to set the mInterstitialAd to null so you don't show the ad a second time.
                                    mInterstitialAd = null;
                                    LogUtils.d("The ad was shown.");
                                }
                            });

                            // Not shown on a screen that was finished or destroyed during the
                            // load.
                            if (mInterstitialAd != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                mInterstitialAd.show(activity);
                            } else {
                                LogUtils.d("The interstitial ad wasn't ready yet.");
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            LogUtils.w(loadAdError.getMessage());
                            // Drops any ad kept from an earlier load, which onDestroy would
                            // otherwise still see.
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared first because the anonymous listener captures this activity and
        // the container.
        if (null != mAdView) {
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
        }
        // Removes the destroyed banner from the container; the container itself stays in its
        // parent.
        if (null != mBannerContainer) {
            mBannerContainer.removeAllViews();
        }

        if (null != mInterstitialAd) {
            mInterstitialAd.setFullScreenContentCallback(null);
            mInterstitialAd = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: resumes 1 through 4 only log. The fifth calls loadIadAutoShow and sets the
        // count back to 0, so the next attempt comes five resumes later, even if this one had no
        // network.
        pauseCounts++;
        LogUtils.w("pauseCounts = " + pauseCounts);
        if (pauseCounts == 5) {
            loadIadAutoShow(BaseActivity.this);
            pauseCounts = 0;
        }
    }
}
