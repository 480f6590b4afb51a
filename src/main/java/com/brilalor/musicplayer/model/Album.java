/*
 * Holds one album's id, name and album-art URI path; loadAlbums fills it, and its fields cannot
 * change after construction.
 */
package com.brilalor.musicplayer.model;

public class Album {
    private long id;
    private String name;
    private String path;

    public Album() {
    }

    public Album(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
