/*
 * Turns RecyclerView touches into item click and long-click callbacks that carry the layout
 * position of the touched child. Taps are reported from onInterceptTouchEvent when the
 * GestureDetector accepts the event. Long presses are reported from inside the detector's
 * callback.
 */
package com.brilalor.musicplayer.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.musicplayer.listener.ItemClickListener;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private ItemClickListener clickListener;
    private GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.clickListener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector's onTouchEvent report the tap-up as handled, which
            // triggers onItemClick.
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildLayoutPosition(child));
                }
            }
        });
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land over a child while a listener is set, because
        // the checks before it short-circuit.
        if (!(child == null || this.clickListener == null || !this.gestureDetector.onTouchEvent(e))) {
            this.clickListener.onItemClick(child, rv.getChildLayoutPosition(child));
        }
        // Never intercepts, so scrolling and the child views keep receiving touches.
        return false;
    }
}
