/*
 * Checks the start screen, Activity_MyAdvertisement, under Robolectric. The screen asks a local
 * MockWebServer for the funny feed, writes a watermark PNG to external storage and stores ad ids
 * in the "myadsid" preferences. It also fills a looping banner pager and a more-apps list from
 * data.json, and opens ActivityHome on Start. The other tests cover links that no installed app
 * can open, and the no-network dialog that finishes the activity. arrayMore and arrayBanner are
 * static, so setUp empties them before each test.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityHome;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.Activity_MyAdvertisement;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.ModelAdId;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** F1: the start screen (Activity_MyAdvertisement). */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The screen also asks the funny feed (Constant.getfunnyvideo): keep it on this machine.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        server.start();
        // Unlike the feed tests, the host is set on Constant directly.
        Constant.myhost = server.url("/").toString();
        Constant.funny = server.url("/feed/funny").toString();
        Activity_MyAdvertisement.arrayMore.clear();
        Activity_MyAdvertisement.arrayBanner.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsAppsStoresWatermarkLoadsAdIdsAndStarts() throws Exception {
        File watermark = new File(Environment.getExternalStorageDirectory(), "Magic Video Editor/appwatermark.png");
        Activity activity = Robolectric.buildActivity(Activity_MyAdvertisement.class).setup().get();
        // Running the main looper lets the screen's posted work finish before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest waits up to 5 s for the first request the server got, which must be a plain
        // GET of the funny feed.
        assertEquals("GET /feed/funny HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        assertTrue(watermark.isFile());
        assertNotNull(BitmapFactory.decodeFile(watermark.getPath()));

        // Ad ids: no Firebase here, so onCancelled stores the bundled ids.
        String stored = activity.getSharedPreferences("myadsid", Context.MODE_PRIVATE).getString("MyAd", null);
        assertNotNull(stored);
        // The stored JSON is parsed back into ModelAdId, and each id must equal its bundled string
        // resource.
        ModelAdId ids = new Gson().fromJson(stored, ModelAdId.class);
        assertEquals(activity.getString(R.string.banner_fb_home), ids.banner_1);
        assertEquals(activity.getString(R.string.interstial_fb), ids.Interstitial_2);
        assertEquals(activity.getString(R.string.Unity), ids.unity_id);

        // Banner slider: the two banners of data.json, looping (a fake page at each end), on the first.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Two banners plus one copy at each end make 4 pages; item 1 is the first real banner,
        // since item 0 is the copy of the last one.
        assertEquals(2, Activity_MyAdvertisement.arrayBanner.size());
        assertEquals("https://example.com/apps/two", Activity_MyAdvertisement.arrayBanner.get(1).getUrl());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // More apps: the three entries of data.json.
        RecyclerView list = activity.findViewById(R.id.rvMoreapp);
        // getChildAt(1) is adapter position 1 only because the list is still at its top; the click
        // opens that entry's URL with ACTION_VIEW.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Birthday Video Maker", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/apps/two", open.getDataString());
        // The third row is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a row not laid out.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // empty url: nothing happens
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.cvStart).performClick();
        // The Start card opens ActivityHome.
        assertEquals(ActivityHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksThatNoAppOpensShowAMessage() {
        Activity activity = Robolectric.buildActivity(Activity_MyAdvertisement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, and the screen must turn that into a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        RecyclerView list = activity.findViewById(R.id.rvMoreapp);
        list.getChildAt(1).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());

        // Resetting means the banner assertion cannot pass on the toast from the list click.
        ShadowToast.reset();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.getChildAt(0).findViewById(R.id.ivBannner).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkAsksToConnectAndLeaves() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity_MyAdvertisement.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No internet Connection", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Offline, the screen stores no ad ids.
        assertNull(activity.getSharedPreferences("myadsid", Context.MODE_PRIVATE).getString("MyAd", null));
        assertFalse(activity.isFinishing());
        // The positive button finishes the activity; idling runs the work the click posts before
        // the check.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
