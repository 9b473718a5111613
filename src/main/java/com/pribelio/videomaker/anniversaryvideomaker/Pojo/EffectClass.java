package com.pribelio.videomaker.anniversaryvideomaker.Pojo;

import org.parceler.Parcel;

/**
 * One template of the catalogue. Gson fills it by field name from the server's JSON; width 540
 * means portrait, duration is in seconds.
 */
@Parcel
public class EffectClass {

    String name;
    /**
     * Field names match the JSON keys, so renaming one leaves it unfilled.
     */
    String image_url;
    String video_url;
    String asset_url;
    String asset_name;
    int width;
    int duration;

    /**
     * Parceler rebuilds the template through this constructor when it passes between screens.
     */
    public EffectClass() {
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getAsset_url() {
        return asset_url;
    }

    public String getAsset_name() {
        return asset_name;
    }

    public int getWidth() {
        return width;
    }

    public int getDuration() {
        return duration;
    }
}
