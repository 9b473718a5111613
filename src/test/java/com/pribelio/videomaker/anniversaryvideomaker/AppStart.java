package com.pribelio.videomaker.anniversaryvideomaker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityListofVideo;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.Activity_MyAdvertisement;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.MainActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (host side only): runs the launcher activity under Robolectric and prints what its
 * first screen shows, then the catalogue and the two feeds. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The start screen asks for the funny feed before MainActivity has read the settings: point
        // it at this machine as an earlier run of the feed would have.
        Constant.myhost = System.getProperty("native-lib.MyHost", "http://127.0.0.1:8088/");
        Constant.funny = System.getProperty("native-lib.funny", "http://127.0.0.1:8088/feed/funny");
        // The launcher screen comes first, with no list to wait for.
        show(Activity_MyAdvertisement.class, null);
        // With the stand-in server running: the catalogue, the category feed and the status feed.
        show(ActivityListofVideo.class, R.id.rv_frame_list);
        // false picks the category feed for this run.
        Constant.isvideostatus = false;
        show(MainActivity.class, R.id.RvVideoList);
        // The feed list is static and survives between runs, so it is emptied before the second
        // MainActivity.
        Constant.videolist.clear();
        Constant.isincreament = true;
        Constant.isvideostatus = true;
        show(MainActivity.class, R.id.RvVideoList);
    }

    static void show(Class<? extends Activity> screen, Integer list) {
        // setup drives the activity through create, start, resume and visible, so the first layout
        // has already happened.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        if (list != null) {
            RecyclerView view = activity.findViewById(list);
            try {
                // Idles the main looper until the list has items. An AssertionError from the wait
                // is reported, and the screen is still printed.
                TestSupport.idleUntil(() -> view.getAdapter().getItemCount() > 0);
            } catch (AssertionError e) {
                System.out.println("(nothing arrived: is the stand-in server running?)");
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    static void print(View view, String indent) {
        // Views that are hidden or gone are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // getResourceEntryName cannot name NO_ID, so views without an id print no name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? " items=" + ((RecyclerView) view).getAdapter().getItemCount()
                : view instanceof ViewPager && ((ViewPager) view).getAdapter() != null ? " pages=" + ((ViewPager) view).getAdapter().getCount() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + what);
        // A RecyclerView prints only its item count, not its rows.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
