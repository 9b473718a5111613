package com.pribelio.videomaker.anniversaryvideomaker.Pojo;

/**
 * One entry of "moreApp" in assets/data.json, read with Gson.
 */
public class MoreAppModel {

    /**
     * Gson fills these by key name; there are no setters.
     */
    private String name;
    private String logo;
    private String url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
