/*
 * Tests ActivityVideoPreview, the swipe player, over three feed entries served by a local
 * MockWebServer. The dispatcher returns a fixed 50,000-byte clip under /files/, a 500 under
 * /broken/ (counted in broken) and 404 for anything else. setUp fills Constant.videolist directly
 * and points the feed host at the server, so any request for more videos gets a 404. The tests
 * cover likes kept in default SharedPreferences under "MyObject", the liked list, downloading to
 * external storage, sharing through the app's file provider, Home, page binding when views are
 * reused, and a failing download retried on each tap.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.ActivityVideoPreview;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.MainActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.videoinfo;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** F11: the swipe player over the feed (likes, liked list, download, share, Home). */
@RunWith(RobolectricTestRunner.class)
public class SwipePlayerTest {
    MockWebServer server = new MockWebServer();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A fixed size, so the downloaded file can be compared byte for byte.
     */
    byte[] clip = new byte[50_000];
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic.
     */
    AtomicInteger broken = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Seed 1 gives the same clip bytes on every run.
        new Random(1).nextBytes(clip);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /broken/ answers 500 and counts the hit, /files/ returns the clip, and every
                // other path, feed requests included, gets 404.
                if (request.getPath().startsWith("/broken/")) {
                    broken.incrementAndGet();
                    return new MockResponse().setResponseCode(500);
                }
                return request.getPath().startsWith("/files/")
                        ? new MockResponse().setBody(new Buffer().write(clip)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // more videos (asked for at the last page) go to the local server, which has none
        Constant.myhost = server.url("/").toString();
        Constant.mypath = "feed/category";
        Constant.json = "{\"category\":";
        Constant.json1 = "}";
        // With the gate open in category mode, reaching the last page asks the server for more,
        // which returns 404.
        Constant.isincreament = true;
        Constant.isvideostatus = false;
        Constant.Likevideolist.clear();
        Constant.videolist.clear();
        // Three entries with empty thumbnails; the last URL segment (clip<i>.mp4) becomes the
        // saved file's name.
        for (int i = 0; i < 3; i++) {
            videoinfo info = new videoinfo();
            info.setThumbnail_original("");
            info.setThumbnail("");
            info.setUser("user" + i);
            info.setVideourl(server.url("/files/clip" + i + ".mp4").toString());
            Constant.videolist.add(info);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    ActivityVideoPreview open(Intent intent) {
        // Idling after setup lets each page bind before the test looks at it.
        ActivityVideoPreview activity = Robolectric.buildActivity(ActivityVideoPreview.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int icon(ActivityVideoPreview activity) {
        // The resource id of the like icon, used to tell ic_like from ic_unlike.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId();
    }

    String storedLikes() {
        // Null until the player has saved any likes.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("MyObject", null);
    }

    @Test
    public void likeDownloadShareAndHomeAtTheOpenedVideo() throws Exception {
        // The "position" extra 1 opens the second video; its URL is what the like and the download
        // are checked against.
        Intent atSecond = new Intent(app, ActivityVideoPreview.class).putExtra("position", 1);
        ActivityVideoPreview player = open(atSecond);
        String url = Constant.videolist.get(1).videourl;

        player.findViewById(R.id.img_like).performClick();
        assertEquals(R.drawable.ic_like, icon(player));
        // Liking adds the video to Likevideolist, and the stored JSON then contains its URL.
        assertTrue(storedLikes().contains(url));

        // The liked-list button starts the player again with "islikevideo", and that player shows
        // one page: the liked video.
        player.findViewById(R.id.btn_likevideo).performClick();
        Intent liked = shadowOf(player).getNextStartedActivity();
        assertTrue(liked.hasExtra("islikevideo"));
        RecyclerView likedPages = open(liked).findViewById(R.id.recycler);
        assertEquals(1, likedPages.getAdapter().getItemCount());

        // a new process reads the likes back (as the feed does at its start); reopening shows it liked
        Constant.Likevideolist.clear();
        // getlikevideo rebuilds Likevideolist from the stored JSON; a player reopened at position
        // 1 must show the filled icon from that list.
        Constant.getlikevideo(player);
        assertEquals(url, Constant.Likevideolist.get(0).videourl);
        assertEquals(R.drawable.ic_like, icon(open(atSecond)));

        player.findViewById(R.id.img_Download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/clip1.mp4");
        // The toast with the saved path marks the end of the download; the progress text kept in
        // Constant.getInstance() must then read "100 %".
        TestSupport.idleUntil(() -> ("Image save at:" + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100 %", Constant.getInstance().text.getText().toString());
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));

        // Without the messaging app's package installed, the share only shows a toast and starts
        // nothing.
        player.findViewById(R.id.img_Whatsapp).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // installPackage makes the package manager report the package, so the next tap shares.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        player.findViewById(R.id.img_Whatsapp).performClick();
        // The started intent is a chooser wrapping the send; its stream is a content Uri from the
        // "<package>.provider" authority, pointing at the downloaded clip1.mp4.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/clip1.mp4"));

        player.findViewById(R.id.btn_Home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachPageShowsItsOwnVideo() {
        // Position 2 binds a new page, then position 0 may reuse a view. Every visible VideoView
        // must hold the URL at its own adapter position, so a reused page cannot keep the previous
        // video.
        RecyclerView pages = open(new Intent(app, ActivityVideoPreview.class)).findViewById(R.id.recycler);
        for (int position : new int[]{2, 0}) { // a new page, then a recycled one
            pages.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                String shown = shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoURIString();
                assertEquals(Constant.videolist.get(pages.getChildAdapterPosition(page)).videourl, shown);
            }
        }
    }

    @Test
    public void brokenDownloadIsNotSavedAndIsAskedAgain() {
        // Only entry 0 points at the failing path; the other two still download.
        Constant.videolist.get(0).setVideourl(server.url("/broken/clip0.mp4").toString());
        ActivityVideoPreview player = open(new Intent(app, ActivityVideoPreview.class));
        File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/clip0.mp4");
        // On each of two taps the toast is reset, so the wait sees a new message. The server count
        // must rise each time, showing the failure is retried and no file is left behind.
        for (int tap = 1; tap <= 2; tap++) {
            int asked = broken.get();
            ShadowToast.reset();
            player.findViewById(R.id.img_Download).performClick();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            assertFalse(saved.exists());
            assertTrue(broken.get() > asked); // each tap downloads again
        }
    }

    @Test
    public void likeTwiceRemovesAndPersists() {
        ActivityVideoPreview player = open(new Intent(app, ActivityVideoPreview.class));
        player.findViewById(R.id.img_like).performClick();
        // A second tap undoes the like: the icon returns to ic_unlike and the stored value is the
        // empty JSON array "[]", which reads back as an empty list.
        player.findViewById(R.id.img_like).performClick();
        assertEquals(R.drawable.ic_unlike, icon(player));
        assertTrue(Constant.Likevideolist.isEmpty());
        assertEquals("[]", storedLikes());
        Constant.getlikevideo(player);
        assertTrue(Constant.Likevideolist.isEmpty());

        // With no liked videos, the liked-list button shows "No Video Found" and starts nothing.
        player.findViewById(R.id.btn_likevideo).performClick();
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
