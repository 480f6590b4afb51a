package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

/**
 * Run from AnimatorListener.onAnimationEnd, only for a non-null view.
 */
public interface EndCallback {
    public abstract void onEnd();
}
