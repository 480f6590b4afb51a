package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

/**
 * Run from AnimatorListener.c, only for a non-null view.
 */
public interface CancelCallback {
    void onCancel();
}
