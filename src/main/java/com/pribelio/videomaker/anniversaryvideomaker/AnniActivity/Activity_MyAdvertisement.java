/*
 * Shows a start screen with a looping banner slider and a list of promoted apps, both read from
 * the bundled data.json, plus a button that opens ActivityHome. onCreate first writes the
 * watermark image to external storage and then either fetches ad ids or shows a no-internet alert.
 * The two lists are static, so they outlive this activity within the process: the first creation
 * fills them through GetMore and later creations reuse them. loadJSONFromAsset supplies the text
 * that GetMore parses with Gson into the model lists before handing them to the adapters.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.gson.Gson;
import com.pribelio.videomaker.anniversaryvideomaker.AD.FBloadads;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.Adapter_MoreApp;
import com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter.Adapter_Slider;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.BannerAd;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.MoreAppModel;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.mApplication;
import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MyAdvertisement extends AppCompatActivity {

    RecyclerView rvMoreapp;
    /**
     * GetMore appends to these shared lists, and the size check in onCreate keeps a later instance
     * from appending the same entries a second time.
     */
    public static ArrayList<MoreAppModel> arrayMore = new ArrayList<>();
    public static ArrayList<BannerAd> arrayBanner = new ArrayList<>();
    Adapter_Slider adapterSlider;
    LoopingViewPager loopingViewPager;

    mApplication mGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mGlobal = (mApplication) getApplication();
        storeWatermark();
        if (FBloadads.getInstance().checkinternet(this)) FBloadads.getInstance().getadsid(this); else FBloadads.getInstance().internetalert(this);

        loopingViewPager = findViewById(R.id.viewpager);
        rvMoreapp = findViewById(R.id.rvMoreapp);
        // A one-column grid lays the promoted apps out as a single vertical list, and the slider's
        // side padding with clipping off lets neighbouring pages show at its edges.
        rvMoreapp.setLayoutManager(new GridLayoutManager(Activity_MyAdvertisement.this, 1));
        loopingViewPager.setClipToPadding(false);
        loopingViewPager.setPadding(50, 0, 50, 0);

        // Reuse the lists loaded earlier, otherwise read them from the bundled JSON
        if (arrayMore.size() > 0 || arrayBanner.size() > 0) {
            Adapter_MoreApp moreApp = new Adapter_MoreApp(Activity_MyAdvertisement.this, arrayMore);
            rvMoreapp.setAdapter(moreApp);

            adapterSlider = new Adapter_Slider(Activity_MyAdvertisement.this, arrayBanner,true);
            loopingViewPager.setAdapter(adapterSlider);
        } else {
            GetMore();
        }

        findViewById(R.id.cvStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_MyAdvertisement.this, ActivityHome.class));
            }
        });

        // The callback body is empty, so its boolean result is ignored here.
        Constant.getfunnyvideo(new Constant.MyCallback() {

            @Override
            public void callbackCall(boolean newOrUpdate) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Detaches the ad listener before the default back handling finishes the activity.
        FBloadads.getInstance().removelistner();
        super.onBackPressed();
    }


    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; it
     * returns null if opening or reading throws.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Converts each element of the moreApp and bannerAds arrays to its model with Gson, then
     * attaches both adapters. A JSONException, such as a missing key, is printed and leaves both
     * views without adapters, even if one list was already filled.
     */
    public void GetMore() {

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("moreApp");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                MoreAppModel appModel = new Gson().fromJson(jo_inside.toString(), MoreAppModel.class);
                arrayMore.add(appModel);
            }

            JSONArray m_Banner = obj.getJSONArray("bannerAds");
            for (int i = 0; i < m_Banner.length(); i++) {
                JSONObject jo_inside = m_Banner.getJSONObject(i);
                BannerAd bannerAd = new Gson().fromJson(jo_inside.toString(), BannerAd.class);
                arrayBanner.add(bannerAd);
            }

            Adapter_MoreApp moreApp = new Adapter_MoreApp(Activity_MyAdvertisement.this, arrayMore);
            rvMoreapp.setAdapter(moreApp);

            adapterSlider = new Adapter_Slider(Activity_MyAdvertisement.this, arrayBanner,true);

            loopingViewPager.setAdapter(adapterSlider);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the watermark drawable and writes it as a PNG at quality 100 to appwatermark.png in
     * a folder under external storage, deleting any old copy first so each call writes it fresh;
     * failures are only printed.
     */
    private void storeWatermark() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appwatermark);
        String path = Environment.getExternalStorageDirectory()
                .toString();
        FileOutputStream fOut = null;
        File file = new File(path + "/Magic Video Editor");
        if (!file.exists()) {
            file.mkdir();
        }
        File fileItems = new File(file, "appwatermark.png");
        if (fileItems.exists()) {
            fileItems.delete();
        }
        try {
            fOut = new FileOutputStream(fileItems);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
