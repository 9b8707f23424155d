package com.telsaria.babyfruits;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void firstLaunchLeavesAdsOffAndTheNextTurnsThemOn() {
        // The host has created MyApplication once: the first launch.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertFalse(MyApplication.isAdAllowed);

        // adOrComment_allowed_date lies far in the past, so one earlier launch is enough.
        app.onCreate();
        assertTrue(MyApplication.isAdAllowed);
    }
}
