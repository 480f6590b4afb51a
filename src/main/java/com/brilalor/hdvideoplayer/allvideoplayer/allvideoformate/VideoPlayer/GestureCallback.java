package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

public interface GestureCallback {
    void onTap();
    void onHorizontalSwipe(boolean isForward);
    /**
     * fraction is upward travel over screen height. side is 1 for the left half, 2 for the right.
     */
    void onVerticalScroll(float fraction, int side);
}
