/*
 * Lists the app's saved videos from its external directory in a two-column staggered grid, or
 * shows an empty-state view when no file qualifies. onCreate loads a banner ad into the
 * admobBanner layout, wires the back button, builds the grid and its adapter, and then scans the
 * directory. The adapter must exist before the scan, because the scan hands it the list of paths.
 * A result that comes back with RESULT_OK and request code DELETED_VIDEO runs the scan again so
 * the grid matches the files on disk.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.VideoListAdapter;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.VideoThemeItemDecoration;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class SavedVideoActivity extends BaseActivity {

    /**
     * Set to true each time this screen is created; nothing in this class sets it back to false.
     */
    public static boolean isCheckActivity = false;
    Handler adHandler = new Handler();
    RelativeLayout iv_back;

    ArrayList<String> downloadedVideos = new ArrayList<>();
    VideoListAdapter downloadVideoAdapter;
    RecyclerView downloadedVideoRecyclerView;
    RelativeLayout videoErrorView;

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code triggers a
     * rescan of the directory.
     */
    public static int DELETED_VIDEO = 12;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.savedvideo_activity);

        LinearLayout admobBanner = findViewById(R.id.admobBanner);
        FBloadads.getInstance().loadAdView(this, admobBanner);

        isCheckActivity = true;

        downloadedVideoRecyclerView = findViewById(R.id.rv_video_list);
        videoErrorView = findViewById(R.id.rv_no_video_view);

        iv_back = findViewById(R.id.btn_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Order matters: setDownloadedVideoList creates downloadVideoAdapter, which
        // fetchDownloadedVideosList needs as soon as it finds a file.
        setDownloadedVideoList();
        fetchDownloadedVideosList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message on adHandler so that none runs after the
        // activity is destroyed.
        adHandler.removeCallbacksAndMessages(null);
    }

    public void setDownloadedVideoList() {
        downloadedVideoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        downloadVideoAdapter = new VideoListAdapter(this, true);
        downloadedVideoRecyclerView.addItemDecoration(new VideoThemeItemDecoration(this, 8));
        downloadedVideoRecyclerView.setAdapter(downloadVideoAdapter);
    }

    /**
     * The list is cleared first, so a rescan after a deletion rebuilds it instead of adding
     * duplicates. A path is kept only if Utils.isVideoFile accepts it and the file is larger than
     * 1024 bytes, so a 500-byte video file is left out. If listFiles returns null because the
     * directory is missing or unreadable, iterating it throws. The catch prints the error and
     * leaves the views as they were.
     */
    public void fetchDownloadedVideosList() {
        try {
            downloadedVideos.clear();
            for (File file : new File(Utils.getExternalDirectoryPath(this)).listFiles()) {
                if (Utils.isVideoFile(file.getPath()) && file.length() > 1024) {
                    downloadedVideos.add(file.getPath());
                }
            }
            if (downloadedVideos.size() == 0) {
                videoErrorView.setVisibility(View.VISIBLE);
                downloadedVideoRecyclerView.setVisibility(View.GONE);
            } else {
                downloadVideoAdapter.replaceDownloadedVideoList(downloadedVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or result codes reach only super and leave the list unchanged.
        if (resultCode == RESULT_OK && requestCode == DELETED_VIDEO) {
            fetchDownloadedVideosList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen with finish().
        finish();
    }
}
