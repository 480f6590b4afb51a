/*
 * Turns touch gestures into GestureCallback calls. A single tap becomes onTap. A drag longer than
 * 60 px along its main axis becomes onHorizontalSwipe, or becomes onVerticalScroll tagged with the
 * screen half where it started.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;
    private GestureCallback callback;
    VideoGestureListener(Context context, GestureCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    /**
     * Reads the default display's metrics on every call and logs the height.
     */
    public static int getScreenHeight(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        Log.i("displayMetrics", displayMetrics.heightPixels + "");
        return displayMetrics.heightPixels;
    }
    public static int getScreenWidth(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Start minus current position: a positive deltaX means the finger moved left, and a
        // positive deltaY means it moved up. Dragging 100 px right gives deltaX=-100, which is
        // reported as forward.
        float deltaX = e1.getRawX() - e2.getRawX();
        float deltaY = e1.getRawY() - e2.getRawY();
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (Math.abs(deltaX) > 60) {
                callback.onHorizontalSwipe(deltaX < 0);
            } else {
                return true;
            }
        } else if (Math.abs(deltaY) > 60) {
            // Compares the view-relative start x with half the screen width. A start exactly on
            // the midpoint triggers nothing.
            if (e1.getX() < getScreenWidth(context) * 2.5 / 5.0) {
                callback.onVerticalScroll(deltaY / getScreenHeight(context), 1);
            } else if (e1.getX() > getScreenWidth(context) * 2.5 / 5.0) {
                callback.onVerticalScroll(deltaY / getScreenHeight(context), 2);
            } else {
                return true;
            }

        } else {
            return true;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        callback.onTap();
        return true;
    }

}
