/*
 * Tests the learning screen's thumbnail strip, its 52-page pager and the clips its player loads.
 * The first test turns each file-descriptor data source into "@" plus its offset, so sources can
 * be compared. It then taps a thumbnail and the second sound button. The second test jumps the
 * pager and checks which pages exist around each jump.
 */
package com.telsaria.babyfruits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.telsaria.babyfruits.R;
import com.telsaria.babyfruits.Screens;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LearningActivityTest {

    private static LearningActivity open() {
        return Screens.openFromHome(R.id.iv_imagebutton1a, LearningActivity.class).get();
    }

    /** A clip's offset in the packaged file: what a recorded fd data source holds here. */
    private static DataSource clip(Context context, String name) throws IOException {
        // Builds the same "@offset" form as the transform, so clips packed at different offsets
        // compare as unequal.
        return DataSource.toDataSource("@" + context.getAssets().openFd("media/date1/" + name + ".mp3").getStartOffset());
    }

    @Test
    public void thumbnailTapSelectsItsPageAndPlaysItsClips() throws IOException {
        // Set before the screen opens, so the player's sources are recorded in this form.
        DataSource.setFileDescriptorTransform((fd, offset) -> "@" + offset);
        LearningActivity screen = open();
        MediaPlayer mp = ReflectionHelpers.getField(screen, "mp");
        ViewGroup strip = screen.findViewById(R.id.hsv_content);
        assertEquals(52, strip.getChildCount());

        // Child 9 is the tenth thumbnail. It selects page index 9 and clip a10, since clip names
        // count from 1 and pages from 0.
        strip.getChildAt(9).findViewById(R.id.iv_small_item).performClick();
        assertEquals(9, ((ViewPager) screen.findViewById(R.id.contentpager)).getCurrentItem());
        assertEquals(clip(screen, "a10"), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());

        // The second sound button switches the same player to the page's b clip.
        screen.findViewById(R.id.sound_btn2).performClick();
        assertEquals(clip(screen, "b10"), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void pagerHas52PagesAndEachJumpShowsItsPageAndNeighbours() {
        ViewPager pager = open().findViewById(R.id.contentpager);
        assertEquals(52, pager.getAdapter().getCount());

        // A jump keeps the old pages until the new ones are made, then destroys them.
        for (int page : new int[] {10, 40, 1}) {
            pager.setCurrentItem(page, false);
            // A jump without smooth scroll, with the default limit of one page offscreen, leaves
            // the current page and its two neighbours. Page 1 still has page 0 on its left.
            assertEquals(3, pager.getChildCount());
            for (int p = page - 1; p <= page + 1; p++) {
                // Pages are looked up by an Integer tag equal to their position.
                ImageView picture = pager.findViewWithTag(p);
                assertNotNull("page " + p, picture);
                assertNotNull(picture.getDrawable());
            }
        }
    }
}
