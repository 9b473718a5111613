package com.pribelio.videomaker.anniversaryvideomaker.Rest;

import android.os.Handler;
import android.os.Looper;

import com.pribelio.videomaker.anniversaryvideomaker.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    /**
     * Built on Constant.myhost, and built again when MainActivity has changed that host since the
     * last call. Requests pass full URLs, so the base only has to be a valid URL.
     */
    public static Retrofit getClient() {
        // A host that differs from the last one builds a new Retrofit; the same host reuses the
        // old one.
        if (retrofit == null || !Constant.myhost.equals(baseUrl)) {
            baseUrl = Constant.myhost;
            retrofit = build(baseUrl);
        }
        return retrofit;
    }

    /**
     * A Gson Retrofit on baseUrl whose callbacks are delivered on the main thread, as on a device.
     */
    public static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
