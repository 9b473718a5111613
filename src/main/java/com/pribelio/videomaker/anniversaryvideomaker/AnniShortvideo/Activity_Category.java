/*
 * Shows the video categories in a two-column grid and opens the video list for the one the user
 * taps. The tap handler clears the shared video list held by the Constant singleton, stores the
 * tapped grid position as the current category, and then starts MainActivity, whose adapter is
 * built over that same list. A banner ad is loaded into the admobBanner layout once the grid is
 * set up.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.CategoryList;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

public class Activity_Category extends AppCompatActivity {
    @BindView(R.id.RvVideoList)
    RecyclerView RvVideoList;
    Activity activity;
    GridLayoutManager gridLayoutManager;

    CategoryList adapter;
    CategoryList.Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        activity=this;

        callback=new CategoryList.Callback() {
            @Override
            public void onItemClicked(int position) {

                // Emptying the shared list first means the next screen does not start with the
                // items of a previously opened category.
                Constant.getInstance().videolist.clear();
                // The grid position itself becomes the category index, with no range check here.
                Constant.getInstance().currentcat=position;

                Intent intent=new Intent(Activity_Category.this,MainActivity.class);
                startActivity(intent);
            }
        };
        
        // Two columns, so for example positions 0 and 1 share the first row.
        gridLayoutManager=new GridLayoutManager(activity,2);
        RvVideoList.setLayoutManager(gridLayoutManager);

        adapter=new CategoryList(this,callback);
        RvVideoList.setAdapter(adapter);


        // The banner container is looked up directly because it is not bound through ButterKnife.
        LinearLayout banner = findViewById(R.id.admobBanner);
        FBloadads.getInstance().loadAdView(Activity_Category.this,banner);

    }
}
