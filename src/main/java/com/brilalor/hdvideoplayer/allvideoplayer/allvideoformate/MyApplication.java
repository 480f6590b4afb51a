/*
 * Sets up the whole process: initialises the Mobile Ads SDK, preloads ads, and publishes this
 * instance and a MusicDatabase through static fields that stay null until onCreate has run.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.brilalor.googleads.AdHelper;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;
import com.brilalor.musicplayer.database.MusicDatabase;

public class MyApplication extends Application {
    public static MyApplication instance;
    public static MusicDatabase musicPlayer;
    boolean adsConsentGranted;

    public static MyApplication getInstance() {
        return instance;
    }

    public void initAds() {
        // The consent result arrives in a callback, so adsConsentGranted stays false until that
        // callback fires.
        AdHelper.requestConsent(this, (granted, message) -> adsConsentGranted = granted);
    }

    public void showAd(Activity activity) {
        AdHelper.showInterstitial(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, initializationStatus -> {});
        AdHelper.preloadAds();
        instance = this;
        musicPlayer = new MusicDatabase(this);
        // The returned instance is discarded; the call only creates the shared preferences helper
        // early.
        PrefsHelper.getInstance(this);
    }
}
