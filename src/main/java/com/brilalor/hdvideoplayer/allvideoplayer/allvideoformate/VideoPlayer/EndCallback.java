package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

/**
 * Run from AnimatorListener.b, only for a non-null view.
 */
public interface EndCallback {
    public abstract void onEnd();
}
