package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import androidx.core.splashscreen.SplashScreen;

/**
 * Single shared instance whose shouldKeepOnScreen() always returns true.
 */
final class AlwaysAllowed implements SplashScreen.KeepOnScreenCondition {
    public static final AlwaysAllowed INSTANCE = new AlwaysAllowed();

    @Override
    public final boolean shouldKeepOnScreen() {
        return true;
    }

}
