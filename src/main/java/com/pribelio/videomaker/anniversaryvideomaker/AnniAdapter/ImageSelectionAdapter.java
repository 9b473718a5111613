/*
 * Shows the image paths given to setImages, each center-cropped by Glide, and reports a tap to the
 * hosting ActivityVideoEditor through clickedOnImageSelectionAdapter, with the position. The
 * context must be that activity, or the cast in the click handler throws ClassCastException.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityVideoEditor;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.util.ArrayList;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.MyViewHolder> {

    private ArrayList<String> imageArray = new ArrayList<>();
    public Context context;

    public ImageSelectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws every row. Passing null gives zero items
     * through getItemCount.
     */
    public void setImages(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageSelectionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectionAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_selection_adapter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageSelectionAdapter.MyViewHolder holder, final int position) {
        // A signature built from the current time gives each bind a new cache key, so Glide never
        // reuses a cached result. Edits to a file at the same path therefore show up, at the cost
        // of a fresh decode every time a row binds.
        Glide.with(context).
                load(imageArray.get(position))
                .apply(RequestOptions.centerCropTransform())
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(holder.selectedImageView);

        holder.selectedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityVideoEditor) context).clickedOnImageSelectionAdapter(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (imageArray != null) {
            return imageArray.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedImageView;
        FrameLayout selectImageLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            selectedImageView = itemView.findViewById(R.id.iv_selected);
            selectImageLayout = itemView.findViewById(R.id.fl_image_select);
        }
    }
}
