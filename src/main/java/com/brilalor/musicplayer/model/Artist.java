/*
 * Holds an artist's name and id; the constructor takes the name first, then the id.
 */
package com.brilalor.musicplayer.model;

public class Artist {
    private long id;
    private String name;

    public Artist() {
    }

    public Artist(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
