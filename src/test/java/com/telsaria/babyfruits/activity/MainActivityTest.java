/*
 * Checks the home screen in three tests. Each of the four menu buttons starts its own screen, the
 * options menu holds a settings item that it reports as handled, and back opens a confirm dialog.
 * That dialog's negative button closes the dialog and keeps the home screen open.
 */
package com.telsaria.babyfruits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachMenuButtonOpensItsScreen() {
        MainActivity home = Screens.home().get();
        int[] buttons = {R.id.iv_imagebutton1a, R.id.iv_imagebutton2a, R.id.iv_imagebutton3a, R.id.iv_imagebutton4a};
        Class<?>[] screens = {LearningActivity.class, TestActivity.class, SameActivity.class, MoreProdActivity.class};
        // Each click records one started intent and getNextStartedActivity takes it. The buttons
        // and screens arrays must therefore line up pair by pair.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void optionsMenuHoldsSettings() {
        MainActivity home = Screens.home().get();
        // RoboMenu gives a plain Menu for onCreateOptionsMenu to fill without a real action bar.
        Menu menu = new RoboMenu(home);
        assertTrue(home.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
        assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void backAsksToConfirmAndReturnKeepsTheScreen() {
        MainActivity home = Screens.home().get();
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Frames wait for the clock on the home screen; let one pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // The dialog only counts as dismissed after the frame let through above.
        assertFalse(dialog.isShowing());
        // Not finishing shows that back alone does not close home before the user confirms.
        assertFalse(home.isFinishing());
    }
}
