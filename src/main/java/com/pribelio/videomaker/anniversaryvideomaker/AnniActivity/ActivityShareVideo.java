/*
 * Plays a finished video in a looping ExoPlayer and lets the user copy it to a gallery location or
 * hand it to other apps through share intents. onCreate reads the effect and file path from the
 * launching Intent, sizes the player card from the effect width, builds the player with
 * setExoPlayer and wires the share buttons in inits. The videoUrl field is the one path that the
 * player source, the share intents and saveVideoToGallery all read. After saving,
 * saveVideoToGallery points videoUrl at the copy and rebuilds the player. The isVideoSaved and
 * isPlayerIsPlaying flags decide what the download, back and play toggle buttons do, and adHandler
 * delays hiding the play and pause icons.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.provider.AccountProvider;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.parceler.Parcels;

public class ActivityShareVideo extends BaseActivity {

    LinearLayout downloadBtn;
    ImageView playBtn, pauseBtn, iv_whatsapp, iv_facebook, iv_instagram, iv_more;
    CardView playerCardView;
    PlayerView playerView;
    EffectClass effectClass;
    /**
     * Carries the delayed icon hides posted by playVideoPlaying and pauseVideoPlaying; onDestroy
     * drops anything still pending.
     */
    Handler adHandler = new Handler();
    Handler backDialogHandler = new Handler();
    /**
     * currentWindow and playbackPosition are the seek target used when the player is prepared and
     * when playback ends; in this class they are only ever set to 0, so every seek goes to the
     * start of the first window.
     */
    int currentWindow = 0;
    String newFilePath;
    ExtractorsFactory extractorsFactory;
    MediaSource mediaSource;
    SimpleExoPlayer simpleExoPlayer;
    TrackSelector trackSelector;
    DefaultHttpDataSourceFactory dataSourceFactory;
    /**
     * Mirrors whether the player is meant to be playing: it starts true because setExoPlayer sets
     * playWhenReady, the full-player button flips it after each toggle, and onPause and the back
     * button force it false.
     */
    boolean isPlayerIsPlaying = true;
    AccountProvider accountProvider;
    /**
     * Becomes true when saveVideoToGallery starts copying and goes back to false only if the copy
     * throws; it changes what the download and back buttons do.
     */
    boolean isVideoSaved = false;
    long playbackPosition = 0;

    Handler saveDialogHandler = new Handler();
    /**
     * Path of the video file, first taken from the SAVED_FILE_PATH extra and replaced by the
     * copy's path after a successful save.
     */
    String videoUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exportmagicalvideo_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LinearLayout admobBanner = findViewById(R.id.admobBanner);
        FBloadads.getInstance().loadAdView(this, admobBanner);

        downloadBtn = findViewById(R.id.iv_download);
        pauseBtn = findViewById(R.id.iv_pause);
        playBtn = findViewById(R.id.iv_play);
        playerCardView = findViewById(R.id.cv_player_parent);
        playerView = findViewById(R.id.pv_video_player);

        Button btnFullPlayer = findViewById(R.id.bt_full_player);

        accountProvider = AccountProvider.sharedClass(ActivityShareVideo.this);
        // The EFFECT extra must be present, because effectClass is dereferenced immediately below
        // to choose the frame shape.
        effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        videoUrl = getIntent().getStringExtra(StringUtils.SAVED_FILE_PATH);

        // Only a width of exactly 540 chooses the portrait frame; every other width falls through
        // to the landscape frame.
        if (effectClass.getWidth() == 540) {
            setPlayerInPortrait();
        } else {
            setPlayerInLandscape();
        }
        // setExoPlayer runs after playerView is found and videoUrl is read, because it binds the
        // player to that view and builds its source from that path.
        setExoPlayer();
        inits();
        // The flag flips after the call, so a tap while it reads true pauses and the next tap
        // plays again.
        btnFullPlayer.setOnClickListener(v -> {
            if (isPlayerIsPlaying) {
                pauseVideoPlaying();
            } else {
                playVideoPlaying();
            }
            isPlayerIsPlaying = !isPlayerIsPlaying;
        });

        RelativeLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the video is saved, the back button only pauses playback instead of
                // leaving the screen.
                if (isVideoSaved) {

                    onBackPressed();
                } else {
                    pauseVideoPlaying();
                    isPlayerIsPlaying = false;
                }


            }
        });

        // Once saved, a repeated tap only reports the current path; otherwise the save runs
        // synchronously, so isVideoSaved already holds its outcome when the toast reads it.
        downloadBtn.setOnClickListener(v -> {
            if (isVideoSaved) {
                Toast.makeText(ActivityShareVideo.this, getString(R.string.video_is_saved) + " " + videoUrl, Toast.LENGTH_LONG).show();
            } else {
                saveVideoToGallery();
                Toast.makeText(ActivityShareVideo.this, isVideoSaved ? "Video Saved to " + videoUrl : "Video could not be saved", Toast.LENGTH_LONG).show();
            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag means the next tap on the full-player button resumes playback rather
        // than pausing again.
        pauseVideoPlaying();
        isPlayerIsPlaying = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
        saveDialogHandler.removeCallbacksAndMessages(null);
        backDialogHandler.removeCallbacksAndMessages(null);
        // The null check covers a player whose creation failed in setExoPlayer, or one set to null
        // during a save.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    /**
     * Fits a 9:16 frame into the screen height minus 254 dp, deriving the width with integer
     * division; for example, a frameHeight of 1600 px gives 1600 * 9 / 16 = 900 px wide.
     */
    public void setPlayerInPortrait() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int frameHeight = displayMetrics.heightPixels - Utils.dpToPx(ActivityShareVideo.this, 254);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerCardView.getLayoutParams();
        int width = frameHeight * 9 / 16;
        params.width = width;
        params.height = frameHeight;
        playerCardView.setLayoutParams(params);

    }

    /**
     * Spans the screen width minus 32 dp and derives a 16:9 height, truncated; for example, a
     * width of 1000 px gives 9000 / 16 = 562 px high.
     */
    public void setPlayerInLandscape() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels - Utils.dpToPx(ActivityShareVideo.this, 32);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerCardView.getLayoutParams();
        params.width = windowWidth;
        int height = windowWidth * 9 / 16;
        params.height = height;
        playerCardView.setLayoutParams(params);
    }

    /**
     * Builds a new player and media source from the current videoUrl and assigns simpleExoPlayer
     * itself, which is how saveVideoToGallery can call it again right after nulling the old
     * player.
     */
    public void setExoPlayer() {
        try {
            // The track selector gets an inline bandwidth meter that always reports a bitrate
            // estimate of 0 and no transfer listener.
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public long getBitrateEstimate() {
                    return 0;
                }

                public TransferListener getTransferListener() {
                    return null;
                }

                public void addEventListener(Handler eventHandler, EventListener eventListener) {
                }

                public void removeEventListener(EventListener eventListener) {
                }
            }));
            // If creation throws, the exception is only logged and simpleExoPlayer stays null, so
            // setPlayer and prepare below would throw instead.
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(ActivityShareVideo.this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }

        // The HTTP factory and extractors kept in fields are used only by the non-file branch; the
        // file branch creates its own instances.
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();
        Uri url = Uri.parse(videoUrl);
        // Local files use a default data source, anything else is loaded over HTTP
        if (new File(url.toString()).exists()) {
            mediaSource = new ExtractorMediaSource(url
                    , new DefaultDataSourceFactory(ActivityShareVideo.this, "ua")
                    , new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl)
                    , dataSourceFactory
                    , extractorsFactory, null, null);
        }
        // Binding, preparing and setting playWhenReady here starts playback without a tap,
        // matching the initial true value of isPlayerIsPlaying.
        playerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.prepare(mediaSource, true, false);
        simpleExoPlayer.setPlayWhenReady(true);
        setExoPlayerListeners();
    }

    /**
     * Must run after simpleExoPlayer is assigned: it attaches the listener, seeks to the stored
     * window and position, and prepares the same mediaSource again.
     */
    public void setExoPlayerListeners() {
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    // Only STATE_ENDED does anything; the other states are listed but break
                    // straight away.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            break;
                        case Player.STATE_ENDED:
                            // Loop the video from the start
                            if (simpleExoPlayer != null) {
                                playbackPosition = 0;
                                simpleExoPlayer.seekTo(currentWindow, playbackPosition);
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                            break;
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_READY:
                            break;
                        default:
                            break;
                    }
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    /**
     * Shows the pause icon as feedback and hides it after 1000 ms, so neither icon stays visible
     * while the video plays.
     */
    public void playVideoPlaying() {
        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
        simpleExoPlayer.setPlayWhenReady(true);
        // The hide is posted to a handler that onDestroy clears, so it does not outlive the screen.
        adHandler.postDelayed(() -> pauseBtn.setVisibility(View.GONE), 1000);
    }

    /**
     * The null check lets onPause and the back button call this even when player creation failed;
     * the play icon shows for 1000 ms and is then hidden.
     */
    public void pauseVideoPlaying() {
        if (simpleExoPlayer != null) {
            pauseBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
            adHandler.postDelayed(() -> playBtn.setVisibility(View.GONE), 1000);
        }
    }

    /**
     * Copies the video to the path from getExternalOutputFileName, announces the new file, deletes
     * the original and switches videoUrl to the copy. An IOException from these steps leaves
     * videoUrl and the player as they were.
     */
    public void saveVideoToGallery() {
        try {
            // The flag is set before copying and cleared again if the copy fails, so the download
            // button can retry.
            isVideoSaved = true;
            newFilePath = Utils.getExternalOutputFileName(ActivityShareVideo.this);
            Utils.copyFile(videoUrl, newFilePath);
            Utils.broadcastForFileSave(ActivityShareVideo.this, new File(newFilePath));
            new File(videoUrl).delete();
            // From here on, the share buttons and the rebuilt player read the copy's path.
            videoUrl = newFilePath;
            // The old player is stopped and released before a new one is built for the moved file;
            // the new one starts from playbackPosition.
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
            simpleExoPlayer = null;
            setExoPlayer();
        } catch (IOException e) {
            Log.e("Error: ", e.toString());
            isVideoSaved = false;
        }

    }

    /**
     * Each share button builds its Intent at click time from the current videoUrl, so after a save
     * they share the copy.
     */
    public void inits() {
        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_more = findViewById(R.id.iv_more);
        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(videoUrl);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                // The package restriction means only that one app can receive the Intent offered
                // through the chooser.
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share Magical Video With"));
            }
        });

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(videoUrl);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share Magical Video With"));
            }
        });

        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(videoUrl);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.setPackage("com.instagram.android");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share Magical Video With"));
            }
        });

        // With no package set, the chooser offers every app that accepts an ACTION_SEND of
        // video/mp4.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(videoUrl);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share Magical Video With"));
            }
        });
    }

}
