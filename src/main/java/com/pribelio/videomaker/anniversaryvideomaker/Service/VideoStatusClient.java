package com.pribelio.videomaker.anniversaryvideomaker.Service;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoStatusClient {

    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    /**
     * The catalogue server's address is the system property "videostatus.url", read on each call
     * so a changed address takes effect. Callbacks are delivered on the main thread, as on a
     * device.
     */
    public static Retrofit getClient() {
        String url = System.getProperty("videostatus.url", "http://127.0.0.1:8088/");
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
