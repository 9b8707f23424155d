/*
 * Plays the pairs game on the same screen. newGame presses the button, sees all 16 cards face up
 * and then covered, and returns the static deal, SameActivity.picNums. Taps use performItemClick,
 * while touches send real motion events, so a card that has shrunk away is missed. Each started
 * service intent is read back as its "what" or "playing" extra. This lets the tests check the
 * exact order of music and effect requests along with the timer, toasts and card faces.
 */
package com.telsaria.babyfruits.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SameActivityTest {
    private ActivityController<SameActivity> controller;
    private SameActivity same;
    private GridView grid;

    @Before
    public void setUp() {
        controller = Screens.openFromHome(R.id.iv_imagebutton3a, SameActivity.class);
        same = controller.get();
        grid = same.findViewById(R.id.gridview);
    }

    @Test
    public void wholeGameFromNewGameToTheWin() {
        // Two music starts come before any game event in this queue.
        List<String> expected = new ArrayList<>(List.of("true", "true"));
        matchAllPairs(newGame());
        // Each of the eight matched pairs plays one "selected" effect.
        expected.addAll(Collections.nCopies(8, "selected"));
        idle(500);
        // After the last match settles, the music stops and the win clip plays.
        expected.addAll(List.of("false", "win"));
        assertEquals(expected, started());
        assertEquals("恭喜你赢得胜利", ShadowToast.getTextOfLatestToast());
        assertTimerStopped();
        View card = grid.getChildAt(15);
        // Scale and alpha both at zero mean the last card has fully shrunk and faded.
        assertEquals(0f, card.getScaleX() + card.getAlpha(), 0f);
    }

    @Test
    public void newGameDuringTheLastExplosionRestoresEveryCard() {
        matchAllPairs(newGame());
        newGame();
        for (int i = 0; i < 16; i++) {
            View card = grid.getChildAt(i);
            // A sum of 3 means both scales and alpha are back at 1 after the new deal.
            assertEquals(3f, card.getScaleX() + card.getScaleY() + card.getAlpha(), 0f);
        }
        touch(grid.getChildAt(15)); // in the last pair
        // Card 15 was in the last exploded pair. Its touch now turns it face up, leaving 15 of the
        // 16 cards covered.
        assertEquals(15, covered());
    }

    @Test
    public void aMatchedPairTouchedAgainDuringItsExplosionDoesNotScore() {
        int[] nums = newGame();
        int b = 1;
        // Scans for b, the card whose value matches card 0.
        while (nums[b] != nums[0]) {
            b++;
        }
        // Empties the queue so that only the requests from here on are checked.
        started();
        tap(0);
        tap(b);
        idle(500);
        // The pair has just matched and is still shrinking: touch both cards again.
        touch(grid.getChildAt(0));
        touch(grid.getChildAt(b));
        idle(500);
        // Only the first match scores. Touching the shrinking cards again plays nothing more.
        assertEquals(List.of("selected"), started());
    }

    @Test
    public void aMissCoversBothCardsAndHomeStopsTimerAndSounds() {
        ImageView sound = same.findViewById(R.id.iv_sound);
        sound.performClick();
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        int[] nums = newGame();
        int b = 1;
        // Scans for the first card whose value differs from card 0, to make a miss.
        while (nums[b] == nums[0]) {
            b++;
        }
        tap(0);
        tap(b);
        // Both tapped cards stay face up until the cover-back delay, which ends within 500 ms.
        assertEquals(14, covered());
        idle(500);
        assertEquals(16, covered());

        same.findViewById(R.id.iv_home).performClick();
        // After the first music start, the sound button sends false and then true, and the new
        // game starts music again. The miss plays the effect clip, and home ends the effects
        // service and then stops the music.
        assertEquals(List.of("true", "false", "true", "true", "effect", "quit", "false"), started());
        assertTrue(same.isFinishing());
        assertTimerStopped();
        controller.pause().stop().destroy();
    }

    @Test
    public void destroyingTheGameReleasesItsPlayer() {
        controller.pause().stop().destroy();
        MediaPlayer mp = ReflectionHelpers.getField(same, "mp");
        // END is the player's state once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    private int[] newGame() {
        View button = same.findViewById(R.id.btn_newgame);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // 50 ms after the press all cards are face up. About three seconds later they are covered
        // and the timer text is checked.
        idle(50);
        assertEquals(0, covered());
        idle(3000);
        assertEquals("4秒", timer());
        assertEquals(16, covered());
        // Reads the static deal, so the test knows each card's value.
        return SameActivity.picNums;
    }

    // Taps each pair; the last tap's check, the win, has just run on return.
    private void matchAllPairs(int[] nums) {
        // With b always below a, each matching pair is tapped once.
        for (int a = 0; a < 16; a++) {
            for (int b = 0; b < a; b++) {
                if (nums[a] == nums[b]) {
                    tap(a);
                    tap(b);
                    idle(500);
                }
            }
        }
    }

    // A finger's tap at the card's centre, which finds no cell if the card is shrunk away.
    private void touch(View card) {
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart count as a click on whichever cell lies
        // under that point.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    private void assertTimerStopped() {
        String time = timer();
        // If the text is unchanged after two seconds, the timer no longer ticks.
        idle(2000);
        assertEquals(time, timer());
    }

    private String timer() {
        return ((TextView) same.findViewById(R.id.tv_timer)).getText().toString();
    }

    private void tap(int i) {
        // The position also serves as the item id.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    private int covered() {
        int n = 0;
        for (int i = 0; i < 16; i++) {
            ImageView card = grid.getChildAt(i).findViewById(R.id.iv_gridview_item);
            // A card counts as covered when its image was created from question_mark.
            n += shadowOf(card.getDrawable()).getCreatedFromResId() == R.drawable.question_mark ? 1 : 0;
        }
        return n;
    }

    // Frames wait for the clock: move it in steps.
    private void idle(long ms) {
        // The wait is rounded up to whole 50 ms steps, so 200 gives 4 steps and 1 gives one step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    // Extras of the services started since the last call.
    private List<String> started() {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(same).getNextStartedService()) != null; ) {
            // Each service intent carries one of the two extras. String.valueOf turns a boolean
            // "playing" into "true" or "false".
            out.add(String.valueOf(i.getExtras().get(i.hasExtra("what") ? "what" : "playing")));
        }
        return out;
    }
}
