/*
 * Shows MoreAppModel entries as rows, each with a name and a logo loaded by Glide. Tapping a row
 * opens that entry's URL through an ACTION_VIEW intent. The constructor keeps the caller's list by
 * reference rather than copying it, so the caller's changes appear once the adapter is notified. A
 * null or empty URL makes the tap do nothing. If no installed app can open the link, a toast says
 * so.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.MoreAppModel;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.util.ArrayList;

public class Adapter_MoreApp extends RecyclerView.Adapter<Adapter_MoreApp.SingleItemRowHolder> {

    private Context mContext;
    private ArrayList<MoreAppModel> itemsList;

    public Adapter_MoreApp(Context context, ArrayList<MoreAppModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null root, the row is not attached, and the layout params of the XML root are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_more_app, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder singleItemRowHolder, final int position) {
        final MoreAppModel singleItem = itemsList.get(position);
        singleItemRowHolder.tvTitle.setText(singleItem.getName());
        // A marquee-style TextView scrolls only while it is selected, so this matters only if the
        // layout uses that ellipsize mode.
        singleItemRowHolder.tvTitle.setSelected(true);

        Glide.with(mContext).load(singleItem.getLogo()).into(singleItemRowHolder.itemImage);

        singleItemRowHolder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again at click time, using the position captured when the row
                // was bound.
                String url = itemsList.get(position).getUrl();

                // A null or empty URL makes the tap a no-op.
                if (url == null || url.equalsIgnoreCase("")) {
                    return;
                }

                try {
                    // If no app handles the URI, startActivity throws ActivityNotFoundException;
                    // it is caught and a toast is shown instead of crashing.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(mContext, "No app found to open this link", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected ImageView itemImage;
        private RelativeLayout cvMain;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvName);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.cvMain = view.findViewById(R.id.cvMain);


        }

    }

}
