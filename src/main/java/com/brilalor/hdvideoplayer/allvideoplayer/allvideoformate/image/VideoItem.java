package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image;

/**
 * One MediaStore video row as the all-videos and search lists show it. Fields are public and can
 * be set directly.
 */
public class VideoItem {

    public long id, size;
    public String name, path, dateAdded, duration, resolution, formattedSize, data, mimeType;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The list rows show the file name as the title.
     */
    public String getTitle() {
        return this.name;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
