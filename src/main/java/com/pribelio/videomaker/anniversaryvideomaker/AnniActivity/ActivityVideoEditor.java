/*
 * Lets the user personalize a template video and render it with FFmpeg. A background task scans
 * the template's unpacked folder for a preview video, replaceable images and a JSON recipe. When
 * the scan finishes, the activity sizes the player card, loops the preview in ExoPlayer and fills
 * a horizontal image strip. Tapping a slot opens an image picker and then a crop at the template's
 * aspect ratio, and the cropped file replaces that slot; the music button returns an audio file
 * and a start offset. The next button leads through a popup and an ad callback to createVideo,
 * which turns the recipe, images and audio into one FFmpeg run, followed by a watermark pass and
 * then the save screen.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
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
import com.google.gson.Gson;
import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AD.Fb_Native;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.ImageSelectionAdapter;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.CustomTextView;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.AudioClass;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.JsonFileManager;
import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ActivityVideoEditor extends BaseActivity {

	/**
	 * Request code for the music picker, matched in onActivityResult; the image picker uses 1 and
	 * the crop uses UCrop's own code.
	 */
	public static int SELECT_MUSIC = 11;
	/**
	 * Extra keys read from the music picker's result: the start offset later passed to FFmpeg
	 * after -ss, and the parcelled audio entry.
	 */
	public static String START_TIME = "start_time", AUDIO_PATH = "audio_path";
	AlertDialog alertDialog;
	LinearLayout cv_next;
	String directoryName;
	File mainFile;
	String videoName;
	/**
	 * Output of the watermark pass and the path handed to the save screen; it is assigned only
	 * inside the first pass's success callback, so it is null until then.
	 */
	String finalVideoPath;
	DefaultHttpDataSourceFactory dataSourceFactory;
	RelativeLayout playerParentLayout;
	ImageSelectionAdapter imageSelectionAdapter;
	RecyclerView imageSelectionRecyclerView;
	EffectClass effectClass;
	Handler adHandler = new Handler();
	Dialog goBackDialog;
	TrackSelector trackSelector;
	/**
	 * Output of the first FFmpeg pass and the input of the watermark pass.
	 */
	String createdVideoPath2;
	MediaSource mediaSource;
	/**
	 * Crop aspect ratio passed to UCrop; it starts at 16:9 and only setPlayerInPortrait switches
	 * it to 9:16.
	 */
	float aspectX = 16F;
	float aspectY = 9F;
	Handler backDialogHandler = new Handler();
	PlayerView playerView;
	String createdVideoPath = "";
	/**
	 * The seek target used when playback ends and when the listeners are attached; currentWindow
	 * stays 0 for the single looping source.
	 */
	int currentWindow = 0;
	AudioClass selectedAudioClass;
	ImageView musicFramelayout;
	/**
	 * Name of the template folder under the data directory, set by the background scan and reused
	 * to resolve the recipe's initial input files.
	 */
	String fileName = "";
	/**
	 * Absolute paths of the template's image files, one per slot; index k is paired with the k-th
	 * entry of the recipe's "images" array in createVideo.
	 */
	public ArrayList<String> imageArray = new ArrayList<>();
	SimpleExoPlayer simpleExoPlayer;
	CardView playerParentCardView;
	/**
	 * Tracks what the toggle button believes, not the player's real state; onPause forces it to
	 * false so the next tap plays.
	 */
	boolean isPlayerIsPlaying = true;
	RelativeLayout videoPreviewLayout;
	/**
	 * When true, the next button skips the ad popup and opens the save screen straight away.
	 */
	public boolean isVideoCreated = false;
	long playbackPosition = 0;
	AlertDialog processDialog;
	Handler processDialogHandler = new Handler();
	CustomTextView txt_progess, txt_msg;
	/**
	 * Recipe parsed from the folder's system_log file; it stays null if none is found or parsing
	 * fails, and createVideo's catch then shows the failure toast.
	 */
	JSONObject jsonObject;
	String startTime = "";
	ExtractorsFactory extractorsFactory;
	/**
	 * Slot being replaced; set before the picker opens and read later by startCrop and
	 * handleCropResult, across two activity results.
	 */
	private int tappedImageIndex = 0;
	/**
	 * Defaults to 23 and is replaced by the effect's duration during the scan; sent to the music
	 * list as "DURATION".
	 */
	int videoDuration = 23;

	/**
	 * Starts as the effect's URL and is replaced by the local output.mp4 path when the scan finds
	 * one, which decides how setExoPlayer loads it.
	 */
	String videoUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmagicalvideo_activity);

		playerParentLayout = findViewById(R.id.rl_video_player);
		imageSelectionRecyclerView = findViewById(R.id.rv_image_selection);
		musicFramelayout = findViewById(R.id.musicFramelayout);
		playerParentCardView = findViewById(R.id.cv_player_parent);
		playerView = findViewById(R.id.pv_video_player);
		videoPreviewLayout = findViewById(R.id.rl_video_preview);
		final Button fullscreen = findViewById(R.id.bt_full_player);
		RelativeLayout ibBack = findViewById(R.id.ib_icon_back);
		cv_next = findViewById(R.id.cv_nextcreate);

		// The effect must be present in the launching intent; every later step reads its URL,
		// asset name, duration or width.
		effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));

		videoUrl = effectClass.getVideo_url();
		// Both dialogs are built up front because showProcessDialog and showGoBackDialog only show
		// them and assume they exist.
		initProcessDialog();
		initWantToBackDialog();
		setRecyclerViewAdapter();
		// The scan runs off the main thread; its onPostExecute creates the player and fills the
		// image strip.
		GetDataAsync mGetDataAsync = new GetDataAsync();
		mGetDataAsync.execute();

		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGoBackDialog();

			}
		});

		fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between pause and play using the tracked flag, then inverts the flag to
				// match.
				if (isPlayerIsPlaying) {
					pauseVideoPlaying();
				} else {
					playVideoPlaying();
				}
				isPlayerIsPlaying = !isPlayerIsPlaying;
			}
		});
		cv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before a video has been made, the ad popup is shown and rendering only begins
				// from its watch button.
				if (isVideoCreated) {
					openSaveActivity();
				} else {
					showprogress(ActivityVideoEditor.this);
				}
			}
		});
		musicFramelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openAudioListActivity();
			}
		});

	}

	/**
	 * Builds a fresh non-cancelable popup on each call and keeps it in alertDialog so hideprogress
	 * can close it. Cancel just closes it; the watch button closes it, asks FBloadads to show its
	 * full-screen ad, and starts createVideo from that helper's callback.
	 */
	public void showprogress( Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.popup_video, null);

		Button cancel = root.findViewById(R.id.cancel);
		Button watchad = root.findViewById(R.id.watchad);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideprogress();
			}
		});

		watchad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideprogress();
				FBloadads.getInstance().FBShowFullScreen(ActivityVideoEditor.this, new FBloadads.MyCallback1() {
					@Override
					public void callbackCall1() {
						createVideo();
					}
				});
			}
		});

		builder.setView(root);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();
	}

	public void hideprogress() {
		try {
			// Guarded so that a popup that was never built or is already gone is a no-op, and any
			// dismissal exception is only logged.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing also shows the preview overlay; the flag is cleared so the toggle's next tap
		// resumes.
		pauseVideoPlaying();
		isPlayerIsPlaying = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops anything still queued on the three handlers so nothing runs against a destroyed
		// activity, then frees the player if it was created.
		adHandler.removeCallbacksAndMessages(null);
		processDialogHandler.removeCallbacksAndMessages(null);
		backDialogHandler.removeCallbacksAndMessages(null);
		if (simpleExoPlayer != null) {
			simpleExoPlayer.release();
		}
	}

	public void setPlayerInPortrait() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Height left for the player is the screen height minus 254dp of other UI, and the width
		// is 9/16 of that; for example a 2000px screen where 254dp comes to 762px gives 1238 tall
		// and 1238*9/16 = 696 wide after integer division.
		int sizeView = (displayMetrics.heightPixels - Utils.dpToPx(this, 254));

		
		ViewGroup.MarginLayoutParams params =
				(ViewGroup.MarginLayoutParams) playerParentCardView.getLayoutParams();
		params.width = (sizeView * 9) / 16;
		params.height = sizeView;
		playerParentCardView.setLayoutParams(params);
		playerParentCardView.setVisibility(View.VISIBLE);
		// Portrait templates crop replacement images to 9:16 so they match the video frame.
		aspectX = 9F;
		aspectY = 16F;
	}

	public void setPlayerInLandscape() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Width is the screen width minus 32dp of margins and the height is 9/16 of it; a 1080px
		// screen where 32dp is 96px gives 984 wide and 553 tall. The crop ratio keeps its 16:9
		// default.
		int sizeView = (displayMetrics.widthPixels - Utils.dpToPx(this, 32));

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
				playerParentCardView.getLayoutParams();
		params.width = sizeView;
		params.height = (sizeView * 9) / 16;

		playerParentCardView.setLayoutParams(params);
		playerParentCardView.setVisibility(View.VISIBLE);
	}

	public void setRecyclerViewAdapter() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityVideoEditor.this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageSelectionRecyclerView.setLayoutManager(layoutManager);
		// The adapter starts empty and receives imageArray once the scan finishes.
		imageSelectionAdapter = new ImageSelectionAdapter(ActivityVideoEditor.this);
		imageSelectionRecyclerView.setAdapter(imageSelectionAdapter);
	}

	public void openAudioListActivity() {

		Intent intent = new Intent(ActivityVideoEditor.this, MagicalAudioListActivity.class);
		// The chosen audio and start offset come back through onActivityResult under SELECT_MUSIC.
		intent.putExtra("DURATION", videoDuration);
		startActivityForResult(intent, SELECT_MUSIC);
	}

	public void playVideoPlaying() {
		// Hides the still preview overlay so the playing video shows, then resumes playback.
		videoPreviewLayout.setVisibility(View.GONE);
		simpleExoPlayer.setPlayWhenReady(true);
	}

	public void pauseVideoPlaying() {
		// The player exists only after the scan finishes, so an early onPause or back press must
		// skip this.
		if (simpleExoPlayer != null) {
			videoPreviewLayout.setVisibility(View.VISIBLE);
			simpleExoPlayer.setPlayWhenReady(false);
		}
	}

	@Override
	public void onBackPressed() {
		showGoBackDialog();
	}

	public void goBackToActivity() {
		// Playback is stopped and the player released here, before finish, so it does not keep
		// running while the activity closes.
		pauseVideoPlaying();
		if (simpleExoPlayer != null) {
			simpleExoPlayer.setPlayWhenReady(false);
			simpleExoPlayer.stop();
			simpleExoPlayer.release();
		}
		finish();
	}

	public void setExoPlayer() {
		// 1. Create a default TracksSelector
		try {
			// Adaptive track selection is given a bandwidth meter that always estimates 0 and
			// ignores listeners, so selection does not depend on measured network speed.
			trackSelector = new DefaultTrackSelector(
					new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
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
			// 2. Create the simpleExoPlayer
			simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(ActivityVideoEditor.this, trackSelector);

		} catch (Exception e) {
			// If creation fails, the player stays null and the next lines dereference it.
			Log.e("videoActivity", "exp_player" + e.toString());
		}
		dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
		extractorsFactory = new DefaultExtractorsFactory();

		// videoUrl is tested as a plain file path: a local output.mp4 from the scan is read
		// through the local data source, anything else is fetched over HTTP.
		Uri uri = Uri.parse(videoUrl);
		File file = new File(uri.toString());

		if (file.exists()) {
			mediaSource = new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this,
					"ua"), new DefaultExtractorsFactory(), null, null);
		} else {
			mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null,
					null);
		}

		playerView.setPlayer(simpleExoPlayer);
		// Prepares with the position reset but the state kept; REPEAT_MODE_ALL makes the preview
		// loop.
		simpleExoPlayer.prepare(mediaSource, true, false);
		simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
		simpleExoPlayer.setPlayWhenReady(true);

		// Attaching the listeners also seeks to the saved position and prepares the source a
		// second time.
		setExoPlayerListeners();
	}

	public void setExoPlayerListeners() {
		// Most callbacks only log; STATE_ENDED is the only event acted on.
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

				try {
					// The null check guards against events that arrive after the player has been
					// released.
					if (simpleExoPlayer != null) {
						switch (playbackState) {
							case Player.STATE_IDLE:
								break;
							case Player.STATE_BUFFERING:
								break;
							case Player.STATE_READY:
								break;
							// At the end the player is rewound to the start and resumed, in addition
							// to REPEAT_MODE_ALL.
							case Player.STATE_ENDED:
								if (simpleExoPlayer != null) {
									playbackPosition = 0;
									simpleExoPlayer.seekTo(currentWindow, playbackPosition);
									simpleExoPlayer.setPlayWhenReady(true);
								}
								break;
							default:
								break;
						}
					}
				} catch (java.lang.Error e) {
					Log.e("ERROR", e.getMessage().toString());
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
		// Seeks to the stored window and position, which are 0 unless changed, before the second
		// prepare.
		simpleExoPlayer.seekTo(currentWindow, playbackPosition);
		simpleExoPlayer.prepare(mediaSource, true, false);
	}

	public void clickedOnImageSelectionAdapter(int index) {

		// The slot index must be stored before the chooser opens, because the result arrives later
		// in onActivityResult with request code 1.
		tappedImageIndex = index;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are dropped early, so every branch below can read data.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 1) {
			// A picker result without a URI shows a toast and leaves the slot unchanged.
			final Uri selectedUri = data.getData();
			if (selectedUri != null) {
				startCrop(selectedUri);
			} else {
				Toast.makeText(ActivityVideoEditor.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == UCrop.REQUEST_CROP) {
			handleCropResult(data);
		} else if (requestCode == SELECT_MUSIC) {
			// Saves the offset and audio entry for createVideo, where a non-null audio entry adds
			// an audio input and picks the recipe's "p" array over "c".
			startTime = data.getStringExtra(START_TIME);
			selectedAudioClass = Parcels.unwrap(data.getParcelableExtra(AUDIO_PATH));

		}
	}

	public void startCrop(@NonNull Uri uri) {

		// The crop target is named after the slot, so slot 2 writes image2.png in the cache
		// directory, and repeated crops of one slot reuse the same file name.
		String destinationFileName = "image" + String.valueOf(tappedImageIndex) + ".png";
		UCrop uCrop =
				UCrop.of(uri, Uri.parse(Utils.getCacheDirectoryPath(ActivityVideoEditor.this) + destinationFileName))
						.withAspectRatio(aspectX, aspectY);
		uCrop.start(ActivityVideoEditor.this);
	}

	private void handleCropResult(@NonNull Intent result) {
		// A crop result with no output URI changes nothing.
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {

			String selectedFilePath = resultUri.getPath();
			// Tells the system that the cropped file was saved, via Utils.
			Utils.broadcastForFileSave(ActivityVideoEditor.this, new File(selectedFilePath));
			// Removing and re-inserting at the same index keeps the slot order, and so its pairing
			// with the recipe's "images" entries, intact.
			imageArray.remove(tappedImageIndex);

			imageArray.add(tappedImageIndex, selectedFilePath);
			imageSelectionAdapter.setImages(imageArray);
		}
	}

	public void createVideo() {
		// Arguments are added in a fixed order: template inputs, images, the app mark, optional
		// audio, the recipe's option arrays, then fixed flags and the output path. FFmpeg numbers
		// inputs by the order of their -i options, so that order must match whatever input indices
		// the recipe strings use.
		List<String> list = new ArrayList<>();

		// Both paths come from the same helper; only the second one is used as the first pass's
		// output.
		createdVideoPath = Utils.getOutputFileName(ActivityVideoEditor.this);
		createdVideoPath2 = Utils.getOutputFileName(ActivityVideoEditor.this);
		try {
			// Each initial input adds its prefix strings, then its file resolved inside the
			// template folder, then its postfix strings; a name "bg.mp4" becomes the data
			// directory path plus fileName, a separator and "bg.mp4".
			JSONArray initialInputs = jsonObject.getJSONArray("initial_inputs");

			for (int i = 0; i < initialInputs.length(); i++) {

				JSONObject singleObj = initialInputs.getJSONObject(i);

				JSONArray array = singleObj.getJSONArray("prefix");

				if (array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						list.add(array.getString(j));
					}
				}

				String videoPath = Utils.getDataDirectoryPath(ActivityVideoEditor.this) + fileName + File.separator +
						singleObj.getString("name");
				list.add(videoPath);
				array = singleObj.getJSONArray("postfix");

				if (array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						list.add(array.getString(j));
					}
				}
			}

			// The k-th recipe image is paired with imageArray.get(k); if the recipe lists more
			// images than the folder had, the call throws and the catch below shows the failure
			// toast.
			JSONArray images = jsonObject.getJSONArray("images");
			for (int k = 0; k < images.length(); k++) {

				JSONObject myObj = images.getJSONObject(k);
				JSONArray array = myObj.getJSONArray("prefix");

				if (array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						list.add(array.getString(j));
					}
				}
				list.add(imageArray.get(k));

				array = myObj.getJSONArray("postfix");

				if (array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						list.add(array.getString(j));
					}
				}

			}

			// The app mark file from the data directory is always added as an input, right after
			// the images.
			String appMarkPath = Utils.getDataDirectoryPath(ActivityVideoEditor.this) + getString(R.string.app_mark);
			list.add("-i");
			list.add(appMarkPath);

			// An -ss placed before -i seeks into that input only, so the audio starts at the
			// chosen offset; without a selection no audio input is added.
			if (selectedAudioClass != null) {
				list.add("-ss");
				list.add(startTime);
				list.add("-i");
				list.add(selectedAudioClass.getAudioPath());
			}

			// The recipe's option arrays are appended in the fixed order m, r, n, o, then c or p,
			// then g, d, f, l, q, s, each string passed through mkString.
			JSONArray array = jsonObject.getJSONArray("m");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("r");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("n");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("o");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			// Which of these two arrays is used depends on whether a music track was picked; only
			// one of them is appended.
			if (selectedAudioClass == null) {
				array = jsonObject.getJSONArray("c");
				if (array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						list.add(mkString(array.getString(j)));
					}
				}
			} else {
				array = jsonObject.getJSONArray("p");
				if (array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						list.add(mkString(array.getString(j)));
					}
				}
			}

			array = jsonObject.getJSONArray("g");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("d");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("f");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("l");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("q");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			array = jsonObject.getJSONArray("s");
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					list.add(mkString(array.getString(j)));
				}
			}

			// Fixed trailing options, with the output path last, as FFmpeg expects.
			list.add("-flags");
			list.add("+global_header");
			list.add("-preset:v");
			list.add("ultrafast");
			list.add(createdVideoPath2);

			Log.e("#DEBUG", "  FFMPEG  " + new Gson().toJson(list));

			String cmd[] = new String[list.size()];

			cmd = list.toArray(cmd);
			// The run is asynchronous, so the process dialog is shown and the preview paused right
			// after it is started; its callback handles what follows.
			execFFmpegBinary(cmd);

			showProcessDialog();
			pauseVideoPlaying();
		} catch (Exception e) {
			Log.e("JSONParser>>>", Log.getStackTraceString(e));
			Toast.makeText(ActivityVideoEditor.this, "Video could not be created", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Replaces placeholder tokens in recipe strings with FFmpeg option and filter names, e.g.
	 * "{dashcode}" becomes "-map". "{system}" is replaced first without touching "{systembeta}",
	 * because there the character after "system" is 'b', not '}'.
	 */
	public String mkString(String str) {
		return str.replace("{system}", "-filter_complex")
				.replace("{systembeta}", "alphamerge")
				.replace("{sarlog}", "setsar")
				.replace("{alphaversion}", "zoompan")
				.replace("{scancode}", "fade")
				.replace("{syscon}", "concat")
				.replace("{logdash}", "overlay")
				.replace("{dashcode}", "-map");
	}

	/**
	 * First pass: runs the assembled command. On success it starts the second, watermark pass.
	 * Cancel and failure close the process dialog; failure also tells the user.
	 */
	private void execFFmpegBinary(final String[] command) {
		// The log and statistics callbacks are set on the library's global Config, so the
		// watermark pass replaces them with identical ones.
		Config.enableLogCallback(new LogCallback() {
			public void apply(LogMessage message) {
				Log.e(Config.TAG, message.getText());
			}
		});

		Config.enableStatisticsCallback(new StatisticsCallback() {
			public void apply(Statistics newStatistics) {
				Log.e(Config.TAG, String.format("frame: %d, time: %d", newStatistics.getVideoFrameNumber(), newStatistics.getTime()));
			}
		});

		// The callback runs when the process ends; only success chains on to the second pass.
		long executionId = FFmpeg.executeAsync(command, (executionId1, returnCode) -> {
			if (returnCode == Config.RETURN_CODE_SUCCESS) {

				// The watermark image is read from a fixed folder on external storage and overlaid
				// at x=0, y=4; the output name carries a yyyyMMdd_HHmmss timestamp so that each
				// render gets its own file.
				String waterMarkPath = Environment.getExternalStorageDirectory().getPath() + "/Magic Video Editor/" + "appwatermark.png";
				String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				directoryName = "/Magic Video Editor/";
				videoName = "musicaloutput" + currentDateandTime + ".mp4";
				finalVideoPath = Environment.getExternalStorageDirectory().getPath() + directoryName + videoName;

				String overlayVideoCommand[] = new String[]{"-i", createdVideoPath2, "-i", waterMarkPath,
						"-filter_complex", "overlay=0:4", finalVideoPath};
				execFFmpegBinaryWatermark(overlayVideoCommand);
			} else if (returnCode == Config.RETURN_CODE_CANCEL) {
				Log.e("ActivityVideoEditor", "Async command execution cancelled by user.");
				// A cancelled run closes the progress dialog without a toast.
				processDialog.dismiss();
			} else {
				Log.e("ActivityVideoEditor", String.format("Async command execution failed with returnCode=%d.", returnCode));
				processDialog.dismiss();
				Toast.makeText(ActivityVideoEditor.this, "Video could not be created", Toast.LENGTH_LONG).show();
			}
		});

		Log.e("ActivityVideoEditor", "execFFmpegMergeVideo executionId-" + executionId);
	}

	/**
	 * Second pass: overlays the watermark onto the first pass's output and, on success, opens the
	 * save screen with finalVideoPath.
	 */
	private void execFFmpegBinaryWatermark(final String[] command) {
		Config.enableLogCallback(new LogCallback() {
			public void apply(LogMessage message) {
				Log.e(Config.TAG, message.getText());
			}
		});

		Config.enableStatisticsCallback(new StatisticsCallback() {
			public void apply(Statistics newStatistics) {
				Log.e(Config.TAG, String.format("frame: %d, time: %d", newStatistics.getVideoFrameNumber(), newStatistics.getTime()));
			}
		});

		// On success the save screen opens directly; cancel and failure close the progress dialog,
		// and failure also shows a toast.
		long executionId = FFmpeg.executeAsync(command, (executionId1, returnCode) -> {
			if (returnCode == Config.RETURN_CODE_SUCCESS) {

				openSaveActivity();
			} else if (returnCode == Config.RETURN_CODE_CANCEL) {
				Log.e("ActivityVideoEditor", "Async command execution cancelled by user.");
				processDialog.dismiss();
			} else {
				Log.e("ActivityVideoEditor", String.format("Async command execution failed with returnCode=%d.", returnCode));
				processDialog.dismiss();
				Toast.makeText(ActivityVideoEditor.this, "Video could not be created", Toast.LENGTH_LONG).show();
			}
		});

		Log.e("ActivityVideoEditor", "execFFmpegMergeVideo executionId-" + executionId);
	}

	public void initProcessDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVideoEditor.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_creating_video, null);
		builder.setView(view);
		processDialog = builder.create();
		processDialog.setCanceledOnTouchOutside(false);
		processDialog.setCancelable(false);
		processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		// A native ad is added to the dialog's container only when the Fb_Native helper reports
		// success; close and fail do nothing.
		LinearLayout linearLayout = view.findViewById(R.id.native_ad_container);
		Fb_Native.getInstance().NativeAds(ActivityVideoEditor.this, 1, getString(R.string.native_fb), new Fb_Native.MyCallback() {
			@Override
			public void callbackCallSuccess(View views) {
				linearLayout.addView(views);
			}

			@Override
			public void callbackCallClose() {

			}

			@Override
			public void callbackCallFail(String error) {

			}
		});

		// The dialog's message and progress text views are kept in fields.
		txt_msg = view.findViewById(R.id.txt_msg);
		txt_progess = view.findViewById(R.id.txt_progess);
	}

	public void showProcessDialog() {
		processDialog.show();
	}

	public void initWantToBackDialog() {
		// Built once and reused by every back press; it cannot be dismissed by back or an outside
		// tap, only by its two buttons.
		goBackDialog = new Dialog(ActivityVideoEditor.this);
		goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		goBackDialog.setContentView(R.layout.dialog_go_back);
		goBackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		goBackDialog.setCancelable(false);

		CustomTextView txt_yes = goBackDialog.findViewById(R.id.txt_yes);
		txt_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBackDialog.dismiss();
				goBackToActivity();
			}
		});

		CustomTextView txt_no = goBackDialog.findViewById(R.id.txt_no);
		txt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBackDialog.dismiss();
				// "No" resumes playback only if the player has been created.
				if (simpleExoPlayer != null) {
					simpleExoPlayer.setPlayWhenReady(true);
				}
			}
		});
	}

	public void showGoBackDialog() {
		// Playback pauses while the dialog is up. "No" resumes it and "Yes" releases the player
		// and finishes the activity. The player is missing until the folder scan has finished.
		if (simpleExoPlayer != null) {
			simpleExoPlayer.setPlayWhenReady(false);
		}
		goBackDialog.show();
	}

	public void openSaveActivity() {
		// Passes finalVideoPath, which is assigned only once the first FFmpeg pass succeeds.
		checkAndOpenSavedVideoActivity(effectClass, finalVideoPath);
	}

	/**
	 * doInBackground fills the shared fields off the main thread; onPostExecute then uses them on
	 * the main thread, so the player and image strip never see a half-finished scan.
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Void... voids) {
			// fileName and mainFile point at the template's unpacked folder; if it is missing,
			// nothing is found and the defaults stay.
			fileName = Utils.getFileNameFromPath(effectClass.getAsset_name());
			videoDuration = effectClass.getDuration();
			Log.w("msg", "videoDuration " + videoDuration);
			final String DataDirectoryPath = Utils.getDataDirectoryPath(ActivityVideoEditor.this);
			mainFile = new File(DataDirectoryPath + fileName);
			if (mainFile.exists()) {
				// Files are classified by name: exactly "output.mp4" becomes the preview, names
				// containing "image" become slots, and one containing "system_log" is parsed as
				// the recipe. Slot order follows listFiles, whose order Java does not guarantee.
				for (File file : mainFile.listFiles()) {
					if (file.getName().equals("output.mp4")) {
						videoUrl = file.getAbsolutePath();
					} else if (file.getName().contains("image")) {
						imageArray.add(file.getAbsolutePath());
					} else if (file.getName().contains("system_log")) {
						try {
							// A read or parse failure is logged and jsonObject stays null.
							jsonObject = new JSONObject(JsonFileManager.readJsonFile(file.getAbsolutePath()));
							Log.e("JSONObject", "" + jsonObject);
						} catch (Throwable tx) {
							Log.e("JSONParser>>>", Log.getStackTraceString(tx));
						}
					}
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {

			// A width of 540 is taken as a portrait template; every other width gets the landscape
			// layout.
			if (effectClass.getWidth() == 540) { // Portrait
				setPlayerInPortrait();
			} else {  // Landscape
				setPlayerInLandscape();
			}

			// The player is created only here, which is why other methods check it for null.
			setExoPlayer();

			// An empty scan leaves the adapter with no images.
			if (imageArray.size() > 0) {
				imageSelectionAdapter.setImages(imageArray);
			}
		}

	}
}
