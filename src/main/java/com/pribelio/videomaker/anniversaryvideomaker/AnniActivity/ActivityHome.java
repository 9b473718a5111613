/*
 * Home screen that fills a native ad slot and sends each menu tap to a feature screen. onClick
 * first resets shared state in Constant. It then calls FBloadads.FBShowFullScreen and opens the
 * chosen activity only inside that callback, so navigation waits for it. The tapped view's ID
 * decides which screen opens.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AD.Fb_Native;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.Activity_Category;
import com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo.MainActivity;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.databinding.ActivityStartBinding;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

public class ActivityHome extends AppCompatActivity {
    ActivityStartBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_start);

        LinearLayout linearLayout = findViewById(R.id.native_ad_container);
        // The returned ad view is added to native_ad_container only on success; on failure or
        // close nothing is added.
        Fb_Native.getInstance().NativeAds(ActivityHome.this, 1, getString(R.string.native_fb_home), new Fb_Native.MyCallback() {
            @Override
            public void callbackCallSuccess(View adView) {
                linearLayout.addView(adView);
            }

            @Override
            public void callbackCallFail(String error) {

            }

            @Override
            public void callbackCallClose() {

            }
        });

    }

    public void onClick(final View v) {
        // These resets run before the ad for every tap, so each menu choice starts with an empty
        // videolist, count 0 and isincreament true.
        Constant.isvideostatus = false;
        Constant.videolist.clear();
        Constant.isincreament = true;
        Constant.count = 0;
        FBloadads.getInstance().FBShowFullScreen(ActivityHome.this, new FBloadads.MyCallback1() {
            @Override
            public void callbackCall1() {
                // v is final so that the callback, which may run after the full-screen ad closes,
                // can still read which view was tapped.
                switch (v.getId()) {
                    case R.id.RlVideoEditor:

                        startActivity(new Intent(ActivityHome.this, ActivityListofVideo.class));
                        break;
                    case R.id.RlVideoStatus:
                        // Only the status entry sets isvideostatus to true; the other entries keep
                        // the false value set at the top of onClick.
                        Constant.isvideostatus = true;
                        startActivity(new Intent(ActivityHome.this, MainActivity.class));
                        break;
                    case R.id.RlShortVideo:
                        Constant.isvideostatus = false;
                        startActivity(new Intent(ActivityHome.this, Activity_Category.class));
                        break;
                    case R.id.RlFunnyVideo:
                        // The funny video entry opens the same MainActivity as the status entry,
                        // but with currentcat set to 1 and isvideostatus left false.
                        Constant.currentcat = 1;
                        Intent intent = new Intent(ActivityHome.this, MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.RlCreation:
                        startActivity(new Intent(ActivityHome.this, SavedVideoActivity.class));
                        break;
                }
            }
        });

    }
}
