/*
 * Feeds a RecyclerView with video tiles in one of two modes fixed at construction: saved-video
 * paths in videosList, or effect items in effectList. Item count, binding and taps all read
 * whichever list isDownloadedActivity selects, so callers must fill that list through
 * replaceDownloadedVideoList or replaceVideoList/addToVideoList. Each bind makes the tile half the
 * screen width, picks its height from the video's width, loads the image with Glide, and hands a
 * tap back to the hosting activity.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityListofVideo;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.SavedVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.CustomTextView;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {


    public List<EffectClass> effectList = new ArrayList<>();
    public List<String> videosList = new ArrayList<>();


    /**
     * Selects the data source for the whole adapter: true reads videosList (file paths) and false
     * reads effectList; only the constructor sets it.
     */
    boolean isDownloadedActivity = false;
    /**
     * Must be an Activity, because binding casts it to read display metrics and taps cast it to
     * SavedVideoActivity or ActivityListofVideo depending on the mode.
     */
    Context context;

    public VideoListAdapter(Context context, boolean isDownloadedActivity) {
        this.context = context;
        this.isDownloadedActivity = isDownloadedActivity;


    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_adapter, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Tile width is half the screen width less a 16 dp margin converted by Utils.dpToPx; a
        // 1080 px wide screen, for example, gives 540 px minus that margin.
        int imageWidth = (metrics.widthPixels / 2) - Utils.dpToPx((Activity) context, 16);
        ViewGroup.LayoutParams imageViewLayoutParams = holder.effectImageView.getLayoutParams();

        if (isDownloadedActivity) {
            // Saved videos carry no stored width, so Utils.getVideoWidth reads it from the file
            // path before the height is chosen.
            imageViewLayoutParams.height = getVideoHeight(Utils.getVideoWidth(videosList.get(position)), imageWidth);
            holder.effectImageView.setLayoutParams(imageViewLayoutParams);
            Glide.with(context).load(videosList.get(position)).centerCrop().into(holder.effectImageView);
            // Saved tiles show only the frame Glide takes from the video, with no name label or
            // gradient overlay.
            holder.effectNameTextView.setVisibility(View.GONE);
            holder.effectGradientView.setVisibility(View.GONE);
        } else {
            EffectClass effectItem = effectList.get(position);
            imageViewLayoutParams.height = getVideoHeight(effectItem.getWidth(), imageWidth);
            holder.effectImageView.setLayoutParams(imageViewLayoutParams);
            // A width of 960 gets the h_place placeholder and every other width gets
            // verticle_placeholder while Glide fetches the image URL.
            if (effectItem.getWidth() == 960) {
                Glide.with(context).load(effectItem.getImage_url()).placeholder(R.drawable.h_place).into(holder.effectImageView);
            } else {
                Glide.with(context).load(effectItem.getImage_url()).placeholder(R.drawable.verticle_placeholder).into(holder.effectImageView);
            }
            holder.effectNameTextView.setText(effectItem.getName());


        }

        // The listener captures the bind-time position: a saved path goes to SavedVideoActivity
        // with a null effect, and an effect goes to ActivityListofVideo with an empty path.
        holder.effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloadedActivity) {
                    ((SavedVideoActivity) context).checkAndOpenVideoPlayerActivity(null, videosList.get(position));
                    return;
                }
                ((ActivityListofVideo) context).checkAndOpenVideoPlayerActivity(
                        effectList.get(position), "");
            }
        });
    }

    /**
     * Keeps the caller's list object itself, so later addToVideoList calls append into that same
     * object.
     */
    public void replaceVideoList(List<EffectClass> dataList) {
        this.effectList = dataList;
        notifyDataSetChanged();
    }

    public void addToVideoList(List<EffectClass> dataList) {
        this.effectList.addAll(dataList);
        notifyDataSetChanged();
    }


    public void replaceDownloadedVideoList(List<String> dataList) {
        this.videosList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Counts only the list for the current mode, so the other list's contents are never shown.
     */
    public int getItemCount() {
        if (isDownloadedActivity) {
            return videosList.size();
        }
        return effectList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View effectGradientView;
        ImageView effectImageView;
        CustomTextView effectNameTextView;

        MyViewHolder(View view) {
            super(view);
            this.effectImageView = view.findViewById(R.id.iv_theme_image);
            this.effectNameTextView = view.findViewById(R.id.tv_theme_name);
            this.effectGradientView = view.findViewById(R.id.gradient_view);
        }
    }

    /**
     * Width 540 yields a portrait 9:16 tile and any other width a landscape 16:9 tile, with
     * integer division truncating: a tileWidth of 500 gives 8000/9 = 888 for 540, otherwise
     * 4500/16 = 281.
     */
    private int getVideoHeight(int videoWidth, int tileWidth) {
        if (videoWidth == 540) {
            return (tileWidth * 16) / 9;
        }
        return (tileWidth * 9) / 16;
    }


}
