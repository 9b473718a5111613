/*
 * Runs the template catalogue screen against a MockWebServer whose dispatcher answers each request
 * path from a map, returns 404 for unknown paths and logs every path in arrival order. The tests
 * cover the first page of each list type, paging by offset until an empty page, switching between
 * the popular and newest tabs, the offline view with its reload on a connectivity broadcast, and
 * when the latest-release check runs and shows its what's-new dialog. Each test calls settle,
 * which waits for OkHttp to finish its calls and then runs the main looper, before it reads the
 * list or the log.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityListofVideo;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.VideoListAdapter;
import com.pribelio.videomaker.anniversaryvideomaker.Service.VideoStatusClient;
import com.pribelio.videomaker.anniversaryvideomaker.provider.AccountProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** F3: the template catalogue (ActivityListofVideo) against the catalogue server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Path of the latest-release request, whose answer feeds the what's-new dialog.
     */
    private static final String RELEASE = "/latest-release";
    private final MockWebServer server = new MockWebServer();
    /**
     * Response bodies keyed by the full path, query included, so a request matches only when its
     * parameters and their order agree with effects(). Concurrent collections are used because the
     * dispatcher runs on server threads while the test reads on its own.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every requested path, in arrival order.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private Context app;
    private ActivityListofVideo activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                String body = answers.get(request.getPath());
                // A path with no answer gets a 404, so an unexpected request still shows up in
                // asked without returning any data.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Points the catalogue client at this server. It must be set before any activity starts.
        System.setProperty("videostatus.url", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps this server's URL out of later tests.
        System.clearProperty("videostatus.url");
        server.shutdown();
    }

    @Test
    public void popularPagesToTheEndThenNewestAndShowsWhatsNew() {
        // The last check was 26 hours ago, past the 24-hour limit, so this start also asks for the
        // latest release.
        recordCheckHoursAgo(26);
        answers.put(RELEASE, "{\"data\":{\"version\":2,\"version_name\":\"1.2\",\"whats_new\":\"Ten new templates\"}}");
        answers.put(effects(2, null), page("Popular", 10));
        answers.put(effects(2, 10), page("More", 3));
        // The request at offset 13 gets an empty page, which marks the end of the popular list.
        answers.put(effects(2, 13), page("", 0));
        answers.put(effects(1, null), page("Newest", 10));
        start();
        // The first page and the release check are sent together and may arrive in either order,
        // hence the sort.
        assertEquals(Arrays.asList(effects(2, null), RELEASE), sorted(asked));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Popular 0", text(list.getChildAt(0), R.id.tv_theme_name));
        Dialog whatsNew = whatsNew();
        assertEquals("1.2 " + app.getString(R.string.new_version_available), text(whatsNew, R.id.tv_version_name));
        assertEquals("Ten new templates", text(whatsNew, R.id.tv_whats_new));

        asked.clear();
        // Each scroll to the end asks for the next page at an offset equal to the number of items
        // shown: 10, then 13.
        scrollToEnd();
        assertEquals(13, list.getAdapter().getItemCount());
        scrollToEnd();
        scrollToEnd(); // the empty page ended the paging
        assertEquals(Arrays.asList(effects(2, 10), effects(2, 13)), asked);
        assertEquals(13, list.getAdapter().getItemCount());

        asked.clear();
        scrollToTop();
        // The tab switch asks only for the first newest page and replaces the 13 popular items
        // with its 10.
        activity.findViewById(R.id.fl_newest).performClick();
        settle();
        assertEquals(Arrays.asList(effects(1, null)), asked);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Newest 0", name(0));
    }

    @Test
    public void refreshLoadsTheFirstPageAgainAndPagingResumes() {
        // The newest list ends after its first page, while popular has two more items at offset
        // 10.
        answers.put(effects(2, null), page("Popular", 10));
        answers.put(effects(1, null), page("Newest", 10));
        answers.put(effects(1, 10), page("", 0));
        answers.put(effects(2, 10), page("More", 2));
        start();
        activity.findViewById(R.id.fl_newest).performClick();
        settle();
        scrollToEnd();
        activity.findViewById(R.id.fl_newest).performClick(); // already selected: nothing
        settle();
        scrollToEnd(); // the newest list ended
        // Switching back to popular reloads its first page and clears the end that newest reached,
        // so paging works again.
        activity.findViewById(R.id.fl_popular).performClick();
        settle();
        assertEquals(10, list.getAdapter().getItemCount()); // replaced, not appended
        assertEquals("Popular 0", name(0));
        scrollToTop();
        scrollToEnd();
        // Requests in order: popular, newest, newest at offset 10 (empty), popular again, popular
        // at offset 10. The repeated tab click and the scroll after the end add none; 10 + 2 gives
        // the 12 items.
        assertEquals(Arrays.asList(effects(2, null), effects(1, null), effects(1, 10), effects(2, null), effects(2, 10)), asked);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsEmptyViewAndReconnectReloads() {
        answers.put(effects(2, null), page("Popular", 10));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, start must send no request and must show the no-internet view in
        // place of the list.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(0, asked.size());
        View noInternet = activity.findViewById(R.id.rv_no_internet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, a connectivity broadcast while the list is empty reloads the
        // first popular page.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(Arrays.asList(effects(2, null)), asked);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // list not empty: no reload
        settle();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With the network gone again, a tab switch sends nothing and the popular items stay on
        // screen.
        activity.findViewById(R.id.fl_newest).performClick(); // offline: the shown list stays
        settle();
        assertEquals(1, asked.size());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void whatsNewIsAskedOnlyMoreThan24HoursAfterTheLastCheck() {
        answers.put(effects(2, null), page("", 0));
        answers.put(RELEASE, "{\"data\":{\"version\":1,\"version_name\":\"1.0\",\"whats_new\":\"-\"}}");
        AccountProvider account = AccountProvider.sharedClass(app);
        start(); // first run: only records the time
        assertEquals(Arrays.asList(effects(2, null)), asked);
        // The first run sends no release request but stores a check time.
        assertNotEquals("", account.getCheckAppVersionTime());

        // 23 hours is under the limit, so no release request is made and the stored time is left
        // as it was.
        String hoursAgo23 = recordCheckHoursAgo(23);
        restart();
        assertEquals(Arrays.asList(effects(2, null)), asked);
        assertEquals(hoursAgo23, account.getCheckAppVersionTime());

        // At 26 hours the release is requested. The stored time is replaced even though version 1
        // brings no dialog.
        String hoursAgo26 = recordCheckHoursAgo(26);
        restart(); // asked, but version 1 is not newer
        assertEquals(Arrays.asList(effects(2, null), RELEASE), sorted(asked));
        assertNull(whatsNew());
        assertNotEquals(hoursAgo26, account.getCheckAppVersionTime());
    }

    @Test
    public void failedRequestHidesTheProgress() {
        // Every connection is dropped at the start, so every catalogue call fails.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
        });
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.lv_progress_container).getVisibility());
    }

    private void start() {
        activity = Robolectric.buildActivity(ActivityListofVideo.class).setup().get();
        list = activity.findViewById(R.id.rv_frame_list);
        settle();
    }

    private void restart() {
        // The old activity is finished and the log cleared so that only the next start's requests
        // are counted.
        activity.finish();
        asked.clear();
        start();
    }

    /** Waits until every catalogue call has answered and its callback has run. */
    private void settle() {
        // Takes the dispatcher of the app's catalogue OkHttp client. It waits for zero running
        // calls first and then idles the main looper, so callbacks posted from the responses have
        // run before the test reads the views.
        okhttp3.Dispatcher calls = ((OkHttpClient) VideoStatusClient.getClient().callFactory()).dispatcher();
        TestSupport.idleUntil(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        list.scrollBy(0, 1_000_000);
        settle();
    }

    private void scrollToTop() {
        list.scrollToPosition(0);
        settle();
    }

    private String recordCheckHoursAgo(int hours) {
        // Stores the current time minus the given hours in the form yyyy-MM-dd HH:mm:ss. For 26
        // hours this subtracts 93,600,000 ms; the long literal keeps the product in long
        // arithmetic.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3_600_000L));
        AccountProvider.sharedClass(app).setCheckAppVersionTime(time);
        return time;
    }

    private static String effects(int listType, Integer offset) {
        // Builds the exact path the client requests. effects(2, 10) puts offset=10 before limit=10
        // and list_type=2, and a null offset leaves the offset parameter out for a first page. In
        // these tests list type 2 is the popular tab and 1 is newest.
        return "/effects?api_key=YOUR_API_KEY" + (offset == null ? "" : "&offset=" + offset) + "&limit=10&list_type=" + listType;
    }

    private static String page(String prefix, int n) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // page("More", 3) yields items named More 0, More 1 and More 2, each with width 540
            // and duration 10. When n is 0 the data array is empty.
            items.append(i == 0 ? "" : ",").append("{\"name\":\"").append(prefix).append(' ').append(i).append("\",\"width\":540,\"duration\":10}");
        }
        return "{\"data\":[" + items + "]}";
    }

    private String name(int position) {
        // Reads the adapter's list directly, so no rows need to be laid out.
        return ((VideoListAdapter) list.getAdapter()).effectList.get(position).getName();
    }

    private static String text(Object owner, int id) {
        // Resolves the id on a Dialog or a View; any other owner fails the cast.
        View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((View) owner).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The what's-new dialog when it is showing, else null. */
    private static Dialog whatsNew() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The what's-new dialog is told apart from other shown dialogs by its version-name
            // view.
            if (d.isShowing() && d.findViewById(R.id.tv_version_name) != null) return d;
        }
        return null;
    }

    private static List<String> sorted(List<String> paths) {
        List<String> copy = new ArrayList<>(paths);
        // A null comparator sorts Strings in natural order, and sorting the copy leaves asked
        // unchanged.
        copy.sort(null);
        return copy;
    }
}
