/*
 * Keeps one looping background-music player across start requests. A start with "playing" true
 * creates and starts the player only when none exists. Any other start, a null intent included,
 * releases it but leaves the service running. onDestroy releases it as well.
 */
package com.telsaria.babyfruits.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.telsaria.babyfruits.R;

/** Background music: extra "playing" true loops R.raw.bg_music, false stops it. */
public class SoundService extends Service {
    private MediaPlayer mPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean playing = intent != null && intent.getBooleanExtra("playing", false);
        // A second true request while music plays passes both branches, so the loop is not
        // restarted from its beginning.
        if (!playing) {
            release();
        } else if (mPlayer == null) {
            // create() returns null if the clip cannot be loaded.
            mPlayer = MediaPlayer.create(this, R.raw.bg_music);
            if (mPlayer != null) {
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
