/*
 * Selection mode callbacks: its start, then each toggle with the running count.
 */
package com.brilalor.musicplayer.listener;

import com.brilalor.musicplayer.model.Song;

public interface SelectionListener {
    public void onSelectionStarted();
    void onSelectionToggled(int count, long id, boolean selected, Song song);
}
