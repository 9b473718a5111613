/*
 * Drives ActivityShareVideo under Robolectric with a real MP4 written to the render output path.
 * The intent is built through TemplateFixture.opened, which calls the host's
 * checkAndOpenSavedVideoActivity. The first test plays the video, pauses on Back, saves once into
 * Utils.getExternalDirectoryPath, refuses a second save and checks the four share intents. The
 * second saves a file that does not exist yet, retries after writing it, and checks that
 * destroying the activity leaves the player idle. The player is read from the private field
 * simpleExoPlayer, so renaming that field breaks these tests.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityShareVideo;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** F7: the share screen plays the rendered video, saves it once into the saved folder and shares it to apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /**
     * Read again on each call, because a save replaces the player with a new instance.
     */
    private static SimpleExoPlayer player(ActivityShareVideo screen) {
        return TestSupport.field(screen, "simpleExoPlayer");
    }

    /**
     * Waits for STATE_READY, then checks playWhenReady, so the video is actually playing and not
     * only prepared.
     */
    private static void assertPlays(ActivityShareVideo screen) {
        SimpleExoPlayer player = player(screen);
        TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void playSaveOnceAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File rendered = new File(Environment.getExternalStorageDirectory(), "Magic Video Editor/musicaloutput.mp4");
        // Files.write does not create directories, so the parent is made first.
        rendered.getParentFile().mkdirs();
        byte[] video = Files.readAllBytes(new File(TemplateFixture.SAMPLE, "hearts.mp4").toPath());
        Files.write(rendered.toPath(), video);
        EffectClass effect = TemplateFixture.effect("hearts.zip", "", "", 540, 2);
        Intent intent = TemplateFixture.opened(ActivityShareVideo.class, host -> host.checkAndOpenSavedVideoActivity(effect, rendered.getPath()));
        ActivityShareVideo screen = Robolectric.buildActivity(ActivityShareVideo.class, intent).setup().get();
        assertPlays(screen);
        SimpleExoPlayer first = player(screen);

        // Back before saving only pauses.
        screen.findViewById(R.id.btn_back).performClick();
        // Before any save, Back neither finishes the screen nor keeps playback going.
        assertFalse(screen.isFinishing());
        assertFalse(first.getPlayWhenReady());

        screen.findViewById(R.id.iv_download).performClick();
        // Saving moves the file: the saved folder holds exactly one file with the same bytes, and
        // the render output is gone.
        File[] saved = new File(Utils.getExternalDirectoryPath(app)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
        assertFalse(rendered.exists());
        assertEquals("Video Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        // A different player instance shows the screen rebuilt playback on the saved copy.
        assertNotSame(first, player(screen)); // replays the saved copy
        assertPlays(screen);

        screen.findViewById(R.id.iv_download).performClick();
        // A second save only reports the existing copy (R.string.video_is_saved plus its path) and
        // adds no file.
        assertEquals(app.getString(R.string.video_is_saved) + " " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Utils.getExternalDirectoryPath(app)).listFiles().length);

        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_more};
        // Paired by index with buttons; null is the More button, whose send intent has no target
        // package.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        // Starts recorded earlier (the preview setup) would otherwise be read first by
        // getNextStartedActivity.
        shadowOf(screen).clearNextStartedActivities();
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/mp4", send.getType());
            assertEquals(packages[i], send.getPackage());
            // Each share sends a file Uri of the saved copy, not of the render output, which no
            // longer exists.
            assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        screen.findViewById(R.id.btn_back).performClick(); // once saved, Back leaves
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedSaveIsToldAndRetriedAndLeavingReleasesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This path is not written before the first tap, so the first save must fail.
        File rendered = new File(Environment.getExternalStorageDirectory(), "Magic Video Editor/missing.mp4");
        EffectClass effect = TemplateFixture.effect("hearts.zip", "", "", 720, 2);
        Intent intent = TemplateFixture.opened(ActivityShareVideo.class, host -> host.checkAndOpenSavedVideoActivity(effect, rendered.getPath()));
        // The controller is kept to drive the pause, stop and destroy steps at the end.
        ActivityController<ActivityShareVideo> controller = Robolectric.buildActivity(ActivityShareVideo.class, intent).setup();
        ActivityShareVideo screen = controller.get();
        screen.findViewById(R.id.iv_download).performClick();
        assertEquals("Video could not be saved", ShadowToast.getTextOfLatestToast());

        rendered.getParentFile().mkdirs();
        // Three bytes are enough for the retried save to succeed, as the following toast shows.
        Files.write(rendered.toPath(), new byte[]{1, 2, 3});
        screen.findViewById(R.id.iv_download).performClick();
        File[] saved = new File(Utils.getExternalDirectoryPath(app)).listFiles();
        assertEquals("Video Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

        SimpleExoPlayer player = player(screen);
        TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // After the full teardown the same player object reports STATE_IDLE.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
