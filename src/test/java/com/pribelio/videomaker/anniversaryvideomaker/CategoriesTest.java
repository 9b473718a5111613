/*
 * Checks that the category grid shows one cell for each entry of Constant.catname. It also checks
 * that tapping the cell at position 3 sets Constant.currentcat to 3, empties Constant.videolist
 * and starts MainActivity.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.Activity_Category;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.MainActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.videoinfo;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F9: the category grid; a tapped category becomes the feed's category. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void tapCategoryOpensItsFeed() {
        // Both start values differ from the expected outcome, so the assertions show the tap
        // changed this shared static state.
        Constant.currentcat = 1;
        Constant.videolist.add(new videoinfo());
        Activity_Category activity = Robolectric.buildActivity(Activity_Category.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.RvVideoList);
        assertEquals(Constant.catname.length, grid.getAdapter().getItemCount());

        // Position 3 is tapped, and the adapter position becomes the category index.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.thumbimage).performClick();

        assertEquals(3, Constant.currentcat);
        assertTrue(Constant.videolist.isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
