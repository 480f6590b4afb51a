/*
 * Holds a genre's name and id, both fixed at construction; the constructor takes the name first,
 * then the id.
 */
package com.brilalor.musicplayer.model;

public class Genre {
    private long id;
    private String name;

    public Genre(String name, long id) {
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
