/*
 * Runs the short-video feed screen under Robolectric against a local MockWebServer. setUp points
 * the feed's host, path and JSON wrapper at that server through "native-lib." system properties
 * and resets the static paging state in Constant. serve installs a dispatcher that numbers each
 * request and chooses its reply, and items builds the video arrays those replies carry. The
 * category test checks the POST, loading on scroll, the three reordering tabs and opening the
 * player; the status test checks that the page counter moves only on a reply that parses as an
 * array.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** F10: the short-video feed (category POST and status pages). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    MockWebServer server = new MockWebServer();
    /**
     * A CopyOnWriteArrayList, because the dispatcher adds to it on the server's thread while the
     * test reads it; its size also gives each request its number from 1.
     */
    List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url("/") then carries that port and ends in a
        // slash, so appending "feed/category" yields the asserted path "/feed/category".
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        // The category test shows how these values combine: host plus Mypath becomes the POST URL,
        // and stringFromJNI, the quoted category and stringFromJNI1 become the body, e.g.
        // {"category":"Tamil"}. VideoStatus ends in a slash so status requests start with
        // "/feed/status/".
        System.setProperty("native-lib.MyHost", url);
        System.setProperty("native-lib.Mypath", "feed/category");
        System.setProperty("native-lib.stringFromJNI", "{\"category\":");
        System.setProperty("native-lib.stringFromJNI1", "}");
        System.setProperty("native-lib.VideoStatus", url + "feed/status/");
        System.setProperty("native-lib.funny", url + "feed/funny");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Constant is static and shared by every activity in the process, so each test starts from
        // an empty list, an open paging gate, page 0, category mode and category 1.
        Constant.videolist.clear();
        Constant.isincreament = true;
        Constant.count = 0;
        Constant.isvideostatus = false;
        Constant.currentcat = 1;
    }

    @After
    public void tearDown() throws Exception {
        // Must name the same six keys set in setUp, or a property outlives this test.
        for (String key : new String[]{"MyHost", "Mypath", "stringFromJNI", "stringFromJNI1", "VideoStatus", "funny"}) {
            System.clearProperty("native-lib." + key);
        }
        server.shutdown();
    }

    /** Answers request number n (from 1) with body.apply(n), or 404 when that is null. */
    void serve(Function<Integer, String> body) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The request is added before size() is read, so the first request gets n = 1; in
                // the status test, n == 2 is the one answered with the error object.
                requests.add(request);
                String text = body.apply(requests.size());
                return text == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(text);
            }
        });
    }

    /** A JSON array of n videos of the given page, under the given keys (image, video, thumbnail, title). */
    static String items(int page, int n, String... keys) {
        // Each entry has an empty image and thumbnail, a video URL on port 1 that nothing fetches,
        // and a title "user<page>_<i>". Example: items(2, 10, ...) ends with "v2_9.mp4", which the
        // category test expects at index 19.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append(String.format("{\"%s\":\"\",\"%s\":\"http://127.0.0.1:1/v%d_%d.mp4\",\"%s\":\"\",\"%s\":\"user%d_%d\"}",
                    keys[0], keys[1], page, i, keys[2], keys[3], page, i));
        }
        return json.append("]").toString();
    }

    static List<String> urls() {
        // Snapshot of the current order of Constant.videolist, compared before and after each tab
        // click.
        List<String> urls = new ArrayList<>();
        for (videoinfo info : Constant.videolist) urls.add(info.videourl);
        return urls;
    }

    @Test
    public void categoryFeedFillsLoadsMoreShufflesAndOpensPlayer() {
        // two pages of ten, then 404: the feed stops asking
        serve(n -> n > 2 ? null : "{\"payload\":\"{\\\"d\\\":" + items(n, 10, "b", "v", "y", "n").replace("\"", "\\\"") + "}\"}");
        // The test expects category 3 to go out as "Tamil"; it is set before the activity is built
        // because the first request is sent during setup.
        Constant.currentcat = 3;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RvVideoList);
        // The first page arrives asynchronously, so the test waits for its ten items before
        // checking that exactly one request went out.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(1, requests.size());
        assertEquals("POST", requests.get(0).getMethod());
        assertEquals("/feed/category", requests.get(0).getPath());
        assertEquals("{\"category\":\"Tamil\"}", requests.get(0).getBody().readUtf8());

        // Showing the last of the ten items loads the next page; 20 items means page 2 was
        // appended after page 1.
        list.scrollToPosition(9);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("http://127.0.0.1:1/v2_9.mp4", Constant.videolist.get(19).videourl);

        int[][] tabs = {{R.id.allvideo, R.id.tab1}, {R.id.trending, R.id.tab2}, {R.id.popular, R.id.tab3}};
        for (int[] tab : tabs) {
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
            // Each tab must reorder the same videos: the order changes, but the set is unchanged.
            List<String> before = urls();
            activity.findViewById(tab[0]).performClick();
            assertNotEquals(before, urls());
            assertEquals(new HashSet<>(before), new HashSet<>(urls()));
            for (int[] other : tabs) {
                View label = activity.findViewById(other[1]);
                // The chosen tab's label gets the R.drawable.tab background, and every other label
                // a ColorDrawable of color 0.
                if (other == tab) {
                    assertEquals(R.drawable.tab, shadowOf(label.getBackground()).getCreatedFromResId());
                } else {
                    assertEquals(0, ((ColorDrawable) label.getBackground()).getColor());
                }
            }
        }

        // findViewHolderForAdapterPosition returns null until that row is laid out, hence the
        // scroll and wait before the click.
        list.scrollToPosition(1);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityVideoPreview.class.getName(), next.getComponent().getClassName());
        // The -1 default tells a missing "position" extra apart from position 0.
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void statusPagesAdvanceOnlyOnAParsedPage() {
        // page 0: an array; page 1: first an object (not a page), then an array; page 2: not found
        serve(n -> n == 2 ? "{\"error\":\"busy\"}" : n > 3 ? null : items(n, 2, "image", "video", "thumbnail", "title"));
        Constant.isvideostatus = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RvVideoList);
        // Request 1 (page 0) gets an array. Request 2 (page 1) gets an object, which must not
        // advance count and leaves the gate closed. So the test waits for exactly two requests
        // with the gate shut: count is 1, with 2 items.
        TestSupport.idleUntil(() -> requests.size() == 2 && !Constant.isincreament);
        assertEquals("GET", requests.get(0).getMethod());
        assertEquals("/feed/status/0/created/0/API_KEY/no/", requests.get(0).getPath());
        assertEquals("/feed/status/1/created/0/API_KEY/no/", requests.get(1).getPath());
        assertEquals(1, Constant.count);
        assertEquals(2, list.getAdapter().getItemCount());

        // the gate reopens as the Home tiles do: the failed page is asked for again
        Constant.isincreament = true;
        // Request 3 asks for page 1 again and now gets an array. Request 4 (page 2) gets a 404,
        // since n > 3. That leaves count at 2 and 4 items.
        activity.setvideo();
        TestSupport.idleUntil(() -> requests.size() == 4 && !Constant.isincreament);
        assertEquals("/feed/status/1/created/0/API_KEY/no/", requests.get(2).getPath());
        assertEquals("/feed/status/2/created/0/API_KEY/no/", requests.get(3).getPath());
        assertEquals(2, Constant.count);
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
