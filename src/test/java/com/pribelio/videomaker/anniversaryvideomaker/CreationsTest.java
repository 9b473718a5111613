/*
 * Tests the saved-videos screen against files written into the app's external video folder. setUp
 * grants storage permissions and empties that folder, and write fills a named file with zero bytes
 * of a given size. One test follows a video from the list into the preview, shares it, deletes it
 * and hands the preview's result back to the list, which then shows its empty view. The other
 * checks which files the list accepts.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.PreviewVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.SavedVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.VideoListAdapter;
import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** F8: the saved videos screen (Creations). */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    Application app;
    String folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = Utils.getExternalDirectoryPath(app);
        // Removes files left by earlier tests, so each list starts from only the files this test
        // writes.
        for (File f : new File(folder).listFiles()) f.delete();
    }

    /**
     * The content is all zeros; only the name and size matter to the list.
     */
    File write(String name, int size) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void openShareDeleteRescans() throws IOException {
        File video = write("video_1.mp4", 4096);
        SavedVideoActivity saved = Robolectric.buildActivity(SavedVideoActivity.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.rv_video_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // Tapping the thumbnail opens the preview for a result, with request code DELETED_VIDEO
        // and the file path as an extra.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).performClick();
        IntentForResult open = shadowOf(saved).getNextStartedActivityForResult();
        assertEquals(PreviewVideoActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(SavedVideoActivity.DELETED_VIDEO, open.requestCode);
        assertEquals(video.getPath(), open.intent.getStringExtra(StringUtils.SAVED_FILE_PATH));

        // The preview is built from the exact intent the list sent.
        ActivityController<PreviewVideoActivity> previewScreen = Robolectric.buildActivity(PreviewVideoActivity.class, open.intent).setup();
        PreviewVideoActivity preview = previewScreen.get();
        // Reads the private player field and waits until the player has prepared the file.
        SimpleExoPlayer player = TestSupport.field(preview, "simpleExoPlayer");
        TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_video_action).getVisibility());
        // Share starts a chooser whose wrapped intent is an ACTION_SEND carrying the file's URI.
        preview.findViewById(R.id.cv_share).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.cv_delete).performClick();
        // Confirming in the delete dialog removes the file and sets RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertFalse(video.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        previewScreen.pause().stop().destroy(); // the player is released
        // A released player reports STATE_IDLE.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        // Handing the result to the list makes it scan the folder again, and with no files left it
        // swaps the list for the empty view.
        shadowOf(saved).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.rv_no_video_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void listsOnlyVideoFilesOverOneKilobyte() throws IOException {
        // A file of exactly 1024 bytes is left out: only files larger than 1 KB count.
        write("exactly_1k.mp4", 1024);
        // A .txt file is left out whatever its size.
        write("notes.txt", 4096);
        // An upper-case extension still counts as a video.
        File kept = write("clip.MKV", 1025);
        SavedVideoActivity saved = Robolectric.buildActivity(SavedVideoActivity.class).setup().get();
        VideoListAdapter adapter = (VideoListAdapter) ((RecyclerView) saved.findViewById(R.id.rv_video_list)).getAdapter();
        assertEquals(Collections.singletonList(kept.getPath()), adapter.videosList);

        // With the last accepted file gone, a new screen shows the empty view.
        kept.delete();
        saved = Robolectric.buildActivity(SavedVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.rv_no_video_view).getVisibility());
    }
}
