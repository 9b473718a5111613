package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityHome;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityListofVideo;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.SavedVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.Activity_Category;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.MainActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.videoinfo;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** F2: the home tiles, each through the interstitial stand-in, open their screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Activity home;

    @Before
    public void setUp() {
        // FBloadads is a singleton: an earlier ad may have paused ads (isshow) with a timer that
        // died with its looper. Pause and let the 15 s pass, so the next tap shows an ad again.
        FBloadads.getInstance().setdelay();
        // Running the clock 15 s fires the pause timer on this looper, so ads are allowed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // A value no tile sets, so the test shows which tiles change the category.
        Constant.currentcat = 5;
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    @Test
    public void tilesOpenTheirScreensAfterTheAd() {
        tap(R.id.RlVideoEditor, ActivityListofVideo.class, false);
        tap(R.id.RlVideoStatus, MainActivity.class, true);
        tap(R.id.RlShortVideo, Activity_Category.class, false);
        // The short-video tile leaves the category as it was; the funny tile below sets it to 1.
        assertEquals(5, Constant.currentcat);
        tap(R.id.RlFunnyVideo, MainActivity.class, false);
        assertEquals(1, Constant.currentcat);
        tap(R.id.RlCreation, SavedVideoActivity.class, false);

        // Within 15 s of an ad the tile opens its screen at once, with no ad.
        home.findViewById(R.id.RlCreation).performClick();
        assertEquals(SavedVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private void tap(int tile, Class<?> screen, boolean status) {
        // The previous tap's ad started a 15 s pause. Let it pass so this tile also goes through
        // the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Start from the opposite flag, so the assertion proves the tile sets it.
        Constant.isvideostatus = !status;
        // Leave feed state dirty, so the final assertion proves the tile resets the list, the
        // counter and the gate.
        Constant.videolist.add(new videoinfo());
        Constant.count = 3;
        Constant.isincreament = false;
        home.findViewById(tile).performClick();
        // The ad is loading: the loader shows and nothing opens yet.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Facebook reports no fill, Unity has no ad ready: the screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isShowing());
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(status, Constant.isvideostatus);
        // Every tile leaves the feed reset: an empty list, page 0 and the gate open.
        assertTrue(Constant.videolist.isEmpty() && Constant.count == 0 && Constant.isincreament);
    }
}
