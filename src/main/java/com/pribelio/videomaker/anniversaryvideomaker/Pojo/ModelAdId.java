package com.pribelio.videomaker.anniversaryvideomaker.Pojo;

/**
 * Ad unit ids, stored as Gson text under "MyAd" and read from the database snapshot.
 */
public class ModelAdId {

    public String banner_1;
    public String banner_2;
    public String interstitial_1;
    public String Interstitial_2;
    public String native_1;
    public String native_2;
    public String native_banner;
    public String unity_id;
}
