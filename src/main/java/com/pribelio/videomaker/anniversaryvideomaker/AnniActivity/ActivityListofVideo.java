/*
 * Shows a two-column, endlessly scrolling list of video effects fetched page by page from a remote
 * service, with Popular and Newest tabs that change the list type and reload it from the start.
 * onCreate binds the views, writes a watermark image once, builds a what's-new dialog, registers
 * for connectivity changes, asks for the latest release when more than 24 hours have passed since
 * the last check, and sets up the list, whose setup triggers the first fetch. fetchEffectsList
 * fills or replaces the list, while fetchNextEffectsPage appends pages as the user scrolls. Both
 * methods share isFetching and hasMoreContents, so only one page request runs at a time. When the
 * device is offline and nothing is shown, a no-internet view takes the list's place, and regaining
 * the connection fetches again.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.VideoListAdapter;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.CustomTextView;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.VideoThemeItemDecoration;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.WhatsNewObject;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.Service.ResponseData;
import com.pribelio.videomaker.anniversaryvideomaker.Service.VideoStatusClient;
import com.pribelio.videomaker.anniversaryvideomaker.Service.VideoStatusService;
import com.pribelio.videomaker.anniversaryvideomaker.mApplication;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;
import com.pribelio.videomaker.anniversaryvideomaker.utils.EndlessOnScrollListener;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityListofVideo extends BaseActivity implements InternetConnectivityListener {

    RecyclerView frameListRecyclerView;
    /**
     * Holds only the page from the most recent response, not the whole list shown; the adapter
     * keeps the accumulated items.
     */
    List<EffectClass> effectList = new ArrayList<>();
    VideoListAdapter homeVideoListAdapter;
    LinearLayout progressContainer;
    /**
     * hasMoreContents gates scroll-to-end paging and becomes false once a page comes back empty.
     * isFetching is set before a page request is enqueued and cleared in both callbacks.
     */
    boolean hasMoreContents = true, isFetching = false;
    RelativeLayout noInternetLayout,btn_back;
    LinearLayout layout_popular,layout_newest;
    LinearLayout popularFrameLayout, newestFrameLayout;
    CustomTextView popularTextView, newestTextView;
    /**
     * Starts at POPULAR (2), so the first fetch asks for that type; the tab listeners change it
     * before refetching.
     */
    int listType = VideoListType.POPULAR.getValue();
    Dialog whatsNewDialog;
    TextView versionNameTextView, whatsNewTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createmagiclavideo_activity);
        SavedVideoActivity.isCheckActivity = false;

        frameListRecyclerView = findViewById(R.id.rv_frame_list);
        layout_popular = findViewById(R.id.layout_popular);
        layout_newest = findViewById(R.id.layout_newest);
        newestFrameLayout = findViewById(R.id.fl_newest);
        newestTextView = findViewById(R.id.tv_newest);
        noInternetLayout = findViewById(R.id.rv_no_internet);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        popularFrameLayout = findViewById(R.id.fl_popular);
        popularTextView = findViewById(R.id.tv_popular);
        progressContainer = findViewById(R.id.lv_progress_container);

        // Any Throwable from writing the watermark is printed and swallowed, so a failed decode or
        // write cannot stop the screen from being created.
        try {
            addAppImageToDirectory();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        whatsNewDialog = new Dialog(ActivityListofVideo.this);
        whatsNewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        whatsNewDialog.setContentView(R.layout.whats_new_dialog);
        versionNameTextView = whatsNewDialog.findViewById(R.id.tv_version_name);
        whatsNewTextView = whatsNewDialog.findViewById(R.id.tv_whats_new);
        whatsNewDialog.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                whatsNewDialog.dismiss();
            }
        });
        // The listener is registered before setVideoListRecyclerViewAdapter creates the adapter,
        // which is why onInternetConnectivityChanged checks the adapter for null.
        InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(this);
        callLatestVersionAPI();
        setVideoListRecyclerViewAdapter();

        // Acts only when the other tab was selected, so tapping the active tab does not refetch.
        // It swaps the highlight background and text colours, then reloads from offset zero with
        // refresh set.
        popularFrameLayout.setOnClickListener(v -> {
            if (listType != VideoListType.POPULAR.getValue()) {
                listType = VideoListType.POPULAR.getValue();
                layout_popular.setBackgroundResource(R.drawable.customstartbg);
                layout_newest.setBackgroundResource(0);
                popularTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorBlack));
                newestTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorWhite));
                fetchEffectsList(true);
            }
        });

        newestFrameLayout.setOnClickListener(v -> {
            if (listType != VideoListType.NEWEST.getValue()) {
                listType = VideoListType.NEWEST.getValue();
                layout_popular.setBackgroundResource(0);
                layout_newest.setBackgroundResource(R.drawable.customstartbg);
                newestTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorBlack));
                popularTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorWhite));
                fetchEffectsList(true);
            }
        });



        LinearLayout bannerContainer = findViewById(R.id.admobBanner);
        FBloadads.getInstance().loadAdView(this, bannerContainer);
    }

    public void setVideoListRecyclerViewAdapter()
    {
        // Two vertical staggered columns; items of different heights pack into whichever column is
        // shorter.
        frameListRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        homeVideoListAdapter = new VideoListAdapter(this, false);
        frameListRecyclerView.addItemDecoration(new VideoThemeItemDecoration(mApplication.getContext(), 8));
        frameListRecyclerView.setAdapter(homeVideoListAdapter);
        // Removing the item animator means that replacing or appending items redraws them without
        // change animations.
        frameListRecyclerView.setItemAnimator(null);
        // Scrolling to the end loads the next page only while hasMoreContents is true, so after an
        // empty page the scroll listener stays idle until a refresh returns items.
        frameListRecyclerView.addOnScrollListener(new EndlessOnScrollListener() {
            @Override
            public void onScrolledToEnd() {
                if (hasMoreContents) {
                    fetchNextEffectsPage(false);
                }
            }
        });
        // Setup ends with the first fetch, so calling this method also starts loading the list.
        fetchEffectsList(true);
    }

    public void setProgressView() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * refresh chooses whether the request starts from the beginning (null offset) and whether the
     * result replaces the list. Without refresh, a non-empty list is continued from its current
     * item count.
     */
    public void fetchEffectsList(boolean refresh) {
        // Offline with an empty adapter, the list is hidden and the no-internet view shown; with
        // items already shown, they are left in place. No request is made in either case.
        if (!Utils.isConnectingToInternet(this)) {
            if (homeVideoListAdapter.getItemCount() <= 0) {
                frameListRecyclerView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        // isFetching is shared with fetchNextEffectsPage, so a tab switch and a scroll-to-end
        // cannot both have a request in flight. Both onResponse and onFailure clear it and hide
        // the progress view, and nothing else does.
        if (!isFetching) {
            // The spinner is shown only for a refresh or an empty list, so continuing a filled
            // list loads without covering it.
            if (refresh || homeVideoListAdapter.getItemCount() == 0) {
                setProgressView();
            }
            isFetching = true;
            VideoStatusService videoStatusService = VideoStatusClient.getClient().create(VideoStatusService.class);
            // With refresh, or with nothing shown yet, no offset is sent. Otherwise the offset is
            // the current item count: with 20 items shown and a page size of 10, the request
            // starts at offset 20.
            Integer offset = refresh || homeVideoListAdapter.getItemCount() == 0 ? null : homeVideoListAdapter.getItemCount();
            Call<ResponseData<List<EffectClass>>> callResult = videoStatusService.getEffectsList("YOUR_API_KEY", offset, 10, listType, null);
            callResult.enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                @Override
                public void onResponse(Call<ResponseData<List<EffectClass>>> call, Response<ResponseData<List<EffectClass>>> response) {
                    try {
                        // The spinner and the busy flag are cleared before the success check, so
                        // an unsuccessful response also lets the next request through. An
                        // exception thrown while reading the body is caught and printed below.
                        hideProgressView();
                        isFetching = false;
                        if (response.isSuccessful()) {
                            // A successful response restores the list if an earlier offline check
                            // had swapped it for the no-internet view.
                            if (frameListRecyclerView.getVisibility() == View.GONE) {
                                frameListRecyclerView.setVisibility(View.VISIBLE);
                                noInternetLayout.setVisibility(View.GONE);
                            }
                            // A refresh always replaces the list, so an empty first page of a tab
                            // shows no items of the previous tab. An empty page clears
                            // hasMoreContents, so scrolling to the end requests no more pages.
                            hasMoreContents = !response.body().getData().isEmpty();
                            effectList = response.body().getData();
                            if (hasMoreContents || refresh) {
                                homeVideoListAdapter.replaceVideoList(effectList);
                            } else {
                                homeVideoListAdapter.addToVideoList(effectList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                    hideProgressView();
                    isFetching = false;
                }
            });
        }
    }
    /**
     * Always appends, so a response here never removes items already shown; refresh only decides
     * whether the spinner appears.
     */
    public void fetchNextEffectsPage(boolean refresh) {
        if (!Utils.isConnectingToInternet(this)) {
            if (homeVideoListAdapter.getItemCount() <= 0) {
                frameListRecyclerView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (!isFetching) {
            if (refresh || homeVideoListAdapter.getItemCount() == 0) {
                setProgressView();
            }
            isFetching = true;
            VideoStatusService videoStatusService = VideoStatusClient.getClient().create(VideoStatusService.class);
            // Next page always starts after the items already shown
            Integer offset = homeVideoListAdapter.getItemCount() == 0 ? null : homeVideoListAdapter.getItemCount();
            Call<ResponseData<List<EffectClass>>> callResult = videoStatusService.getEffectsList("YOUR_API_KEY", offset, 10, listType, null);
            callResult.enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                @Override
                public void onResponse(Call<ResponseData<List<EffectClass>>> call, Response<ResponseData<List<EffectClass>>> response) {
                    try {
                        hideProgressView();
                        isFetching = false;

                        if (response.isSuccessful()) {
                            if (frameListRecyclerView.getVisibility() == View.GONE) {
                                frameListRecyclerView.setVisibility(View.VISIBLE);
                                noInternetLayout.setVisibility(View.GONE);
                            }
                            // An empty page sets the flag to false, and the scroll listener then
                            // stops asking for pages.
                            hasMoreContents = !response.body().getData().isEmpty();
                            effectList = response.body().getData();
                            homeVideoListAdapter.addToVideoList(effectList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                    hideProgressView();
                    isFetching = false;
                }
            });
        }
    }

    /**
     * The release request is made only when checkLatestVersionTime returns true, and that call
     * also records the new check time. Network failures are ignored.
     */
    public void callLatestVersionAPI() {
        if (checkLatestVersionTime()) {
            VideoStatusService videoStatusService = VideoStatusClient.getClient().create(VideoStatusService.class);
            Call<ResponseData<WhatsNewObject>> callResult = videoStatusService.getLatestRelease();
            callResult.enqueue(new Callback<ResponseData<WhatsNewObject>>() {
                @Override
                public void onResponse(Call<ResponseData<WhatsNewObject>> call, Response<ResponseData<WhatsNewObject>> response) {
                    try {
                        // The dialog opens only when the server reports a version number greater
                        // than 1. Both text views are filled from the same response before show is
                        // called.
                        long newDataVersion = 1;
                        if (newDataVersion < response.body().getData().getVersion()) {
                            whatsNewTextView.setText(response.body().getData().getWhats_new());
                            versionNameTextView.setText(response.body().getData().getVersion_name() + " " + getString(R.string.new_version_available));
                            whatsNewDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<WhatsNewObject>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Returns true at most once per period of more than 24 hours, and stores the current time
     * whenever it returns true. The first call only stores a baseline time and returns false.
     */
    public boolean checkLatestVersionTime() {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = simpleDateFormat.format(calendar.getTime());
            // When the stored value matches the empty literal, the current time is saved as the
            // baseline and no check is made this time.
            if (accountProvider.getCheckAppVersionTime() == "") {
                accountProvider.setCheckAppVersionTime(currentTime);
                return false;
            } else {
                // Both times go through the same seconds-precision format, and the millisecond
                // difference is truncated to whole hours. With a stored time of 10:00 on one day,
                // 10:30 the next day gives 24 hours and returns false, while 11:00 gives 25 hours
                // and returns true.
                long hours = TimeUnit.MILLISECONDS.toHours(simpleDateFormat.parse(currentTime).getTime() - simpleDateFormat.parse(accountProvider.getCheckAppVersionTime()).getTime());
                if (hours > 24) {
                    accountProvider.setCheckAppVersionTime(currentTime);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            if (homeVideoListAdapter != null && homeVideoListAdapter.getItemCount() == 0) {
                fetchEffectsList(true);
            }
        }
    }

    /**
     * The file is written only if it is missing, so later launches reuse it. The path is the data
     * directory string joined directly to the resource string, without an added separator.
     */
    public void addAppImageToDirectory() {
        String path = getString(R.string.app_mark);
        String rootDir = Utils.getDataDirectoryPath(this);
        File file = new File(rootDir + path);
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.appwatermark);
            // The bitmap is forced to exactly 100 by 100 pixels regardless of the source aspect
            // ratio. Passing false turns off filtering during the scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // For PNG the quality argument has no effect, because PNG compression is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The int values, NEWEST 1 and POPULAR 2, are what is passed as the list type to
     * getEffectsList.
     */
    public enum VideoListType {
        NEWEST(1),
        POPULAR(2);

        private final int value;

        private VideoListType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared checker from calling back into this activity after it is
        // destroyed.
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
