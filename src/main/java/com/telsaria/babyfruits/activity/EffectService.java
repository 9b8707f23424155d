package com.telsaria.babyfruits.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.telsaria.babyfruits.R;

/**
 * Sound effects: extra "what" is "selected", "win" or "effect" to play that clip once, or "quit"
 * to stop and end the service.
 */
public class EffectService extends Service {
    private MediaPlayer mPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String what = intent == null ? null : intent.getStringExtra("what");
        if ("selected".equals(what)) {
            play(R.raw.selected);
        } else if ("win".equals(what)) {
            play(R.raw.win);
        } else if ("effect".equals(what)) {
            play(R.raw.effect);
        } else if ("quit".equals(what)) {
            release();
            stopSelf();
        }
        // NOT_STICKY: if the process is killed, the service is not restarted just to replay a
        // clip.
        return START_NOT_STICKY;
    }

    /** Plays the clip once, cutting off any clip still playing. */
    private void play(int resId) {
        // Releasing first keeps at most one player, so a new clip cuts off the old one instead of
        // playing over it.
        release();
        // create() returns null if the clip cannot be loaded.
        mPlayer = MediaPlayer.create(this, resId);
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the current player can complete, since older ones were released.
                    release();
                }
            });
            mPlayer.start();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field marks that no player is held, so a second release, from quit and
            // then onDestroy, does nothing.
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
