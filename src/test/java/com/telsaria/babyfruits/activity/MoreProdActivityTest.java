/*
 * Tests the more-apps grid. tapItem3 checks the third item's name and icon, taps it and checks
 * that the title changes. A store is present in the first test, which expects a market view intent
 * for that app in a new task. In the second test no activity can take the intent, so a notice
 * dialog must show and close after two seconds.
 */
package com.telsaria.babyfruits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreProdActivityTest {

    private static MoreProdActivity tapItem3() {
        MoreProdActivity more = Screens.openFromHome(R.id.iv_imagebutton4a, MoreProdActivity.class).get();
        GridView grid = more.findViewById(R.id.gridview);
        // All five items are laid out, so a child's index equals its adapter position here.
        assertEquals(5, grid.getChildCount());
        View item = grid.getChildAt(2);
        assertEquals("疯狂猜谜语", ((TextView) item.findViewById(R.id.tv_gridview_item)).getText());
        assertEquals(R.drawable.more3, shadowOf(((ImageView) item.findViewById(R.id.iv_gridview_item))
                .getDrawable()).getCreatedFromResId());
        grid.performItemClick(item, 2, grid.getItemIdAtPosition(2));
        // The tap also sets the screen title to the item's name.
        assertEquals("疯狂猜谜语", more.getTitle());
        return more;
    }

    @Test
    public void tappingAnAppOpensItsStorePage() {
        Intent store = shadowOf(tapItem3()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.guessriddle", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void withNoStoreANoticeShowsForTwoSeconds() {
        // startActivity now throws ActivityNotFoundException when nothing takes the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MoreProdActivity more = tapItem3();
        // The failed start records no intent.
        assertNull(shadowOf(more).getNextStartedActivity());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("您的手机还未安装任何应用商店"));

        // Waiting 1900 ms and then 100 ms brackets a 2000 ms delay: the notice is still shown just
        // before it and gone at it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(notice.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(notice.isShowing());
    }
}
