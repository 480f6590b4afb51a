/*
 * Reads and writes typed values in one SharedPreferences, under the key names kept as public
 * static strings. getInstance builds the single instance on its first call and stores the
 * SharedPreferences in a static field that every caller then shares. Each put method opens an
 * editor, writes one value and calls apply. apply updates memory at once and saves to disk in the
 * background without reporting failure.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton over the private preferences file "EqPlayer". Only the first
 * Context is used, and the Context itself is not kept.
 */
public class PrefsHelper {

    /**
     * This class helps to store and retrieve
     * application related preferences in form a key value data
     */
    private static PrefsHelper instance;
    private static String prefsName = "EqPlayer";
    public static String
            eqValueVideo = "eq_value_video",  effectOnVideo = "effect_on_video", bassLevelVideo = "bassLevel_video", virtualizerLevelVideo = "virtualizerLevel_video", reverbValueVideo = "reverb_value_video",
            volPanVideo = "vol_pan_video", volLevVideo = "vol_lev_video", effectName = "Effect_Name",
            orderBy = "order_by", lastPlayedTrack = "last_played_track", isPlayPrefix = "IS_PLAY_", lpTrackPrefix = "LP_TRACK_", lastPlayedVideoName = "last_played_video_name",
            alwaysStartTrack = "ALWASE_START_TRACK_", volumeSuffix = "_volume", progressVolumeSuffix = "_progress_volume", lastPlayedVideoFolderName = "last_played_video_folder_name", darkMode = "dark_mode";
    /**
     * Static and set by the constructor. The instance methods read it through this.preferences,
     * which resolves to this same static field.
     */
    static SharedPreferences preferences;
    static String brightnessKey = "brightness";

    private PrefsHelper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public static PrefsHelper getInstance(Context context) {
        // MODE_PRIVATE limits the file to this app. Later calls skip construction and return the
        // same object.
        if (instance == null)
            instance = new PrefsHelper(context, prefsName, Context.MODE_PRIVATE);
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    /**
     * Package-private like putFloat, so only this package stores floats. The value is returned
     * boxed.
     */
    Float getFloat(String key, float defValue) {
        return Float.valueOf(this.preferences.getFloat(key, defValue));
    }

    public int getInt(String key, int defValue) {
        return this.preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }

    /**
     * The 0 return is a constant and does not reflect whether the write succeeded.
     */
    public int putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return 0;
    }

    int putFloat(String key, float value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
        return 0;
    }

    public int putInt(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        return 0;
    }

    public int putLong(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
        return 0;
    }

    public int putString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
        return 0;
    }

    public static class Flags {
        /**
         * Int constants, 0 for off and 1 for on.
         */
        public static int flagOff = 0;
        public static int flagOn = 1;
    }

}
