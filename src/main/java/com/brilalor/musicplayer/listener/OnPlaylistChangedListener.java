/*
 * Single callback signalling that a playlist has changed in some way.
 */
package com.brilalor.musicplayer.listener;

public interface OnPlaylistChangedListener {
    void onPlaylistChanged();
}
