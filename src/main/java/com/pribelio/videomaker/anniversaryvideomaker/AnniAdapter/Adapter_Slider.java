/*
 * Supplies BannerAd pages to a looping view pager. Each page shows the banner image through Glide
 * and opens the ad's URL with ACTION_VIEW when tapped. The list and the infinite-scroll flag go
 * straight to LoopingPagerAdapter, which owns itemList and chooses the listPosition each page
 * binds.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.BannerAd;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.util.ArrayList;

public class Adapter_Slider extends LoopingPagerAdapter<BannerAd> {
    Context context;

    public Adapter_Slider(Context context, ArrayList<BannerAd> bannerAdArrayList, boolean isInfinite) {
        super(context, bannerAdArrayList, isInfinite);
        this.context = context;
    }

    @Override
    protected View inflateView() {
        return LayoutInflater.from(context).inflate(R.layout.row_silder, null);
    }

    @Override
    protected void bindView(View convertView, final int listPosition) {
        ImageView imageView = convertView.findViewById(R.id.ivBannner);

        Glide.with(context).load(itemList.get(listPosition).getBanner()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A null or empty URL ends the click here. If the link has no handler, a toast
                // appears instead of a crash.
                String url = itemList.get(listPosition).getUrl();

                if (url == null || url.equalsIgnoreCase("")) {
                    return;
                }

                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
