/*
 * Drives the template preview screen against a local MockWebServer. Each test builds the catalogue
 * effect with URLs on that server, takes the intent a BaseActivity would start, launches the
 * preview and waits until its Create button shows. The tests then click Create and check one of
 * three outcomes. A served archive is downloaded, extracted into the data directory and opens the
 * editor with the effect. An archive with an entry that climbs out of its folder leaves nothing
 * behind. Without storage permission there is only a toast, and an already extracted template
 * opens the editor with no request.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityVideoEditor;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.PreviewVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** F4: the template preview plays, and Create downloads, checks and unzips the template, then opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own server and
     * request count.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the URLs built later with server.url carry
        // whichever port was chosen.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private PreviewVideoActivity open(String assetName, byte[] zip) {
        // With null bytes nothing is queued, and those callers check instead that no request ever
        // reaches the server.
        if (zip != null) server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        // The asset URL path is /files/templates/ plus the asset name, for example
        // /files/templates/hearts.zip, which the first test then expects as the request path.
        EffectClass effect = TemplateFixture.effect(assetName, server.url("/files/templates/" + assetName).toString(),
                server.url("/files/templates/hearts.mp4").toString(), 720, 2);
        Intent intent = TemplateFixture.opened(PreviewVideoActivity.class, host -> host.checkAndOpenVideoPlayerActivity(effect, null));
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        View create = preview.findViewById(R.id.create_button);
        // The player's prepare posts BUFFERING and then READY to the main looper, so idling that
        // looper is what lets the button appear.
        TestSupport.idleUntil(() -> create.getVisibility() == View.VISIBLE); // the player reported READY
        return preview;
    }

    private void grantStorage() {
        // Without these two grants, Create shows only the no-permission toast, as the last test
        // checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void createDownloadsUnzipsAndOpensTheEditor() throws Exception {
        grantStorage();
        PreviewVideoActivity preview = open("hearts.zip", Files.readAllBytes(new File(TemplateFixture.SAMPLE, "hearts.zip").toPath()));
        preview.findViewById(R.id.create_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar progress = dialog.findViewById(R.id.rh_progress_bar);

        // Nothing else marks the end of the download and extraction, so the test waits for the
        // first recorded activity start.
        TestSupport.idleUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(100, progress.getProgress());
        assertFalse(dialog.isShowing());
        assertEquals("/files/templates/hearts.zip", server.takeRequest().getPath());
        // The extraction folder is the data path plus the asset name without its .zip ending, so
        // hearts.zip gives hearts.
        File folder = new File(Utils.getDataDirectoryPath(app) + "hearts");
        for (String name : new String[]{"background.mp4", "image1.jpg", "system_log.json", "output.mp4"}) {
            assertTrue(name, new File(folder, name).length() > 0);
        }
        // After a successful extraction, no hearts entry may remain under the download directory.
        assertFalse(new File(Utils.getDownloadDirectoryPath(app) + "hearts").exists());
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(ActivityVideoEditor.class.getName(), editor.getComponent().getClassName());
        // The effect travels as a Parceler-wrapped extra under StringUtils.EFFECT, so it has to be
        // unwrapped before its fields can be read.
        EffectClass passed = Parcels.unwrap(editor.getParcelableExtra(StringUtils.EFFECT));
        assertEquals("hearts.zip", passed.getAsset_name());
    }

    @Test
    public void archiveWithAnEntryOutsideItsFolderIsRejected() throws Exception {
        grantStorage();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive is built in memory with one ordinary entry and one named ../x, which
        // resolves to a path one level above the extraction folder.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("image1.jpg"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write(2);
        }
        PreviewVideoActivity preview = open("evil.zip", bytes.toByteArray());
        preview.findViewById(R.id.create_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No activity start is expected here, so the wait ends when the single request has been
        // served and the dialog has closed.
        TestSupport.idleUntil(() -> server.getRequestCount() == 1 && !dialog.isShowing());

        String data = Utils.getDataDirectoryPath(app);
        // Neither the escaping entry, nor the template folder, nor a download folder may exist,
        // and the editor must not start.
        assertFalse(new File(data + "x").exists());
        assertFalse(new File(data + "evil").exists());
        assertFalse(new File(Utils.getDownloadDirectoryPath(app) + "evil").exists());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void createWithoutDownloadOrPermission() throws Exception {
        // No storage permission: a toast, nothing fetched.
        PreviewVideoActivity denied = open("hearts.zip", null);
        denied.findViewById(R.id.create_button).performClick();
        assertEquals(app.getString(R.string.no_permission_text), ShadowToast.getTextOfLatestToast());
        // Denial is decided before any dialog appears, so no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Already extracted: the editor opens at once, no download.
        grantStorage();
        // Extracting the sample archive into the data folder beforehand is what makes Create skip
        // the download.
        TemplateFixture.unzip(new File(TemplateFixture.SAMPLE, "hearts.zip"), new File(Utils.getDataDirectoryPath(app) + "hearts"));
        PreviewVideoActivity preview = open("hearts.zip", null);
        // This drops any starts recorded before the click, so the next intent read is the one the
        // click caused.
        shadowOf(preview).clearNextStartedActivities();
        preview.findViewById(R.id.create_button).performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(ActivityVideoEditor.class.getName(), editor.getComponent().getClassName());
        // Neither half of this test may reach the server.
        assertEquals(0, server.getRequestCount());
    }
}
