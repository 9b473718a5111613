/*
 * Shows a vertically paged feed of remote videos from a list held in Constant: the general
 * videolist, which grows by fetching more when its last item is bound, or the liked list when
 * started with the islikevideo extra. ViewPagerLayoutManager reports page events; on each
 * selection the view at child 0 starts playing, and on release the outgoing child is stopped. The
 * like, download and share buttons act on currentpos. Saving and sharing both go through
 * downloadVideo, which reuses a file already in the app-named folder or fetches it with
 * DownloadFile and finishes the same action once the file is written.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.AD.UnityADS;
import com.pribelio.videomaker.anniversaryvideomaker.CustomView.viewpager.OnViewPagerListener;
import com.pribelio.videomaker.anniversaryvideomaker.CustomView.viewpager.ViewPagerLayoutManager;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.videoinfo;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ActivityVideoPreview extends AppCompatActivity {
    private static final String TAG = "ViewPagerActivity";
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private ViewPagerLayoutManager mLayoutManager;
    /**
     * Same object as this, used as the Context for toasts, Glide, Constant calls and FileProvider.
     */
    Activity activity;

    MaterialProgressBar progressBar;
    VideoView videoView;
    /**
     * Target of the latest save or share: downloadVideo and DownloadFile set it, and
     * shareImageSocialApp and onPostExecute read it, so only one file is tracked at a time.
     */
    File videoFile;

    ImageView img_Share, img_Download, img_Whatsapp, img_Facebook, img_Instagram, imground, img_like, imgback;
    /**
     * Refers to a list owned by Constant rather than a copy, so changes made there by getvideo
     * show here after notifyDataSetChanged.
     */
    public ArrayList<videoinfo> videolist = new ArrayList<>();

    /**
     * Page last reported by onPageSelected, starting at 0; the like, download and share buttons
     * all act on videolist.get(currentpos).
     */
    int currentpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        activity = ActivityVideoPreview.this;


        Button btn_likevideo = findViewById(R.id.btn_likevideo);
        Button btn_Home = findViewById(R.id.btn_Home);
        LinearLayout Lltab = findViewById(R.id.Lltab);
        img_like = findViewById(R.id.img_like);

        // Only the presence of the islikevideo extra is checked, since its value is empty; liked
        // mode hides the like button and tab bar and never fetches more videos.
        if (getIntent().hasExtra("islikevideo")) {
            videolist = Constant.Likevideolist;
            img_like.setVisibility(View.GONE);
            Lltab.setVisibility(View.GONE);
        } else {
            videolist = Constant.videolist;
            // An empty feed starts a fetch whose callback reloads the list into the adapter.
            if (videolist.size() == 0) {
                getmorevideo();
            }
        }

        btn_likevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.Likevideolist.size() > 0) {
                    // Opens another instance of this activity in liked mode, and only when the
                    // liked list has entries.
                    startActivity(new Intent(ActivityVideoPreview.this, ActivityVideoPreview.class).putExtra("islikevideo", ""));
                } else {
                    Toast.makeText(activity, "No Video Found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityVideoPreview.this, MainActivity.class));
            }
        });

        Constant.requestPermission(activity);
        // initView must run before initListener, because the listener is attached to the layout
        // manager that initView creates.
        initView();
        initListener();
        try {
            // The starting page comes from the position extra and defaults to 0; any exception
            // here is only logged.
            mRecyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks Constant for more videos, and when the callback fires it re-reads Constant.videolist
     * and refreshes the adapter; the boolean flag is not checked.
     */
    public void getmorevideo() {
        Constant.getvideo(new Constant.MyCallback() {
            @Override
            public void callbackCall(boolean flag) {
                videolist = Constant.videolist;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler);
        // Vertical paging layout that drives the onInitComplete, onPageSelected and onPageRelease
        // callbacks set up in initListener.
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        progressBar = findViewById(R.id.progress);
        img_Share = findViewById(R.id.img_Share);
        img_Download = findViewById(R.id.img_Download);
        img_Whatsapp = findViewById(R.id.img_Whatsapp);
        img_Facebook = findViewById(R.id.img_Facebook);
        img_Instagram = findViewById(R.id.img_Instagram);

        imground = findViewById(R.id.imground);
        imgback = findViewById(R.id.imgback);

        if (getIntent().hasExtra("islikevideo")) {
            imgback.setVisibility(View.VISIBLE);
        }

        // addlikevideo's return gives the new state: true shows ic_like and false shows ic_unlike.
        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = Constant.getInstance().addlikevideo(videolist.get(currentpos),activity);
                if (check) {
                    img_like.setImageResource(R.drawable.ic_like);
                } else {
                    img_like.setImageResource(R.drawable.ic_unlike);
                }
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //初始化完成，自动播放第一条
                playVideo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The value is a child index, not an adapter position: moving to the next page
                // stops child 0 and moving back stops child 1, while the position argument goes
                // unused.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                progressBar.setVisibility(View.VISIBLE);
                // The selected page is taken to be child 0 of the RecyclerView, and the spinner
                // stays up until the player prepares or reports info.
                playVideo(0);

                // An interstitial is requested at positions 0, 10, 20 and so on; its callback is
                // empty, so the feed carries on either way.
                if (position % 10 == 0) {
                    UnityADS.getInstance().displayInterstitial(ActivityVideoPreview.this, new UnityADS.MyCallback1() {
                        @Override
                        public void callbackCall1() {

                        }
                    });

                }
                // The like icon is refreshed from islike for the newly selected video.
                currentpos = position;
                boolean check = Constant.getInstance().islike(videolist.get(position),activity);
                if (check) {
                    img_like.setImageResource(R.drawable.ic_like);
                } else {
                    img_like.setImageResource(R.drawable.ic_unlike);
                }

            }
        });
    }

    /**
     * 播放视频
     *
     * @param position 位置
     */
    private void playVideo(final int position) {
        // Always looks up child 0, so the position argument has no effect; the views come from
        // that item's item_view_pager layout.
        View itemView = mRecyclerView.getChildAt(0);
        final VideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView imgPlay = itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        final RelativeLayout root_view = itemView.findViewById(R.id.root_view);

        // A one-slot array lets the anonymous listener below store the MediaPlayer it receives.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        // The URI was already set in onBindViewHolder, so start() can be called at once; the
        // listeners below hide the spinner once the player responds.
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Each info event turns on looping and fades the thumbnail out over 200 ms to reveal the
        // video; returning false reports the event as not handled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mediaPlayer[0] = mp;
                mp.setLooping(true);
                imgThumb.animate().alpha(0).setDuration(200).start();
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }

                return false;
            }
        });
        // Tapping the play overlay pauses and shows the icon, or resumes and hides it, according
        // to the VideoView's own isPlaying state.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    imgPlay.animate().alpha(1f).start();
                    videoView.pause();
                    isPlaying = false;
                } else {
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();
                    isPlaying = true;
                }
            }
        });

        // These button listeners are attached again on every page change, and they read currentpos
        // when tapped, not when attached.
        img_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionCode 0 means save only and 1 means share, where an empty package opens the
                // general chooser.
                downloadVideo(videolist.get(currentpos).videourl, 0, "", "");
            }
        });

        img_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo(videolist.get(currentpos).videourl, 1, "", "");
            }
        });

        img_Whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty package routes the share to that one app through
                // shareImageSocialApp; the app name is used only in the not-installed message.
                downloadVideo(videolist.get(currentpos).videourl, 1, "com.whatsapp", "Whatsapp");
            }
        });

        img_Facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo(videolist.get(currentpos).videourl, 1, "com.facebook.katana", "Facebook");
            }
        });

        img_Instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo(videolist.get(currentpos).videourl, 1, "com.instagram.android", "Instagram");
            }
        });
    }

    /**
     * 释放视频
     *
     * @param position 位置
     */
    private void releaseVideo(int position) {
        // Stopping playback and setting the thumbnail's alpha back to 1 returns the page to its
        // poster image, ready to play again when it is selected.
        View itemView = mRecyclerView.getChildAt(position);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        videoView.stopPlayback();
        imgThumb.animate().alpha(1f).start();
        imgPlay.animate().alpha(0f).start();
    }

    void downloadVideo(String path, int actionCode, String packagename, String appname) {
        // Files live in a folder named after app_name under external storage, named by the URL's
        // last path segment, so .../clips/abc.mp4 becomes abc.mp4 and the same URL always maps to
        // the same file.
        File rootfolder = new File(Environment.getExternalStorageDirectory() + File.separator
                + getString(R.string.app_name) + File.separator);
        videoFile = new File(rootfolder, path.substring(path.lastIndexOf('/') + 1));
        // An existing file is used straight away; otherwise Constant's progress dialog is shown
        // and DownloadFile repeats the same save or share once the file is written.
        if (videoFile.exists()) {
            String action = String.valueOf(actionCode);
            if (action.equals("0")) {
                Toast.makeText(activity, "Image save at:" + videoFile.getAbsolutePath(),
                        Toast.LENGTH_SHORT).show();
            } else if (action.equals("1")) {
                if (packagename.equals("")) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/mp4");
                    // The content URI authority is the package name plus .provider, which must
                    // match a FileProvider declared for the app or getUriForFile fails.
                    Uri uri = FileProvider.getUriForFile(activity,
                            getPackageName() + ".provider",
                            videoFile);
                    // The text carries the store listing address for this app's package alongside
                    // the video stream.
                    share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                            + getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Video"));
                } else {
                    shareImageSocialApp(packagename, appname);
                }
            }
        } else {
            Constant.getInstance().showprogress(this);
            new DownloadFile().execute(path, String.valueOf(actionCode), packagename, appname);
        }
    }

    /**
     * Relies on videoFile having just been set by downloadVideo or DownloadFile.
     */
    public void shareImageSocialApp(String packagename, String appname) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(activity,
                getPackageName() + ".provider",
                videoFile);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/mp4");
        // setPackage limits the chooser to the named app; if that app is not installed, only a
        // toast naming appname is shown.
        if (isPackageInstalled(packagename, activity)) {
            shareIntent.setPackage(packagename);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appname, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Binds each page by putting the thumbnail into the item and the video URI into its VideoView;
     * binding the last item requests the next batch.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_pager, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Glide.with(ActivityVideoPreview.this.activity).load(videolist.get(position).thumbnail_original).into(holder.img_thumb);
            holder.videoView.setVideoURI(Uri.parse(videolist.get(position).videourl));
            // The small thumbnail goes into the activity-level imground view, so that view shows
            // whichever item was bound last, not necessarily the visible page.
            Glide.with(activity).load(videolist.get(position).thumbnail).into(imground);

            try {
                if (!getIntent().hasExtra("islikevideo")) {
                    // Reaching the last item fetches more only in the general feed, because liked
                    // mode keeps a fixed list.
                    if (position == getItemCount() - 1) {
                        getmorevideo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return videolist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView img_thumb, img_play;
            VideoView videoView;
            RelativeLayout rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                videoView = itemView.findViewById(R.id.video_view);
                img_play = itemView.findViewById(R.id.img_play);
                rootView = itemView.findViewById(R.id.root_view);

            }

        }
    }

    private class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * Copied from the execute arguments in doInBackground and read in onPostExecute to finish
         * the save or share.
         */
        String name, action, packagename, appname;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            int count;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // The arguments are the URL, actionCode as a string, the target package and the
                // app name, in the order downloadVideo passes them.
                URL url = new URL(args[0]);
                // The same last-segment naming as downloadVideo is used, so a later tap finds this
                // file and skips the download.
                name = args[0].substring(args[0].lastIndexOf('/') + 1);
                action = args[1];
                packagename = args[2];
                appname = args[3];
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length.
                int lengthOfFile = connection.getContentLength();
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // download the file
                input = new BufferedInputStream(url.openStream());
                File rootfolder = new File(Environment.getExternalStorageDirectory() + File.separator
                        + getString(R.string.app_name) + File.separator);
                // mkdirs creates the app folder when needed and has no effect if it already
                // exists.
                rootfolder.mkdirs();
                videoFile = new File(rootfolder, name);
                output = new FileOutputStream(videoFile);
                // Copies in 1 KB chunks; total is a long, so total * 100 stays exact past about 21
                // MB (2147483647 / 100 bytes), where an int product would overflow.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // progress is only known when the server reports a length
                    if (lengthOfFile > 0) {
                        // For example, 512000 of 1024000 bytes publishes "50".
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // A broken download leaves no file, so it is not saved or shared and a later tap
                // downloads it again.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
                videoFile.delete();
            }
            // The result is unused; onPostExecute judges success by whether videoFile exists.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives as a string and is parsed back to an int for the percentage text
            // held by Constant.
            Constant.getInstance().text.setText(Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The progress dialog closes before any outcome is shown.
            Constant.getInstance().hideprogress();
            if (!videoFile.exists()) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Scanning registers the new file with the media store so gallery apps can list
                // it; the completion callback does nothing.
                MediaScannerConnection.scanFile(activity, new String[]{videoFile.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                // Uses the same action codes as downloadVideo: 0 only saves, and 1 shares either
                // generally or to one package.
                if (action.equals("0")) {
                    Toast.makeText(activity, "Image save at:" + videoFile.getAbsolutePath(),
                            Toast.LENGTH_SHORT).show();
                } else if (action.equals("1")) {
                    if (packagename.equals("")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/mp4");
                        Uri uri = FileProvider.getUriForFile(activity,
                                getPackageName() + ".provider",
                                videoFile);
                        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                                + getPackageName());
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share Video"));
                    } else {
                        shareImageSocialApp(packagename, appname);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Works on the activity's videoView field, which is separate from the per-page
            // VideoView that playVideo uses; any exception is only logged.
            videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            videoView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
