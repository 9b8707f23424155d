/*
 * Opens the quiz from the home screen and checks it only through its views and fields. Each choice
 * image carries its card number as a tag. tap finds a choice by that tag, clicks it and checks the
 * result popup, and press closes the popup with its replay, next or back button. Answer counters
 * are read as four digit images, and three media players are read by reflection once the screen is
 * destroyed.
 */
package com.telsaria.babyfruits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.Screens;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private static final int[] CHOICES = {R.id.select_answer1, R.id.select_answer2, R.id.select_answer3, R.id.select_answer4};

    private static TestActivity open() {
        return Screens.openFromHome(R.id.iv_imagebutton2a, TestActivity.class).get();
    }

    /**
     * Gives the resource id that the ImageView's drawable was created from, read through its
     * shadow. The view must be an ImageView holding a drawable, or this throws.
     */
    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a choice that is (right) or is not the card; its popup shows and tells which. */
    private static PopupWindow tap(TestActivity quiz, int card, boolean right) {
        for (int id : CHOICES) {
            View choice = quiz.findViewById(id);
            // card is boxed, so tags must be Integers to match. With right false, the first choice
            // in CHOICES order whose tag differs is tapped. A null tag throws here.
            if (choice.getTag().equals(card) == right) {
                choice.performClick();
                // This is the newest popup the app has shown, so the click must open it before
                // returning for this to be that choice's popup.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(popup.isShowing());
                assertEquals(right ? R.drawable.result_right : R.drawable.result_wrong,
                        image(popup.getContentView(), R.id.dialog_title));
                return popup;
            }
        }
        throw new AssertionError("card " + card + " is not a choice");
    }

    /** Presses a popup button; the popup closes. */
    private static void press(PopupWindow popup, int button) {
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void rightAndWrongChoicesOpenTheirPopupAndCount() {
        TestActivity quiz = open();
        View screen = quiz.getWindow().getDecorView();
        press(tap(quiz, 0, true), R.id.test_replay);
        // Slot 4 holds the units digit: one right answer shows 1 there, while the wrong counter
        // stays at 0.
        assertEquals(R.drawable.img_1, image(screen, R.id.right_num4));
        assertEquals(R.drawable.img_0, image(screen, R.id.wrong_num4));

        press(tap(quiz, 0, false), R.id.test_replay);
        assertEquals(R.drawable.img_1, image(screen, R.id.right_num4));
        assertEquals(R.drawable.img_1, image(screen, R.id.wrong_num4));
    }

    @Test
    public void twoDigitCountReadsAsWritten() {
        TestActivity quiz = open();
        for (int i = 0; i < 12; i++) press(tap(quiz, 0, true), R.id.test_replay);
        View screen = quiz.getWindow().getDecorView();
        int[] slots = {R.id.right_num1, R.id.right_num2, R.id.right_num3, R.id.right_num4};
        // Twelve right answers read 0, 0, 1, 2 from slot 1 to slot 4, with the leading slots
        // padded with zeros.
        int[] shown = {R.drawable.img_0, R.drawable.img_0, R.drawable.img_1, R.drawable.img_2};
        for (int i = 0; i < 4; i++) assertEquals(shown[i], image(screen, slots[i]));
    }

    @Test
    public void leavingTheQuizReleasesItsPlayers() {
        ActivityController<TestActivity> controller = Screens.openFromHome(R.id.iv_imagebutton2a, TestActivity.class);
        // After destroy, mp, mp1 and mp2 must each be in END. The fields are found by name, so
        // renaming one fails only at run time.
        controller.pause().stop().destroy();
        for (String player : new String[] {"mp", "mp1", "mp2"}) {
            MediaPlayer mp = ReflectionHelpers.getField(controller.get(), player);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        }
    }

    @Test
    public void cardsWrapAtBothEndsAndReplayKeepsTheCard() {
        TestActivity quiz = open();
        // From card 0, prev lands on 43. Then test_next from 43 gives 0, test_prev from 0 gives
        // 43, two replays stay on 43, and img_next gives 0 again. Each tap fails if the named card
        // is not among the choices.
        quiz.findViewById(R.id.img_prev).performClick();
        press(tap(quiz, 43, true), R.id.test_next);
        press(tap(quiz, 0, true), R.id.test_prev);
        press(tap(quiz, 43, true), R.id.test_replay);
        press(tap(quiz, 43, true), R.id.test_replay);
        quiz.findViewById(R.id.img_next).performClick();
        tap(quiz, 0, true);
    }

    @Test
    public void eachCardHasFourDistinctChoicesHoldingIt() {
        TestActivity quiz = open();
        // Walks cards 0 to 9 by img_next. A set of four tags means no two choices share a card.
        for (int card = 0; card < 10; card++) {
            Set<Object> cards = new HashSet<>();
            for (int id : CHOICES) {
                ImageView choice = quiz.findViewById(id);
                assertNotNull(choice.getDrawable());
                cards.add(choice.getTag());
            }
            assertEquals(4, cards.size());
            assertTrue(cards.contains(card));
            quiz.findViewById(R.id.img_next).performClick();
        }
    }
}
