/*
 * Resizes a SurfaceView to show a video in a mode named by a string: "Stretch", "Fit Screen",
 * "100%" or any other value. setVideoSize calls computeLayout, which works out a width and height
 * from the container size, the video size, the screen orientation read from DisplayMetrics and the
 * mode. It writes them into the view's layout params. updateMaxMinSizes separately derives size
 * bounds from the same orientation-dependent ratio and exposes them through getters.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class EQSurfaceView extends SurfaceView {
    private int maxHeight;
    private int maxWidth;
    private int minHeight;
    private int minWidth;
    private int zoomPercentage;
    VideoSizing.Dimensions sizing;
    ViewGroup.LayoutParams layoutParams;

    public EQSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // -1 marks the bounds and zoom as not yet computed. updateMaxMinSizes fills in the four
        // bounds.
        this.maxHeight = -1;
        this.maxWidth = -1;
        this.minHeight = -1;
        this.minWidth = -1;
        this.zoomPercentage = -1;
    }

    /**
     * The ratio is width/height on a portrait screen and height/width on a landscape one, so
     * callers multiply or divide by it per orientation. For a 1920x1080 video it is about 1.778 in
     * portrait and 0.5625 in landscape.
     */
    private float computeAspectRatio(int width, int height) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            return ((float) width) / ((float) height);
        }
        return ((float) height) / ((float) width);
    }

    private VideoSizing.Dimensions computeLayout(float containerWidth, float containerHeight, int videoWidth,
                                                 int videoHeight, String mode, boolean keepAspect) {
        VideoSizing.Dimensions size = new VideoSizing.Dimensions();
        // "100%" is laid out like "Fit Screen" first and shrunk at the end
        String zoomMode = null;
        if (mode == "100%") {
            zoomMode = "100%";
            mode = "Fit Screen";
        }
        // A video with a zero or negative dimension gets the new Dimensions back untouched.
        if ((videoWidth <= 0) || ((videoHeight <= 0)))
            return size;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int padding = (int) (0.0f * getContext().getResources().getDisplayMetrics().density);
        float ratio = computeAspectRatio(videoWidth, videoHeight);
        // Stretch takes the full screen size. With keepAspect, one side is recomputed. On a
        // landscape screen, a 1920x1080 video gets width = 1080/0.5625 = 1920.
        if (mode == "Stretch") {
            size.height = screenHeight;
            size.width = screenWidth;
            if (keepAspect) {
                if (videoWidth > videoHeight) {
                    size.width = (int) (((float) screenHeight) / ratio);
                } else {
                    size.height = (int) (((float) screenWidth) * ratio);
                }
            }
        } else if (screenWidth < screenHeight) {
            // On a portrait screen, Fit Screen keeps the whole frame inside the container, and
            // other modes fill the screen height. Example: a 1080x2000 container and a 1920x1080
            // video give fitHeight = 1080/1.778 ≈ 607, which is under 2000, so the result is
            // 1080x607.
            float fitHeight;
            if (videoWidth > videoHeight) {
                if (mode == "Fit Screen") {
                    fitHeight = containerWidth / ratio;
                    if (fitHeight > containerHeight) {
                        size.height = (int) containerHeight;
                        size.width = (int) (ratio * containerHeight);
                    } else {
                        size.height = (int) fitHeight;
                        size.width = (int) containerWidth;
                    }
                } else {
                    // Other modes use the full screen height and derive the width, which exceeds
                    // the screen width for a wide video.
                    size.height = screenHeight;
                    size.width = (int) (ratio * ((float) screenHeight));
                }
            } else if (videoWidth <= videoHeight) {
                if (mode == "Fit Screen") {
                    // If matching the container height would make the frame wider than the
                    // container, the width is limited instead.
                    if (containerHeight * ratio > containerWidth) {
                        size.height = (int) (containerWidth / ratio);
                        size.width = (int) containerWidth;
                    } else {
                        size.height = (int) containerHeight;
                        size.width = (int) (ratio * containerHeight);
                    }
                } else {
                    size.height = screenHeight;
                    size.width = (int) (ratio * ((float) screenHeight));
                }
            }
        } else if (screenWidth > screenHeight) {
            if (videoWidth > videoHeight) {
                // scaledHeight is the height the video would have if it spanned the full screen
                // width, and overflow is how far that height falls short of the screen height, or
                // exceeds it.
                float scaledHeight = screenWidth * ratio;
                int scaledHeightPx = (int) scaledHeight;
                int overflow = screenHeight - scaledHeightPx;
                if (mode != "Fit Screen") {
                    // The sign factor makes the added amount 1.5×|overflow| in either case, so the
                    // height always grows. On a 2340x1080 screen with a 1920x1080 video,
                    // scaledHeightPx=1316 and overflow=-236, giving height 1670 and width
                    // 1670/0.5625≈2968.
                    size.height = (int) (scaledHeightPx + (overflow < 0 ? -1 : 1) * 1.5 * overflow);
                    size.width = (int) (((float) size.height) / ratio);
                } else if (scaledHeight <= videoHeight) {
                    size.height = screenHeight - padding;
                    size.width = (int) (((float) size.height) / ratio);
                } else if (scaledHeightPx < screenHeight) {
                    size.height = scaledHeightPx;
                    size.width = screenWidth;
                } else {
                    // Same screen and video in Fit Screen: 1316 exceeds both 1080 and the screen
                    // height, so width = 2340-236/0.5625 ≈ 1920 and height = 1316-236 = 1080.
                    size.width = (int) (screenWidth + overflow / ratio);
                    size.height = scaledHeightPx + overflow;
                }
            } else if (videoWidth >= videoHeight) {
                size.height = screenHeight - padding;
                size.width = size.height;
            } else if (mode != "Fit Screen") {
                // A portrait video on a landscape screen: other modes fill the screen width, and
                // Fit Screen fills the screen height.
                size.height = (int) (((float) screenWidth) * ratio);
                size.width = screenWidth;
            } else {
                size.height = screenHeight - padding;
                size.width = (int) (((float) size.height) / ratio);
            }
        }
        // "100%" shrinks the fitted size. On a landscape screen, one side is halved. On a portrait
        // screen, it is the container size divided by 1.5, so a 1080-wide container gives a wide
        // video a width of 720 and a height of 720/1.778≈405.
        if (zoomMode == "100%") {
            if (videoWidth > videoHeight) {
                if (screenWidth > screenHeight) {
                    size.width /= 2;
                    size.height = (int) (((float) size.width) * ratio);
                } else {
                    size.width = (int) (containerWidth / 1.5);
                    size.height = (int) (((float) size.width) / ratio);
                }
            } else if (screenWidth > screenHeight) {
                size.height /= 2;
                size.width = (int) (((float) size.height) / ratio);
            } else {
                size.height = (int) (containerHeight / 1.5);
                size.width = (int) (ratio * ((float) size.height));
            }
        }
        return size;
    }

    /**
     * The view must already have layout params. setFixedSize keeps the surface buffer at the
     * video's native size, which is then scaled to the view.
     */
    public void setVideoSize(float containerWidth, float containerHeight, int videoWidth, int videoHeight, String mode) {
        // keepAspect is false, so "Stretch" fills the whole screen.
        this.sizing = computeLayout(containerWidth, containerHeight, videoWidth, videoHeight, mode, false);
        this.layoutParams = getLayoutParams();
        this.layoutParams.height = this.sizing.height;
        this.layoutParams.width = this.sizing.width;
        setLayoutParams(this.layoutParams);
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(VISIBLE);
    }

    /**
     * Maximums are three screen widths or four screen heights, minimums a third of the matching
     * video side, and the other side comes from the ratio. A 2340x1080 landscape screen with a
     * 1920x1080 video gives max 7020x3948 and min 640x360.
     */
    public void updateMaxMinSizes(int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float ratio = computeAspectRatio(videoWidth, videoHeight);
        if (videoWidth > videoHeight) {
            if (screenWidth > screenHeight) {
                this.maxWidth = screenWidth * 3;
                this.maxHeight = (int) (((float) this.maxWidth) * ratio);
                this.minWidth = videoWidth / 3;
                this.minHeight = (int) (ratio * ((float) this.minWidth));
                return;
            }
            // On a portrait screen the ratio is width/height, so multiplying by it gives the
            // width.
            this.maxHeight = screenHeight * 4;
            this.maxWidth = (int) (((float) this.maxHeight) * ratio);
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (ratio * ((float) this.minHeight));
            return;
        } else if (screenWidth <= screenHeight) {
            // For a portrait or square video, dividing by the ratio gives the height, whatever the
            // screen orientation.
            this.maxWidth = screenWidth * 3;
            this.maxHeight = (int) (((float) this.maxWidth) / ratio);
            this.minWidth = videoWidth / 3;
            this.minHeight = (int) (((float) this.minWidth) / ratio);
            return;
        } else {
            this.maxHeight = screenHeight * 4;
            this.maxWidth = (int) (((float) this.maxHeight) / ratio);
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (((float) this.minHeight) / ratio);
            return;
        }
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getZoomPercentage() {
        return this.zoomPercentage;
    }
}
