/*
 * Holds one folder of images: its name, its path and the list of ImageModel entries in it. The
 * getters and setters store and return the very same list object, without copying it.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image;

import java.util.ArrayList;

public class ImageFolder {

    public ArrayList<ImageModel> images;
    public String name, path;

    public ArrayList<ImageModel> getImages() {
        return this.images;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
