/*
 * Drives the music and effect services by calling onStartCommand directly under Robolectric. It
 * checks which clip a win request loads, that a quit request ends that player and stops the
 * service, and that music still plays after a second of looper time until a stop request ends it.
 */
package com.telsaria.babyfruits.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;

import com.telsaria.babyfruits.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundServicesTest {

    @Test
    public void effectPlaysUntilQuitAndMusicLoopsUntilStopped() {
        // Every source reports a 100 ms duration and no preparation delay, so the one-second idle
        // below covers ten clip lengths.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Service music = Robolectric.buildService(SoundService.class).create().get();
        Service effects = Robolectric.buildService(EffectService.class).create().get();
        MediaPlayer bg = start(music, new Intent().putExtra("playing", true));
        MediaPlayer win = start(effects, new Intent().putExtra("what", "win"));
        assertEquals(R.raw.win, shadowOf(win).getSourceResId());
        start(effects, new Intent().putExtra("what", "quit"));
        assertEquals(END, shadowOf(win).getState());
        assertTrue(shadowOf(effects).isStoppedBySelf());

        // Clips last 100 ms; music loops.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bg.isPlaying());
        start(music, new Intent().putExtra("playing", false));
        assertEquals(END, shadowOf(bg).getState());
    }

    /**
     * Reads the private mPlayer field by reflection after each start, so renaming that field
     * breaks this helper only at run time.
     */
    private static MediaPlayer start(Service service, Intent intent) {
        service.onStartCommand(intent, 0, 0);
        return ReflectionHelpers.getField(service, "mPlayer");
    }
}
