/*
 * Mutable model for one audio track: id, duration, title, artist, album name, album-art URI and
 * two independent flags, selected and checked. loadSongs fills it from MediaStore rows with
 * selected set to false. Both constructors set checked to false, and only setChecked changes it.
 */
package com.brilalor.musicplayer.model;

import android.net.Uri;

public class Song {
    /**
     * checked is package-private, unlike the other fields, so classes in this package can change
     * it without calling setChecked.
     */
    boolean checked;
    /**
     * Built from the album id in loadSongs, so art may not exist behind this URI.
     */
    private Uri albumArt;
    private String artist;
    /**
     * loadSongs stores the MediaStore duration here, in milliseconds.
     */
    private long duration;
    private long id;
    private boolean selected;
    private String album;
    private String title;

    public Song() {
        this.checked = false;
    }

    public Song(long id, long duration, String album, String title, String artist, Uri albumArt, boolean selected) {
        this.checked = false;
        this.title = title;
        this.id = id;
        this.artist = artist;
        this.albumArt = albumArt;
        this.duration = duration;
        this.selected = selected;
        this.album = album;
    }

    public String getAlbum() {
        return this.album;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getId() {
        return this.id;
    }

    public Uri getAlbumArt() {
        return this.albumArt;
    }

    public String getTitle() {
        return this.title;
    }

    public String getArtist() {
        return this.artist;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAlbumArt(Uri albumArt) {
        this.albumArt = albumArt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
