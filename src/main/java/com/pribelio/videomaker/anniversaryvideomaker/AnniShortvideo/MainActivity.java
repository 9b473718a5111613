/*
 * Lists the videos of the current category in a two-column grid and opens a preview for the tapped
 * one. The adapter wraps the Constant singleton's videolist, which setvideo asks Constant.getvideo
 * to load before refreshing the grid on the callback. Unless isvpn reports true, six string fields
 * of the singleton are filled from native methods in native-lib before any loading begins. The
 * three tab containers each highlight their own tab, shuffle the shared list in place and refresh
 * the grid, so the list order seen on screen is the order a tapped position refers to.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.VideoList;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import java.util.Collections;

public class MainActivity extends AppCompatActivity {


    @BindView(R.id.RvVideoList)
    RecyclerView RvVideoList;

    @BindView(R.id.trending)
    LinearLayout trending;
    @BindView(R.id.allvideo)
    LinearLayout allvideo;
    @BindView(R.id.popular)
    LinearLayout popular;

    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.tab3)
    TextView tab3;

    VideoList adapter;
    Activity activity;

    GridLayoutManager gridLayoutManager;
    VideoList.Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        activity=this;
        Constant.getlikevideo(this);

        // When isvpn returns true these six fields are left as the singleton already holds them.
        if(!Constant.getInstance().isvpn()){
            Constant.getInstance().json=stringFromJNI();
            Constant.getInstance().json1=stringFromJNI1();
            Constant.getInstance().myhost=MyHost();
            Constant.getInstance().mypath=Mypath();
            Constant.getInstance().funny=funny();
            Constant.getInstance().VideoStatus=VideoStatus();
        }

        callback=new VideoList.Callback() {
            @Override
            public void onItemClicked(int position) {
                Intent intent=new Intent(MainActivity.this,ActivityVideoPreview.class);
                // The position indexes the shared videolist in its current order, which a tab
                // click may just have shuffled.
                intent.putExtra("position",position);
                startActivity(intent);
            }
        };

        gridLayoutManager=new GridLayoutManager(activity,2);
        RvVideoList.setLayoutManager(gridLayoutManager);

        // Later changes to the singleton's list reach the screen only through notifyDataSetChanged
        // on this adapter.
        adapter=new VideoList(this,callback,Constant.getInstance().videolist);
        RvVideoList.setAdapter(adapter);

        // This must run after the adapter is assigned, since its callback calls
        // adapter.notifyDataSetChanged.
        setvideo();
        setads();
    }
    void setads(){

        LinearLayout banner = findViewById(R.id.LlBanner);
        FBloadads.getInstance().loadAdView(activity,banner);

    }
    /**
     * Does nothing below API 21, where setStatusBarColor and setNavigationBarColor do not exist.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.statusbar);
            // This flag is required for the bar colours below to take effect; making both bars
            // transparent lets the statusbar drawable, set as the window background, show behind
            // them.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    public void setvideo(){

        Constant.getvideo(new Constant.MyCallback() {
            @Override
            public void callbackCall(boolean response) {
                // The response flag is ignored, so the grid refreshes whether or not loading
                // reported success.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The first argument gets the selected tab drawable and the other two are cleared, so argument
     * order picks the highlighted tab.
     */
    void selectvideo(View view1,View view2,View view3){

        view1.setBackgroundResource(R.drawable.tab);
        view2.setBackgroundColor(Color.TRANSPARENT);
        view3.setBackgroundColor(Color.TRANSPARENT);
    }

    @OnClick(R.id.trending)
    void calltrend(View view){

        // Trending highlights tab2, all videos tab1 and popular tab3.
        selectvideo(tab2,tab1,tab3);

        // All three tabs shuffle the same list, so they differ only in which tab is highlighted.
        Collections.shuffle(Constant.getInstance().videolist);
        adapter.notifyDataSetChanged();


    }
    @OnClick(R.id.allvideo)
    void callallvideo(View view){

        selectvideo(tab1,tab2,tab3);

        Collections.shuffle(Constant.getInstance().videolist);
        adapter.notifyDataSetChanged();

    }
    @OnClick(R.id.popular)
    void callpopular(View view){

        selectvideo(tab3,tab1,tab2);

        Collections.shuffle(Constant.getInstance().videolist);
        adapter.notifyDataSetChanged();

    }
    /**
     * Each of these is implemented in native-lib, which the static initializer loads before any
     * instance exists.
     */
    public native String stringFromJNI();
    public native String stringFromJNI1();
    public native String MyHost();
    public native String Mypath();
    public native String funny();
    public native String VideoStatus();

    static {
        System.loadLibrary("native-lib");
    }
}
