package com.pribelio.videomaker.anniversaryvideomaker.Pojo;

import org.parceler.Parcel;

/**
 * One audio file found by the picker's folder scan. The album is the file's folder name and no
 * art is read, so image stays null.
 */
@Parcel
public class AudioClass {

    /**
     * Name without folders or extension, from Utils.getFileNameFromPath.
     */
    String audioName;
    String albumName;
    String image;
    String audioPath;

    /**
     * Parceler rebuilds the object through this no-argument constructor when the choice is
     * returned.
     */
    public AudioClass() {
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImage() {
        return image;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
