package com.telsaria.babyfruits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telsaria.babyfruits.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Test helper: starts screens the way the app does, from the home screen's menu buttons. */
public final class Screens {
    private Screens() {}

    /** Starts the home screen; frames wait for the clock so its endless animations can idle. */
    public static ActivityController<MainActivity> home() {
        ShadowChoreographer.setPaused(true);
        // Every clip plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Presses a home menu button and starts the screen that it asks for, as the app does; home
     * stays behind it. Frames still wait for the clock, so one frame is let pass to lay it out:
     * use idleFor, not idle, to let messages run after a view changes.
     */
    public static <T extends Activity> ActivityController<T> openFromHome(int buttonId, Class<T> screen) {
        // Each call builds its own home screen, so a test that opens several screens gets one home
        // per screen.
        MainActivity home = home().get();
        // The click only records the intent. The screen is then built from that intent, so it
        // receives the extras the button set.
        home.findViewById(buttonId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        // One 50 ms step lets a frame pass, which lays out the new screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller;
    }
}
