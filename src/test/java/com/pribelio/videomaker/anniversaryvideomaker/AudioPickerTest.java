/*
 * Drives the audio picker activity and its cut sheet under Robolectric, using empty files in the
 * public Music folder that the shadow media player reports as 95,500 ms long. The helpers create
 * those files, launch the picker with a DURATION extra, lay out list rows so they can be read,
 * find the sheet after the main looper runs, and drag its range to the end. One test walks the
 * list, preview, cut and returned result. The other gives the cut sheet its own arguments to check
 * how times are formatted.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.anniversaryvideomaker.ActivityFragment.AudioCutBottomFragment;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityVideoEditor;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.MagicalAudioListActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.AudioClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** F6: the audio picker lists the Music folder, previews a file, and the cut sheet returns it with a start second. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerTest {

    /**
     * Creates an empty file under the Music folder and registers its path with the shadow media
     * player as 95,500 ms long, so each file made here shows as 01:35 in the cut sheet even though
     * it holds no audio data.
     */
    private static File audio(String relative) throws IOException {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), relative);
        // Creates missing parent folders, such as Live for the nested file, so createNewFile does
        // not fail.
        f.getParentFile().mkdirs();
        f.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(95_500, 0));
        return f;
    }

    /**
     * The DURATION extra is the length the cut keeps, in seconds: 20 shows as a cut end of 00:20
     * before any drag.
     */
    private static MagicalAudioListActivity picker(int duration) {
        return Robolectric.buildActivity(MagicalAudioListActivity.class,
                new Intent().putExtra("DURATION", duration)).setup().get();
    }

    /** Lays the list out so its rows are bound, and returns row i. */
    private static View row(RecyclerView list, int i) {
        // The RecyclerView has no children until it is measured and laid out. Child index i is
        // taken as adapter row i, which holds while the list sits at its top and every row fits in
        // the 1000 by 2000 box.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertPlaying(View row, boolean playing) {
        // Playing swaps the play icon for pause and shows the use button. When stopped, the use
        // button is INVISIBLE rather than GONE, so both states are checked exactly.
        assertEquals(playing ? View.GONE : View.VISIBLE, row.findViewById(R.id.ic_action_play).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.GONE, row.findViewById(R.id.ic_action_pause).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.cv_use).getVisibility());
    }

    private static View sheet(MagicalAudioListActivity picker) {
        // DialogFragment.show commits its transaction later, so the main looper must run before
        // the lookup by tag finds the sheet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("AudioCutBottomFragment");
        return sheet.getView();
    }

    /** Drags the range to its end: the final value moves the start as far as the fixed gap allows. */
    private static void dragToEnd(View sheet) {
        // An ACTION_UP far past the bar's right edge pushes the range to its end, and the start
        // follows at the length minus the fixed gap.
        sheet.findViewById(R.id.rangeSeekbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1e6f, 0, 0));
    }

    @Test
    public void listPreviewCutAndUse() throws Exception {
        File song = audio("A song.m4a");
        audio("b tune.mp3");
        audio("Live/c live.wav");
        // A non-audio file in the same folder must be left out of the list.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "notes.txt").createNewFile();
        MagicalAudioListActivity picker = picker(20);

        RecyclerView list = picker.findViewById(R.id.rv_audio_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each row shows the file name without its extension, and as album the folder that holds
        // the file: Music for top-level files, Live for the nested one.
        String[][] rows = {{"A song", "Music"}, {"b tune", "Music"}, {"c live", "Live"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], text(row(list, i), R.id.tv_audio_name));
            assertEquals(rows[i][1], text(row(list, i), R.id.tv_audio_album));
            assertPlaying(row(list, i), false);
        }

        // Repeated clicks on one row cycle its preview through play, pause and resume.
        row(list, 1).performClick(); // play
        assertPlaying(row(list, 1), true);
        row(list, 1).performClick(); // pause
        assertPlaying(row(list, 1), false);
        row(list, 1).performClick(); // resume
        assertPlaying(row(list, 1), true);
        // Starting another row stops the one that was playing.
        row(list, 0).performClick(); // another row starts instead
        assertPlaying(row(list, 0), true);
        assertPlaying(row(list, 1), false);

        // The use button opens the cut sheet for row 0, the .m4a file.
        row(list, 0).findViewById(R.id.cv_use).performClick();
        View sheet = sheet(picker);
        // 95,500 ms shows as 95 s, that is 01:35. Before any drag, the cut end sits at the 20 s
        // gap.
        assertEquals("01:35", text(sheet, R.id.tv_audio_end));
        assertEquals("00:20", text(sheet, R.id.tv_cut_end));
        dragToEnd(sheet);
        // 95 s minus the 20 s gap puts the start at 75 s, shown as 01:15.
        assertEquals("01:15", text(sheet, R.id.tv_cut_start));
        assertEquals("01:35", text(sheet, R.id.tv_cut_end));
        assertPlaying(row(list, 0), true); // the preview restarted at the new start

        // Trim finishes the picker with RESULT_OK. The result carries the start second as a string
        // and the chosen AudioClass wrapped with Parceler.
        sheet.findViewById(R.id.bt_trim).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("75", result.getStringExtra(ActivityVideoEditor.START_TIME));
        AudioClass chosen = Parcels.unwrap(result.getParcelableExtra(ActivityVideoEditor.AUDIO_PATH));
        assertEquals(song.getAbsolutePath(), chosen.getAudioPath());
    }

    @Test
    public void cutSheetFormatsMinutesAndHours() {
        // Here the picker only hosts the fragment. The sheet reads its length and gap from its own
        // arguments, not from the DURATION extra.
        MagicalAudioListActivity picker = picker(3599);
        AudioCutBottomFragment fragment = new AudioCutBottomFragment();
        Bundle args = new Bundle();
        // 3,725,500 ms is 3725 s, that is 1 h 2 min 5 s, shown as 01:02:05.
        args.putInt("duration", 3_725_500);
        args.putInt("fixGap", 3599);
        fragment.setArguments(args);
        fragment.show(picker.getSupportFragmentManager(), "AudioCutBottomFragment");
        View sheet = sheet(picker);

        assertEquals("01:02:05", text(sheet, R.id.tv_audio_end));
        assertEquals("00:59:59", text(sheet, R.id.tv_cut_end)); // 3599 s already takes the hours form
        dragToEnd(sheet);
        // 3725 s minus the 3599 s gap leaves a start of 126 s, shown without hours as 02:06, while
        // the end keeps the hours form.
        assertEquals("02:06", text(sheet, R.id.tv_cut_start));
        assertEquals("01:02:05", text(sheet, R.id.tv_cut_end));
    }
}
