package com.welrozo.videorecovery.model;

import java.io.File;
import java.util.ArrayList;

/**
 * A folder and the video files found in it.
 */
public class AlbumVideo {
    private File folder;
    private ArrayList<File> videos = new ArrayList<>();

    public AlbumVideo(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    public ArrayList<File> getVideos() {
        return videos;
    }
}
