package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

/**
 * Run from AnimatorListener.onAnimationCancel, only for a non-null view.
 */
public interface CancelCallback {
    void onCancel();
}
