package com.pribelio.videomaker.anniversaryvideomaker.Service;

import com.pribelio.videomaker.anniversaryvideomaker.Rest.ApiClient;

import retrofit2.Retrofit;

public class VideoStatusClient {

    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    /**
     * The catalogue server's address is the system property "videostatus.url", read on each call
     * so a changed address takes effect.
     */
    public static Retrofit getClient() {
        String url = System.getProperty("videostatus.url", "http://127.0.0.1:8088/");
        // Rebuilt only when the address differs from the last one, so repeated calls share one
        // Retrofit.
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = ApiClient.build(baseUrl);
        }
        return retrofit;
    }
}
