// Stand-in for coolerfall android-http-download-manager (not served here): wraps the OkHttpClient the downloads use.
package com.coolerfall.download;

import okhttp3.OkHttpClient;

public final class OkHttpDownloader {
    final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
