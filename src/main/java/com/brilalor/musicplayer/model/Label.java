/*
 * Holds one mutable string, which is null until setLabel is called.
 */
package com.brilalor.musicplayer.model;

public class Label {
    private String label;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
