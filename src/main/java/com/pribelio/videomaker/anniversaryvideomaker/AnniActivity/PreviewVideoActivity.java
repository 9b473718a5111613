/*
 * Previews a video with ExoPlayer in one of two modes, chosen by whether the intent carries a
 * parcelled EffectClass. Without one, the saved file path from the intent is played at once and
 * share and delete actions are shown. With one, a background task first looks for an already
 * extracted output.mp4 under the data directory and plays it, otherwise the effect's video URL.
 * The create button appears on the first ready state. It downloads the effect's zip with a
 * progress dialog, checks and unzips it, then calls checkAndOpenCreateVideoActivity. Shared fields
 * such as videoUrl, fileName and the player are filled in by these steps in that order.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;
import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AD.Fb_Native;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.CustomTextView;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;

import org.parceler.Parcels;

public class PreviewVideoActivity extends BaseActivity {

    /**
     * Created only in setExoPlayer and null before that, which is why pauseVideoPlaying,
     * goBackToActivity, downloadFile and onDestroy test it first.
     */
    SimpleExoPlayer simpleExoPlayer;
    TrackSelector trackSelector;
    FrameLayout playerFrame;
    PlayerView playerView;
    LinearLayout videoActionLayout, createVideoBtn;
    ImageView shareVideoCardView, deleteVideoCardView;
    MediaSource mediaSource;
    DefaultHttpDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    ImageView pauseBtn;

    /**
     * Carries the 1000 ms icon-hiding runnables posted by playVideoPlaying and pauseVideoPlaying;
     * onDestroy removes whatever is still pending.
     */
    Handler adHandler = new Handler();
    /**
     * Window index used with playbackPosition when seeking; nothing here changes it, so it stays
     * 0.
     */
    int currentWindow = 0;

    /**
     * This, downloadProgress and downloadManager are set only by setDownloadDialog with a non-null
     * effectClass, so they stay null in saved-file mode.
     */
    AlertDialog downloadDialog;
    RoundedHorizontalProgressBar downloadProgress;

    Handler downloadHandler = new Handler();
    /**
     * Id returned by downloadManager.add; both the dismiss listener and the cancel button pass it
     * to cancel.
     */
    int fileDownloadingId;
    DownloadManager downloadManager;
    EffectClass effectClass;
    /**
     * Folder name taken from the effect's asset name in GetDataFromLocal and empty until that task
     * runs. The extracted folder lives under the data directory with this name, and the zip is
     * downloaded under the download directory with the same name.
     */
    String fileName = "";
    ProgressBar loaderView;
    ImageView playBtn;
    /**
     * Says what the toggle button does next. It starts true because setExoPlayer starts playback
     * with playWhenReady set.
     */
    boolean isPlayerIsPlaying = true;
    /**
     * Makes sure the create button is revealed only on the first STATE_READY, not on every later
     * buffering cycle.
     */
    boolean isVideoStarted = false;
    /**
     * Start value for the next progress animation, so the bar grows from the last shown percentage
     * instead of from zero.
     */
    int lastPercentage = 0;
    /**
     * Only ever set to 0, so every seek that uses it, including the restart on STATE_ENDED, goes
     * to the start of the video.
     */
    long playbackPosition = 0;
    String videoUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewvideo_activity);


        LinearLayout linearLayout = findViewById(R.id.banner);

        // Loads a banner ad into the layout with id banner through the FBloadads singleton.
        FBloadads.getInstance().loadAdView(this,linearLayout);



        loaderView = findViewById(R.id.pb_loader);
        pauseBtn = findViewById(R.id.iv_pause);
        deleteVideoCardView = findViewById(R.id.cv_delete);

        // Null when the intent has no EFFECT extra; that null picks the mode further down.
        effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        videoUrl = getIntent().getStringExtra(StringUtils.SAVED_FILE_PATH);

        deleteVideoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDialog();
            }
        });

        createVideoBtn = findViewById(R.id.create_button);
        createVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks the permissions and never asks for them. If read or write access is
                // missing, a toast is shown and no download starts.
                if (checkStoragePermission()) {
                    downloadFile();
                }
                else {
                    Toast.makeText(PreviewVideoActivity.this, getString(R.string.no_permission_text), Toast.LENGTH_LONG).show();
                }
            }
        });

        RelativeLayout relativeLayout = findViewById(R.id.ib_icon_back);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToActivity();
            }
        });

        playBtn = findViewById(R.id.iv_play);
        playerFrame = findViewById(R.id.fm_video_frame);
        playerView = findViewById(R.id.pv_video_player);
        shareVideoCardView = findViewById(R.id.cv_share);

        videoActionLayout = findViewById(R.id.ll_video_action);

        shareVideoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In saved-file mode videoUrl is the path from the intent, so the share chooser
                // sends that local file as video/mp4.
                File file = new File(videoUrl);

                Intent videoShareIntent = new Intent(Intent.ACTION_SEND);
                videoShareIntent.setType("video/mp4");
                videoShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(videoShareIntent, "Share Magical Video With"));

            }
        });

        Button button = findViewById(R.id.bt_full_player);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses or resumes based on the flag, then flips it, so taps alternate between
                // the two.
                if (isPlayerIsPlaying){
                    pauseVideoPlaying();
                }
                else {
                    playVideoPlaying();
                }

                isPlayerIsPlaying = !isPlayerIsPlaying;

            }
        });

        // Saved-file mode plays at once. Effect mode starts with the remote video URL, and the
        // background task may replace it with a local output.mp4 before it calls setExoPlayer.
        if (effectClass == null) {
            videoActionLayout.setVisibility(View.VISIBLE);
            createVideoBtn.setVisibility(View.GONE);
            setExoPlayer();
        } else {
            videoUrl = effectClass.getVideo_url();
            videoActionLayout.setVisibility(View.GONE);
            GetDataFromLocal getDataFromLocal = new GetDataFromLocal();
            getDataFromLocal.execute();
        }
        // Called after the mode branch. It builds the download manager and dialog only when
        // effectClass is set.
        setDownloadDialog();
    }

    /**
     * Asks for confirmation in a title-less dialog that can't be cancelled, so only the yes and no
     * labels close it. On yes, the file at videoUrl is deleted if it exists, and RESULT_OK goes
     * back to the caller before the activity finishes.
     */
    public void DeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCancelable(false);
        CustomTextView no = dialog.findViewById(R.id.txt_no);
        CustomTextView yes = dialog.findViewById(R.id.txt_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoUrl);
                if (file.exists()) {
                    file.delete();
                }
                setResult(RESULT_OK, new Intent());
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending icon-hiding posts so they don't touch views after the activity is gone,
        // then releases the player if one was created.
        adHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always stops playback. The icon state is updated through
        // pauseVideoPlaying, and the next tap on the player plays again.
        pauseVideoPlaying();
        isPlayerIsPlaying = false;
    }

    /**
     * Returns true only when both read and write external storage are granted; either one missing
     * gives false.
     */
    public boolean checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        goBackToActivity();
    }

    /**
     * Used by the back arrow and by onBackPressed. In both branches it stops playback, releases
     * the download manager if there is one, stops and releases the player, and then runs the
     * normal back behaviour.
     */
    public void goBackToActivity() {
        if (SavedVideoActivity.isCheckActivity) {
            pauseVideoPlaying();
            if (simpleExoPlayer != null) {
                simpleExoPlayer.setPlayWhenReady(false);
            }
            if (downloadManager != null) {
                downloadManager.release();
            }
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }

            super.onBackPressed();
        } else {
            pauseVideoPlaying();
            if (simpleExoPlayer != null) {
                simpleExoPlayer.setPlayWhenReady(false);
            }
            if (downloadManager != null) {
                downloadManager.release();
            }
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }
            super.onBackPressed();
        }
    }

    /**
     * Shows the pause icon, starts playback, then hides the icon after a second. It does not check
     * the player for null, so it assumes setExoPlayer has already run.
     */
    public void playVideoPlaying() {

        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
        simpleExoPlayer.setPlayWhenReady(true);

        // The pause icon is only a brief indicator; it is hidden after 1000 ms. pauseVideoPlaying
        // does the same with the play icon. onDestroy clears these posts.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseBtn.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Does nothing at all when the player doesn't exist yet, so onPause and back can run before
     * setExoPlayer; the icons then stay as they were.
     */
    public void pauseVideoPlaying() {

        if (simpleExoPlayer != null) {
            pauseBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);

            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playBtn.setVisibility(View.GONE);
                }
            }, 1000);

        }
    }

    /**
     * Builds the player, picks a data source for videoUrl, starts looping playback, then adds the
     * listeners. It must run after videoUrl has its final value, which is why effect mode calls it
     * only from onPostExecute.
     */
    public void setExoPlayer() {
        try {
            // Bandwidth meter that never reports an estimate
            BandwidthMeter bandwidthMeter = new BandwidthMeter() {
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
            };

            // Track selection is built on the fixed bandwidth meter above, and the player uses
            // that selector.
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(PreviewVideoActivity.this, trackSelector);

        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }

        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();

        Uri uri = Uri.parse(videoUrl);
        // A URL string that names an existing file is played through DefaultDataSourceFactory,
        // which can read local files. Anything else, such as an http effect URL, goes through the
        // HTTP data source factory.
        if (new File(uri.toString()).exists()) {

            mediaSource = new ExtractorMediaSource(uri,
                    new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(uri,
                    dataSourceFactory, extractorsFactory, null, null);
        }
        playerView.setPlayer(simpleExoPlayer);
        // resetPosition true starts at the beginning and resetState false keeps the player's
        // existing state; the listener method prepares the same source again after seeking.
        simpleExoPlayer.prepare(mediaSource, true, false);
        // Repeats the single video without end until it is paused or released.
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        simpleExoPlayer.setPlayWhenReady(true);

        setExoPlayerListeners();
    }

    /**
     * Adds one listener that mostly logs events. Only state changes drive the UI: the loader, the
     * create button and a restart on end. It then seeks to the stored window and position and
     * prepares the source again.
     */
    public void setExoPlayerListeners() {
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("PlayerABC", "onPlayerStateChanged");
                try {
                    if (simpleExoPlayer != null) {
                        // Buffering shows the loader, ready hides it, and ended seeks back to 0
                        // and resumes, so the loader never stays up once data is ready.
                        if (playbackState == Player.STATE_BUFFERING) {
                            loaderView.setVisibility(View.VISIBLE);
                        } else if (playbackState == Player.STATE_READY) {
                            // Only in effect mode, and only once, the create button becomes
                            // visible; by then GetDataFromLocal has set fileName, which
                            // downloadFile needs.
                            if (!isVideoStarted && effectClass != null) {
                                isVideoStarted = true;
                                createVideoBtn.setVisibility(View.VISIBLE);
                            }
                            loaderView.setVisibility(View.GONE);
                        } else if (playbackState == Player.STATE_ENDED) {
                            if (simpleExoPlayer != null) {
                                playbackPosition = 0;
                                simpleExoPlayer.seekTo(currentWindow, playbackPosition);
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    }
                } catch (Error e) {
                    Log.e("ERROR", e.getMessage());
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }
        });

        // Both values are 0 here, so this seek always goes to the start of the first window.
        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    /**
     * Pauses the preview first. If a folder named fileName already exists under the data
     * directory, the effect counts as extracted and the download is skipped. Otherwise the dialog
     * is shown and a request is queued to download the asset zip into the download directory.
     */
    public void downloadFile() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        if (new File(Utils.getDataDirectoryPath(this) + fileName).exists()) {
            checkAndOpenCreateVideoActivity(effectClass);
        } else {
            downloadDialog.show();
            // Up to 5 retries 2 seconds apart, with progress reported every second and high
            // priority.
            DownloadRequest request = new DownloadRequest.Builder()
                    .url(effectClass.getAsset_url())
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)
                    .destinationFilePath(Utils.getDownloadDirectoryPath(this) + fileName)
                    .downloadCallback(new DownloadCallback() {
                        @Override
                        public void onStart(int id, long totalBytes) {
                            Log.e("onStart: ", "");
                        }

                        @Override
                        public void onRetry(int retryTime) {
                            Log.e("onRetry: ", "");
                        }

                        @Override
                        public void onProgress(int id, long downloadedBytes, long totalBytes) {
                            // Without a known size there is no percentage to show.
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Multiplying before dividing keeps the integer result meaningful:
                            // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, while
                            // dividing first would give 0.
                            long progress = (downloadedBytes * 100 / totalBytes);
                            Log.d("DOWNLOAD_PROGRESS", " " + progress);
                            // Animates from the previous percentage to the new one, for example 25
                            // to 50, then stores the new value as the next start.
                            downloadProgress.animateProgress(0, lastPercentage, (int) progress);
                            lastPercentage = (int) progress;
                        }

                        @Override
                        public void onSuccess(final int id, final String filePath) {
                            Log.e("onSuccess: ", "");
                            try {
                                Toast.makeText(PreviewVideoActivity.this, "Downloaded successfully", Toast.LENGTH_LONG).show();
                                // Extraction target is the data directory plus fileName plus a
                                // separator, which is the same folder downloadFile checks for on
                                // later taps.
                                String destination = Utils.getDataDirectoryPath(PreviewVideoActivity.this) + fileName + File.separator;
                                // Any entry that would resolve outside the destination makes the
                                // zip count as bad. It is deleted, the dialog closes and nothing
                                // is extracted.
                                if (!entriesWithinFolder(filePath, destination)) {
                                    Log.e("IOEXCEPTION: ", "Invalid archive entry");
                                    new File(filePath).delete();
                                    downloadDialog.dismiss();
                                    return;
                                }
                                ZipArchive zipArchive = new ZipArchive();
                                zipArchive.unzip(filePath, destination, "");
                                // The zip is removed after extraction, because only the extracted
                                // folder is looked for later. The dialog is then dismissed, which
                                // also triggers the cancel in its dismiss listener.
                                new File(filePath).delete();
                                checkAndOpenCreateVideoActivity(effectClass);
                                downloadDialog.dismiss();
                            } catch (Error e) {
                                Log.e("IOEXCEPTION: ", e.toString());
                            }

                        }

                        @Override
                        public void onFailure(int id, int errorCode, String errorMessage) {
                            // On failure the dialog closes and a toast is shown; any partial file
                            // is left as the download manager leaves it.
                            Log.e("Failed Download: ", errorMessage);
                            downloadDialog.dismiss();
                            Toast.makeText(PreviewVideoActivity.this, "Download failed", Toast.LENGTH_LONG).show();
                        }
                    })
                    .build();

            fileDownloadingId = downloadManager.add(request);
        }
    }

    /**
     * Returns true only if every entry name, resolved against the destination and made canonical,
     * stays inside it. Any IOException while opening or reading the zip counts as false, and the
     * zip file is closed in every case.
     */
    private boolean entriesWithinFolder(String zipPath, String destination) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            // The separator added to the canonical base stops a sibling folder that shares a
            // prefix, such as "/data/fx2" against base "/data/fx/", from passing the check.
            String base = new File(destination).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry "../y" under destination "/data/fx/" becomes "/data/y", which does not
                // start with "/data/fx/", so the method returns false. An entry naming the
                // destination itself passes through the second test.
                String target = new File(destination, entry.getName()).getCanonicalPath();
                if (!target.startsWith(base) && !(target + File.separator).equals(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("IOEXCEPTION: ", e.toString());
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Does nothing in saved-file mode. Otherwise it builds a DownloadManager on an OkHttp client
     * with a pool of 3 threads, and a progress dialog that only its cancel label or code can
     * close.
     */
    public void setDownloadDialog() {
        if (effectClass != null) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            downloadManager = new DownloadManager.Builder().context(this)
                    .downloader(OkHttpDownloader.create(client))
                    .threadPoolSize(3)
                    .build();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.download_dialog, null);
            dialogBuilder.setView(dialogView);

            downloadDialog = dialogBuilder.create();
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout Llnative = dialogView.findViewById(R.id.Llnative);

            // Requests one native ad; on success it is added inside the dialog, and close or
            // failure leave the dialog without an ad.
            Fb_Native.getInstance().NativeAds(PreviewVideoActivity.this, 1, getString(R.string.native_fb), new Fb_Native.MyCallback() {
                @Override
                public void callbackCallSuccess(View adView) {
                    Llnative.addView(adView);
                }

                @Override
                public void callbackCallClose() {

                }

                @Override
                public void callbackCallFail(String adError) {

                }
            });

            // Every dismissal, on success, failure or cancel, asks the manager to cancel
            // fileDownloadingId, so closing the dialog also stops a running download.
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    downloadManager.cancel(fileDownloadingId);
                }
            });

            CustomTextView effectName = dialogView.findViewById(R.id.tv_effect_name);

            effectName.setText(effectClass.getName());

            downloadProgress = dialogView.findViewById(R.id.rh_progress_bar);

            CustomTextView cancelDialogBtn = dialogView.findViewById(R.id.txt_cancel);
            // Cancels the download, then cancels the dialog, which also dismisses it and so runs
            // the dismiss listener's cancel as well.
            cancelDialogBtn.setOnClickListener(v -> {
                downloadManager.cancel(fileDownloadingId);
                downloadDialog.cancel();
            });
        }
    }

    /**
     * Finds a previously extracted output.mp4 for the effect off the main thread, then starts the
     * player on the main thread with the resulting videoUrl.
     */
    private class GetDataFromLocal extends AsyncTask<Void, Void, Void> {
        public GetDataFromLocal() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground, so setExoPlayer sees the final
            // videoUrl and fileName.
            setExoPlayer();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Sets the fileName field from the asset name. If the matching folder exists under the
            // data directory, it scans the folder's files and points videoUrl at the first one
            // named output.mp4. If there is no match, videoUrl keeps the effect's URL.
            if (effectClass != null) {

                fileName = Utils.getFileNameFromPath(effectClass.getAsset_name());
                File file = new File(Utils.getDataDirectoryPath(PreviewVideoActivity.this) + fileName);
                if (file.exists()) {
                    File[] allFile = file.listFiles();
                    for (File c : allFile) {
                        // This local name shadows the fileName field, so the loop leaves the
                        // field's folder name untouched.
                        String fileName = c.getName();
                        if (fileName.equals("output.mp4")) {
                            videoUrl = c.getAbsolutePath();
                            break;
                        }
                    }
                }
                return null;
            }
            return null;
        }
    }
}
