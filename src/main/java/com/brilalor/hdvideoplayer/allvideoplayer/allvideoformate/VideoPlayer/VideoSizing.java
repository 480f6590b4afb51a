package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

public class VideoSizing {

    /**
     * A width and height in pixels, both 0 until set.
     */
    public static class Dimensions {
        public int width;
        public int height;
    }
}
