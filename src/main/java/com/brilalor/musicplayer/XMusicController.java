package com.brilalor.musicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.provider.MediaStore;

import com.brilalor.musicplayer.model.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the chosen song of the song list from the media store. The equalizer sits on the player's
 * audio session from the start, so it can be set before anything plays.
 */
public class XMusicController {
    public Equalizer equalizer;
    public long currentSongId = -1;
    private Context context;
    private MediaPlayer mediaPlayer;
    private ArrayList<Song> songs = new ArrayList<>();
    private int trackIndex;

    public XMusicController(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
    }

    public void setSongList(ArrayList<Song> songs) {
        this.songs = songs;
    }

    public void setTrack(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void play() {
        currentSongId = songs.get(trackIndex).getId();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, currentSongId));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        mediaPlayer.reset();
        currentSongId = -1;
    }
}
