/*
 * Starts playback of one stored track index through the controller of the activity that hosts it.
 */
package com.brilalor.musicplayer.util;

import android.content.Context;

import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.XMusicController;

public class TrackPlayer {
    private Context context;
    private int trackIndex;

    public TrackPlayer(Context context, int trackIndex) {
        this.context = context;
        this.trackIndex = trackIndex;
    }

    public void play() {
        // Throws ClassCastException unless the context is an XMusicActivity.
        XMusicController player = ((XMusicActivity) this.context).getController();
        player.setTrack(this.trackIndex);
        player.play();
    }
}
