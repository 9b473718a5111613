/*
 * Shows categories from the catimg and catname arrays of the shared Constant instance, one row per
 * thumbnail with its name. A tap on a thumbnail goes to a Callback with the row index. The adapter
 * holds no data of its own and reads both arrays again on every bind. The row count comes from
 * catimg alone, so catname must have at least as many entries.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.Activity_Category;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

public class CategoryList extends RecyclerView.Adapter<CategoryList.SingleItemRowHolder> {
    /**
     * Built in the constructor from the activity; rows are inflated through the parent's context
     * instead.
     */
    private LayoutInflater inflater;

    Activity_Category context;
    Callback callback;

    public CategoryList(Activity_Category activity, Callback callback) {
        this.context = activity;
        this.callback = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public CategoryList.SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A null root leaves the row unattached, and the layout params of the XML root are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catlistitem, null);
        CategoryList.SingleItemRowHolder mh = new CategoryList.SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(CategoryList.SingleItemRowHolder singleItemRowHolder, final int position) {
        // The same position indexes both arrays; a row whose index exceeds catname's length throws
        // while binding.
        Glide.with(context).load(Constant.getInstance().catimg[position]).into(singleItemRowHolder.thumbimage);
        singleItemRowHolder.name.setText(Constant.getInstance().catname[position]);

        // Only the thumbnail is clickable; tapping the name does nothing.
        singleItemRowHolder.thumbimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null catimg gives zero rows.
        return (Constant.getInstance().catimg != null ? Constant.getInstance().catimg.length : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        ImageView thumbimage;
        TextView name;

        public SingleItemRowHolder(View view) {
            super(view);
            this.thumbimage = view.findViewById(R.id.thumbimage);
            this.name = view.findViewById(R.id.tvname);
        }
    }

    /**
     * The receiver gets the same index used into catimg and catname.
     */
    public interface Callback {
        void onItemClicked(int position);
    }
}
