/*
 * Shows videoinfo entries for MainActivity as cards with a large thumbnail, a round user image and
 * the user name, and sends card taps to a Callback with the row position. The list from the
 * constructor is kept by reference, so entries the activity appends show up once the adapter is
 * notified. Binding the last row calls MainActivity.setvideo.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.MainActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.videoinfo;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.util.ArrayList;

public class VideoList extends RecyclerView.Adapter<VideoList.SingleItemRowHolder> {
    private LayoutInflater inflater;
    /**
     * Overwritten on every bind, so it holds only the most recently bound item, not the item of
     * any particular row.
     */
    videoinfo model;
    ArrayList<videoinfo> videoList = new ArrayList<videoinfo>();
    Callback callback;
    MainActivity context;

    public VideoList(MainActivity activity, Callback callback, ArrayList<videoinfo> arrayList) {
        this.context = activity;
        this.callback = callback;
        // Stored by reference, not copied.
        this.videoList = arrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A null root leaves the row unattached, and the layout params of the XML root are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.videolistitem, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder singleItemRowHolder, final int position) {
        model = videoList.get(position);
        Glide.with(context).load(model.thumbnail_original).into(singleItemRowHolder.thumbimage);
        Glide.with(context).load(model.thumbnail).into(singleItemRowHolder.imgcircle);
        singleItemRowHolder.textuser.setText(model.user);
        singleItemRowHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiver gets the position captured when the card was bound.
                callback.onItemClicked(position);
            }
        });

        // Reaching the last item asks the activity for more videos
        if (position == (getItemCount() - 1)) {
            // With 10 items, binding position 9 calls this. Scrolling away and back rebinds that
            // row, which calls it again. An empty list binds no row, so it is never called.
            context.setvideo();
        }

    }

    @Override
    public int getItemCount() {
        return (videoList != null ? videoList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        ImageView thumbimage, imgcircle;
        TextView textuser;
        CardView card_view;

        public SingleItemRowHolder(View view) {
            super(view);
            this.thumbimage = view.findViewById(R.id.thumbimage);
            this.card_view = view.findViewById(R.id.card_view);
            this.imgcircle = view.findViewById(R.id.imgcircle);
            this.textuser = view.findViewById(R.id.username);
        }
    }

    public interface Callback {
        void onItemClicked(int position);
    }
}
