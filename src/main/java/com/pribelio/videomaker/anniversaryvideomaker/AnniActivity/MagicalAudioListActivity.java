/*
 * Lets the user pick an audio file for the editor. onCreate scans the shared Music folder into
 * audioList, sorts it and hands it to AudioListAdapter, whose rows call back clickedAudioPlay and
 * clickedAudioUse by position. Playback goes through a single MediaPlayer that playAudio replaces
 * and stopAudio releases, with playingPosition naming its row. clickedAudioUse records
 * selectedPosition and opens AudioCutBottomFragment with the track and video lengths.
 * changedAudioStartTime and audioSelected both index audioList with selectedPosition, so they need
 * clickedAudioUse to have run first; audioSelected returns the start second and the wrapped
 * AudioClass under ActivityVideoEditor's keys.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.anniversaryvideomaker.ActivityFragment.AudioCutBottomFragment;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.AudioListAdapter;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.AudioClass;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.parceler.Parcels;

/**
 * The editor's audio picker. Lists the audio files of the shared Music folder, previews them, and
 * after the cut sheet returns the chosen file and its start second to the editor.
 */
public class MagicalAudioListActivity extends BaseActivity {

    RecyclerView audioRecyclerView;
    TextView noAudioTextView;
    RelativeLayout btn_back;
    AudioListAdapter audioListAdapter;
    ArrayList<AudioClass> audioList = new ArrayList<>();
    MediaPlayer mediaPlayer;
    /**
     * Row whose audio the player holds, or -1 when there is no player; clickedAudioPlay compares
     * taps against it to pause or resume rather than restart.
     */
    int playingPosition = -1;
    /**
     * Row chosen through Use; later steps read audioList at this index, so it stays -1 until
     * clickedAudioUse sets it.
     */
    int selectedPosition = -1;
    /**
     * The video's length in seconds, which becomes the cut sheet's fixed gap.
     */
    int videoDuration = 23;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magical_audio_list);

        // Keeps the 23-second default when the starting intent carries no DURATION extra.
        videoDuration = getIntent().getIntExtra("DURATION", videoDuration);
        audioRecyclerView = findViewById(R.id.rv_audio_list);
        noAudioTextView = findViewById(R.id.tv_no_audio);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A folder scan, not MediaStore: the album is the folder the file is in.
        scanAudioFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
        // Case-insensitive name order, so "beat" and "Beat" sort together; adapter positions refer
        // to this sorted order.
        Collections.sort(audioList, (first, second) -> first.getAudioName().compareToIgnoreCase(second.getAudioName()));

        // An empty scan shows the placeholder text instead of the list; the adapter is still
        // attached below, with the empty list.
        if (audioList.size() == 0) {
            noAudioTextView.setVisibility(View.VISIBLE);
            audioRecyclerView.setVisibility(View.GONE);
        }
        audioRecyclerView.setLayoutManager(new LinearLayoutManager(MagicalAudioListActivity.this));
        audioListAdapter = new AudioListAdapter(MagicalAudioListActivity.this, audioList);
        audioRecyclerView.setAdapter(audioListAdapter);
    }

    /**
     * Depth-first walk: subfolders are entered as they are met, and each audio file is added with
     * the name of the folder it sits in as its album. Matching uses the lower-cased name, so
     * "Song.MP3" counts. listFiles gives null for a missing or unreadable folder, which quietly
     * ends that branch.
     */
    public void scanAudioFiles(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scanAudioFiles(file);
            } else if (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".aac") || name.endsWith(".wav")
                    || name.endsWith(".ogg") || name.endsWith(".flac") || name.endsWith(".amr")) {
                AudioClass audioClass = new AudioClass();
                audioClass.setAudioName(Utils.getFileNameFromPath(file.getPath()));
                audioClass.setAlbumName(folder.getName());
                audioClass.setAudioPath(file.getAbsolutePath());
                audioList.add(audioClass);
            }
        }
    }

    /**
     * Tapping the playing row pauses it and tapping it again resumes; another row starts from
     * its beginning.
     */
    public void clickedAudioPlay(int position) {
        if (position == playingPosition && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // As the two branches pass them, the first argument marks the playing row and the
                // second the paused row, with -1 meaning none.
                audioListAdapter.setAudioPlayingPausePosition(-1, position);
            } else {
                mediaPlayer.start();
                audioListAdapter.setAudioPlayingPausePosition(position, -1);
            }
        } else {
            playAudio(position, 0);
        }
    }

    public void playAudio(int position, int startSecond) {
        // Releases any earlier player first, so only one plays; this also resets playingPosition
        // until the new player starts.
        stopAudio();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioList.get(position).getAudioPath());
            // prepare is synchronous, so the file is open and seekable right after. seekTo takes
            // milliseconds: startSecond 5 seeks to 5000.
            mediaPlayer.prepare();
            mediaPlayer.seekTo(startSecond * 1000);
            mediaPlayer.start();
            playingPosition = position;
            audioListAdapter.setAudioPlayingPausePosition(position, -1);
        } catch (Exception e) {
            Log.e("MagicalAudioList", e.toString());
            stopAudio();
            audioListAdapter.setAudioPlayingPausePosition(-1, -1);
        }
    }

    public void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = -1;
    }

    /**
     * Use shows only on the playing row, so the player holds this file and knows its length.
     */
    public void clickedAudioUse(int position) {
        selectedPosition = position;
        AudioCutBottomFragment audioCutBottomFragment = new AudioCutBottomFragment();
        Bundle bundle = new Bundle();
        // The track length comes from the player in milliseconds and fixGap in seconds: a 3-minute
        // track with the default video length gives 180000 and 23.
        bundle.putInt("duration", mediaPlayer.getDuration());
        bundle.putInt("fixGap", videoDuration);
        audioCutBottomFragment.setArguments(bundle);
        audioCutBottomFragment.show(getSupportFragmentManager(), "AudioCutBottomFragment");
    }

    public void changedAudioStartTime(int second) {
        // Replays the chosen row from the new second, so the user hears where the cut begins.
        playAudio(selectedPosition, second);
    }

    public void audioSelected(int second) {
        stopAudio();
        Intent intent = new Intent();
        // The start second travels as text: 12 becomes "12".
        intent.putExtra(ActivityVideoEditor.START_TIME, String.valueOf(second));
        intent.putExtra(ActivityVideoEditor.AUDIO_PATH, Parcels.wrap(audioList.get(selectedPosition)));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player whenever the screen is destroyed, including after a back press.
        stopAudio();
    }
}
