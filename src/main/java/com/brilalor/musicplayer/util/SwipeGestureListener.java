/*
 * Passes a view's touch events to a GestureDetector and maps double taps, single tap-ups,
 * horizontal flings and downward flings onto hook methods that do nothing until overridden.
 * Subclasses override the hooks they need. onTouch returns what the detector reports, which
 * decides whether the view keeps receiving the gesture.
 */
package com.brilalor.musicplayer.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    private final class GestureCallbacks extends GestureDetector.SimpleOnGestureListener {
        private GestureCallbacks() {
        }

        public boolean onDoubleTap(MotionEvent e) {
            SwipeGestureListener.this.onDoubleTapped();
            return super.onDoubleTap(e);
        }

        /**
         * Accepting every down makes onTouch return true for it, so the view keeps receiving the
         * rest of the gesture.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Runs on the first tap-up, so a double tap also fires onSingleTap before onDoubleTapped.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            SwipeGestureListener.this.onSingleTap();
            return super.onSingleTapUp(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: diffX 150, diffY 40 and velocityX 500 make a right swipe; both the distance
            // and the speed must exceed 100.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                if (diffX > 0.0f) {
                    SwipeGestureListener.this.onSwipeRight();
                } else {
                    SwipeGestureListener.this.onSwipeLeft();
                }
                return true;
            } else if (Math.abs(diffX) < Math.abs(diffY) && Math.abs(diffY) > 100.0f && Math.abs(velocityY) > 100.0f && diffY > 0.0f) {
                SwipeGestureListener.this.onSwipeDown();
                return false;
            } else {
                return false;
            }
        }
    }

    public SwipeGestureListener(Context ctx) {
        this.gestureDetector = new GestureDetector(ctx, new GestureCallbacks());
    }

    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeDown() {
    }

    public void onSingleTap() {
    }

    public void onDoubleTapped() {
    }
}
