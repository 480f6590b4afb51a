/*
 * Mutable folder entry: a directory name plus a selected flag, which loadFolders sets to true. The
 * no-argument constructor leaves name null and selected false.
 */
package com.brilalor.musicplayer.model;

public class Folder {
    private String name;
    boolean selected;

    public Folder() {
    }

    public Folder(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
