package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

/**
 * Run from AnimatorListener.onAnimationStart, only for a non-null view.
 */
public interface StartCallback {
    void onStart();
}
