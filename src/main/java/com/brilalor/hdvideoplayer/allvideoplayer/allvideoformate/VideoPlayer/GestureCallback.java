package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

public interface GestureCallback {
    void onTap();
    void onHorizontalSwipe(boolean isForward);
    /**
     * f is upward travel over screen height. i is 1 for the left half, 2 for the right.
     */
    void onVerticalScroll(float f, int i);
}
