/*
 * Robolectric tests for the banner and interstitial ads on the learning, test and same screens.
 * Each test opens a screen from the home menu. Most tests first rerun MyApplication.onCreate as a
 * second launch so that ads are allowed. They then let the main looper run and inspect the banner
 * container, the analytics log and how many "The ad was shown." lines were logged. The cases are a
 * banner loading and logging its click, no ads on a first launch or with no network, and an
 * interstitial on every fifth resume.
 */
package com.telsaria.babyfruits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.telsaria.babyfruits.MyApplication;
import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.Screens;
import com.telsaria.babyfruits.util.IpUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The FrameLayout that the screen adds to linear_bottom for the banner. */
    private static ViewGroup bannerContainer(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.linear_bottom)).getChildAt(0);
    }

    /**
     * Calling onCreate again counts as a launch after the first, which is what turns
     * MyApplication.isAdAllowed on.
     */
    private static void secondLaunch() {
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Runs what the ad stand-ins posted; a pending traversal holds it back until a frame passes. */
    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Counts interstitial shows from the app's own log tag. Every interstitial assertion below
     * relies on this count.
     */
    private static long adsShown() {
        return ShadowLog.getLogsForTag("babyfruits").stream()
                .filter(log -> log.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void bannerShowsOnceLoadedAndItsClickIsLoggedWithTheIp() {
        secondLaunch();
        ActivityController<LearningActivity> learning =
                Screens.openFromHome(R.id.iv_imagebutton1a, LearningActivity.class);
        ViewGroup container = bannerContainer(learning.get());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The container is only checked after messages run, because it becomes visible once the
        // banner has loaded.
        settle();
        assertEquals(View.VISIBLE, container.getVisibility());

        banner.performClick();
        String unit = " banner_ad_unit_id=ca-app-pub-0000000000000000/1111111111";
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Exactly two events, click first and then open. Both name the ad unit and the IP that
        // IpUtil reports.
        assertEquals(2, events.size());
        assertEquals("Event: click_event" + unit + " banner_clickIP=" + IpUtil.getNetIp(), events.get(0).msg);
        assertEquals("Event: click_event" + unit + " banner_openIP=" + IpUtil.getNetIp(), events.get(1).msg);

        learning.pause().stop().destroy();
        // Destroying the screen must remove the banner from its container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void testAndSameScreensCarryTheBannerToo() {
        secondLaunch();
        // Each screen is opened from its own new home screen.
        Activity[] screens = {
                Screens.openFromHome(R.id.iv_imagebutton2a, TestActivity.class).get(),
                Screens.openFromHome(R.id.iv_imagebutton3a, SameActivity.class).get()};
        settle();
        for (Activity screen : screens) {
            assertTrue(bannerContainer(screen).getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, bannerContainer(screen).getVisibility());
        }
    }

    @Test
    public void noBannerNorInterstitialWhenAdsAreNotAllowedOrTheNetworkIsDown() {
        // First launch: ads are not allowed yet.
        ActivityController<TestActivity> offAds = Screens.openFromHome(R.id.iv_imagebutton2a, TestActivity.class);
        // Four pause/resume cycles plus the resume from setup reach the fifth resume, where an
        // interstitial would show if ads were on.
        for (int i = 2; i <= 5; i++) {
            offAds.pause().resume();
        }
        settle();
        assertEquals(0, bannerContainer(offAds.get()).getChildCount());
        assertEquals(0, adsShown());

        secondLaunch();
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the screen see no connection on this second launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SameActivity> offline = Screens.openFromHome(R.id.iv_imagebutton3a, SameActivity.class);
        for (int i = 2; i <= 5; i++) {
            offline.pause().resume();
        }
        settle();
        assertEquals(0, bannerContainer(offline.get()).getChildCount());
        assertEquals(0, adsShown());
    }

    @Test
    public void interstitialShowsOnEveryFifthResumeOnly() {
        secondLaunch();
        ActivityController<LearningActivity> learning =
                Screens.openFromHome(R.id.iv_imagebutton1a, LearningActivity.class);
        // setup() was the first resume.
        for (int resume = 2; resume <= 10; resume++) {
            learning.pause().resume();
            settle();
            // Integer division gives the expected count: resumes 2 to 4 expect 0, resumes 5 to 9
            // expect 1, and resume 10 expects 2.
            assertEquals("resume " + resume, resume / 5, adsShown());
        }
    }
}
