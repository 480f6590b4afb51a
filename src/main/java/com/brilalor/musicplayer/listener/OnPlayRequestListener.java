/*
 * Called by MusicAdapter just before a tapped song is played.
 */
package com.brilalor.musicplayer.listener;

public interface OnPlayRequestListener {
    void onPlayRequested();

}
