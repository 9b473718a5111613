/*
 * Runs the video editor on templates extracted into the app data folder. TemplateFixture builds
 * the effect and the intent the host screen sends, and TestSupport waits on background work and
 * reads private fields. One test replaces the template image through the gallery and crop, picks
 * music through a faked picker result, renders with the real ffmpeg and checks the saved file with
 * ffprobe. Another swaps ffmpeg for a shell script that records its arguments, to pin down the
 * command built from the template's option lists. The last checks leaving the editor before and
 * after its folder scan.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityShareVideo;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityVideoEditor;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.MagicalAudioListActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.AudioClass;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** F5: the editor loads an extracted template, replaces an image, takes music and renders with FFmpeg. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Holds the generated music, the picked image and the recording script, and is removed after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * Path of the app data folder. It ends with a separator, since template and file names are
     * appended to it directly.
     */
    private String data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data = Utils.getDataDirectoryPath(app);
        // What the app writes before the editor runs: the app mark (ActivityListofVideo) and the
        // watermark (Activity_MyAdvertisement.storeWatermark), both PNGs.
        TemplateFixture.png(new File(data + app.getString(R.string.app_mark)), 100, 100);
        TemplateFixture.png(new File(Environment.getExternalStorageDirectory(), "Magic Video Editor/appwatermark.png"), 40, 20);
    }

    @After
    public void tearDown() {
        // Only the argument test sets ffmpeg.path. Clearing it keeps the recording script from
        // replacing ffmpeg in later tests.
        System.clearProperty("ffmpeg.path");
    }

    /**
     * Builds the intent through the host's checkAndOpenCreateVideoActivity and starts the editor
     * with it. It then waits until the image list has items, which happens once the template
     * folder has been read.
     */
    private ActivityVideoEditor open(String assetName, int width, int duration) {
        EffectClass effect = TemplateFixture.effect(assetName, "", "http://127.0.0.1:9/none.mp4", width, duration);
        Intent intent = TemplateFixture.opened(ActivityVideoEditor.class, host -> host.checkAndOpenCreateVideoActivity(effect));
        ActivityVideoEditor editor = Robolectric.buildActivity(ActivityVideoEditor.class, intent).setup().get();
        RecyclerView images = editor.findViewById(R.id.rv_image_selection);
        TestSupport.idleUntil(() -> images.getAdapter().getItemCount() > 0);
        return editor;
    }

    /**
     * Checks that the music button launched the audio picker for a result. It then answers with
     * the same extras the picker returns: the start second as a string and the Parceler-wrapped
     * AudioClass.
     */
    private void pickMusic(ActivityVideoEditor editor, String path, String startSecond) {
        editor.findViewById(R.id.musicFramelayout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MagicalAudioListActivity.class.getName(), picker.intent.getComponent().getClassName());
        AudioClass audio = new AudioClass();
        audio.setAudioPath(path);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityVideoEditor.START_TIME, startSecond)
                .putExtra(ActivityVideoEditor.AUDIO_PATH, Parcels.wrap(audio)));
    }

    @Test
    public void replaceImagePickMusicAndRender() throws Exception {
        // The sample template is extracted into the data folder under the asset name without .zip,
        // which is where the editor reads it.
        TemplateFixture.unzip(new File(TemplateFixture.SAMPLE, "hearts.zip"), new File(data + "hearts"));
        File music = tmp.newFile("song.m4a");
        // The real ffmpeg generates a 4-second sine tone as the music file.
        TemplateFixture.run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=d=4", music.getPath());
        ActivityVideoEditor editor = open("hearts.zip", 720, 2);
        // The extracted template has a single image.
        assertEquals(Arrays.asList(data + "hearts/image1.jpg"), editor.imageArray);

        // Replace the image: gallery pick, then the crop (16:9 for a landscape template).
        RecyclerView images = editor.findViewById(R.id.rv_image_selection);
        // Layout binds the first row so its image view can be clicked.
        images.measure(0, 0);
        images.layout(0, 0, 1000, 200);
        images.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The 64 by 64 picked image is cropped to 16:9 at full width, so it ends up 64 * 9 / 16 =
        // 36 pixels high.
        File picked = TemplateFixture.png(tmp.newFile("picked.png"), 64, 64);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String cropped = Utils.getCacheDirectoryPath(app) + "image0.png";
        // The crop runs in the background. When it is done, the editor's image list holds the
        // cropped file's path.
        TestSupport.idleUntil(() -> editor.imageArray.get(0).equals(cropped));
        BitmapFactory.Options size = new BitmapFactory.Options();
        BitmapFactory.decodeFile(cropped, size);
        assertEquals(64, size.outWidth);
        assertEquals(36, size.outHeight);

        // The music starts at second 1.
        pickMusic(editor, music.getPath(), "1");

        // Next -> Watch ad -> FFmpeg render, watermark pass -> share screen with the final file.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.cv_nextcreate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watchad).performClick();
        // The render runs in the background, and the start of the share screen marks its end.
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityShareVideo.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra(StringUtils.SAVED_FILE_PATH));
        assertTrue(video.getPath(), video.length() > 0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Magic Video Editor"), video.getParentFile());
        // ffprobe prints one stream type per line, so the file has exactly one video stream and
        // one audio stream.
        assertEquals("video\naudio\n", TemplateFixture.run("ffprobe", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()));
    }

    @Test
    public void ffmpegArgumentsFollowTheTemplateOrder() throws Exception {
        // A template whose every option list is told apart; a recording ffmpeg that writes its arguments.
        File folder = new File(data + "t");
        TemplateFixture.png(new File(folder, "image_a.png"), 8, 8);
        // Every option list holds a single distinct entry, so the recorded order shows where each
        // list lands in the command. The r, n and d lists hold placeholders.
        Files.write(new File(folder, "system_log.json").toPath(), ("{\"initial_inputs\":[{\"prefix\":[\"-t\",\"2\",\"-i\"],"
                + "\"name\":\"bg.mp4\",\"postfix\":[\"-r\",\"25\"]}],\"images\":[{\"prefix\":[\"-loop\",\"1\",\"-i\"],\"postfix\":[\"-t\",\"1\"]}],"
                + "\"m\":[\"m\"],\"r\":[\"{system}\"],\"n\":[\"{systembeta}{sarlog}{alphaversion}{scancode}{syscon}{logdash}\"],"
                + "\"o\":[\"o\"],\"c\":[\"c\"],\"p\":[\"p\"],\"g\":[\"g\"],\"d\":[\"{dashcode}\"],\"f\":[\"f\"],\"l\":[\"l\"],\"q\":[\"q\"],\"s\":[\"s\"]}").getBytes());
        File script = tmp.newFile("ffmpeg.sh");
        File args = new File(script.getPath() + ".args");
        // The script writes its arguments one per line to a temp file and then renames it, so the
        // .args file only ever appears complete. Exit status 1 makes every render fail.
        Files.write(script.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$0.tmp\" && mv \"$0.tmp\" \"$0.args\"\nexit 1\n".getBytes());
        script.setExecutable(true);
        System.setProperty("ffmpeg.path", script.getPath());
        ActivityVideoEditor editor = open("t.zip", 540, 2);

        // Expected inputs: each list's prefix, then the file inside the template folder, then its
        // postfix. The initial input comes first, then the image, with the app mark last.
        List<String> inputs = Arrays.asList("-t", "2", "-i", data + "t/bg.mp4", "-r", "25",
                "-loop", "1", "-i", data + "t/image_a.png", "-t", "1", "-i", data + app.getString(R.string.app_mark));
        // Expected options in order: m, -filter_complex with its single value, o, c, g, -map, f,
        // l, q, s, then the fixed flags. The r, n and d entries never appear as separate
        // arguments.
        List<String> options = Arrays.asList("m", "-filter_complex", "alphamergesetsarzoompanfadeconcatoverlay", "o", "c", "g",
                "-map", "f", "l", "q", "s", "-flags", "+global_header", "-preset:v", "ultrafast");
        editor.createVideo(); // without music: the c list, no audio input
        assertEquals(concat(inputs, options), recorded(args));
        Dialog creating = ShadowDialog.getLatestDialog(); // the script fails: the dialog closes
        TestSupport.idleUntil(() -> !creating.isShowing());
        // A failed render also shows this toast.
        assertEquals("Video could not be created", ShadowToast.getTextOfLatestToast());

        pickMusic(editor, "/music/song.mp3", "7");
        editor.createVideo(); // with music: -ss before the audio input, the p list instead of c
        List<String> withMusic = new ArrayList<>(inputs);
        // The audio input comes after the app mark: -ss with the start second, then -i with the
        // path.
        withMusic.addAll(Arrays.asList("-ss", "7", "-i", "/music/song.mp3"));
        List<String> musicOptions = new ArrayList<>(options);
        // Index 4 holds the c entry (after m, -filter_complex, its value and o); with music it
        // becomes p.
        musicOptions.set(4, "p");
        assertEquals(concat(withMusic, musicOptions), recorded(args));
    }

    @Test
    public void backBeforeTheFolderScanAndLeavingReleaseThePlayer() throws Exception {
        TemplateFixture.unzip(new File(TemplateFixture.SAMPLE, "hearts.zip"), new File(data + "hearts"));
        EffectClass effect = TemplateFixture.effect("hearts.zip", "", "http://127.0.0.1:9/none.mp4", 720, 2);
        Intent intent = TemplateFixture.opened(ActivityVideoEditor.class, host -> host.checkAndOpenCreateVideoActivity(effect));
        ShadowPausedAsyncTask.overrideExecutor(task -> {}); // the scan has not finished: no player yet
        ActivityVideoEditor early = Robolectric.buildActivity(ActivityVideoEditor.class, intent).setup().get();
        // Back in this state asks for confirmation, and yes must finish the activity even though
        // no player exists yet.
        early.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertTrue(early.isFinishing());

        // Restores normal AsyncTask execution so the second editor completes its scan.
        ShadowPausedAsyncTask.reset();
        ActivityController<ActivityVideoEditor> controller = Robolectric.buildActivity(ActivityVideoEditor.class, intent).setup();
        // The player field is polled because it is only filled in after the scan.
        TestSupport.idleUntil(() -> TestSupport.field(controller.get(), "simpleExoPlayer") != null);
        SimpleExoPlayer player = TestSupport.field(controller.get(), "simpleExoPlayer");
        TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // Pausing, stopping and destroying the activity must release the player, which then
        // reports STATE_IDLE.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /** The recorded arguments without the output, which must be a new file in the cache folder. */
    private List<String> recorded(File args) throws Exception {
        // The args file appears only with complete contents, so once it exists it holds a whole
        // recording.
        TestSupport.idleUntil(args::exists);
        List<String> lines = new ArrayList<>(Files.readAllLines(args.toPath()));
        // Deleting the file makes the next call wait for a fresh recording rather than read this
        // one.
        args.delete();
        // The last argument is the output path, which has a generated name. It is checked by its
        // prefix and suffix and kept out of the comparison.
        String output = lines.remove(lines.size() - 1);
        assertTrue(output, output.startsWith(Utils.getCacheDirectoryPath(app) + "output_") && output.endsWith(".mp4"));
        return lines;
    }
}
