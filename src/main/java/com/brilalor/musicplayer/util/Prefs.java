/*
 * Wraps one SharedPreferences file with typed getters and setters and a set of shared key names.
 * getInstance builds a single instance on first use, backed by the private file player, and later
 * calls return that instance whatever Context they pass. The put methods write through an editor
 * with apply, so getters see the new value at once while the disk write happens in the background.
 */
package com.brilalor.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * These are the key names used with the getters and setters. They are mutable statics, so
     * changing one redirects every later read or write of that setting.
     */
    public static String equalizerSwitch = "Equalizer_Switch";
    public static String lastSong = "Last_Song";
    public static String loader = "Loader";
    public static String openedBefore = "opened_before";
    public static String preset = "Preset";
    public static String recent = "Recent";
    public static String repeat = "Repeat";
    public static String seekBarPositions = "SeekBarPositions";
    public static String shortMusicTime = "Short_music_time";
    public static String shuffle = "Shuffle";
    public static String sortBy = "Sort_by";
    public static String themes = "Themes";
    static Prefs instance;
    private SharedPreferences preferences;

    public Prefs(Context aContext, String preferenceFileKey, int mode) {
        this.preferences = aContext.getSharedPreferences(preferenceFileKey, mode);
    }

    public static Prefs getInstance(Context context) {
        if (instance == null) {
            instance = new Prefs(context, "player", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public int putBoolean(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
        // Always returns 0, so the result carries no status.
        return 0;
    }

    public int putInt(String key, int value) {
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
        return 0;
    }

    public int putString(String key, String value) {
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
        return 0;
    }
}
