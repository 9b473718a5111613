/*
 * Holds the server's latest release; Gson fills these fields by their names, and no code shown
 * sets them.
 */
package com.pribelio.videomaker.anniversaryvideomaker.Pojo;

/**
 * The server's latest release, read with Gson.
 */
public class WhatsNewObject {

    private long version;
    private String version_name;
    private String whats_new;

    public long getVersion() {
        return version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getWhats_new() {
        return whats_new;
    }
}
