package com.pribelio.videomaker.anniversaryvideomaker.Pojo;

/**
 * One entry of "bannerAds" in assets/data.json, read with Gson.
 */
public class BannerAd {

    /**
     * Gson sets these by field name, and nothing else writes them.
     */
    private String banner;
    private String url;

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }
}
