/*
 * Draws and drives a SeekBar turned upright, where dragging up raises the value. The superclass
 * gets swapped width and height through onSizeChanged and draws rotated in onDraw, so its
 * horizontal track runs along the view's height. Touch handling is replaced so the y coordinate
 * maps straight to progress. A gesture sets dragging through startDrag, updateProgressFromTouch
 * acts only while it is set, and stopDrag clears it. Inside a scrolling container a drag begins
 * only after the finger moves past touchSlop.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

public class CustomeSeekbar extends SeekBar {

    /**
     * True between startDrag and stopDrag; updateProgressFromTouch ignores events while it is
     * false.
     */
    private boolean dragging;

    private boolean inScrollingContainer = false;

    /**
     * Vertical distance a finger must move from downY before a drag starts in a scrolling
     * container; at its default of 0, any vertical movement starts the drag.
     */
    private int touchSlop;

    /**
     * The y of the ACTION_DOWN that was held back because the bar is in a scrolling container.
     */
    private float downY;

    /**
     * Added to progress only when the touch falls between the paddings, not at either clamped end.
     */
    float scrollOffset;

    public CustomeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // Rotates the canvas so the bar is drawn vertically.
    @Override
    protected synchronized void onDraw(Canvas c) {

        c.rotate(-90);

        // After the -90 degree turn the drawing lies above the view; shifting by minus the height
        // brings it back inside, with the start of the track at the bottom.
        c.translate(-getHeight(), 0);


        super.onDraw(c);
    }


    private void disallowParentIntercept() {
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }
    }

    // Maps the touch y position to progress, bottom is 0 and top is max.
    private void updateProgressFromTouch(MotionEvent event) {
        int vHeight = getHeight();


        int padding = getPaddingTop();

        int bottomPadding = getPaddingBottom();

        // Track length in pixels between the paddings; for example, a height of 200 with 10
        // padding on each side gives 180.
        int range = vHeight - bottomPadding - getPaddingTop();
        float val;


        if (dragging) {
            int top = vHeight - bottomPadding;
            int y = (int) event.getY();
            float offset, ratio;

            // A touch below the bottom padding clamps to 0 and one above the top padding clamps to
            // max, both without scrollOffset.
            if (y > top) {
                ratio = 0.0f;
                offset = 0;
            } else if (y < padding) {
                ratio = 1;
                offset = 0;
            } else {
                offset = scrollOffset;
                // This is the distance up from the bottom of the track. With range 180, top
                // padding 10 and y 100, val is 90 and ratio is 0.5, so a max of 100 gives progress
                // 50 plus scrollOffset.
                val = (float) (range - y + padding);
                ratio = val / (float) range;
            }

            // setProgress is overridden below, so each update also re-runs the swapped size
            // handling.
            setProgress((int) (offset + ratio * getMax()));

        }
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    void startDrag() {
        dragging = true;
    }

    void stopDrag() {
        dragging = false;
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width and width as height, so the superclass lays out its horizontal
        // track along the view's height to match the rotation in onDraw.
        super.onSizeChanged(h, w, oldh, oldw);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Returning false lets a disabled bar's touches pass on to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // In a scrolling container the press is only recorded, so a scroll of the parent
                // is not taken as a drag until ACTION_MOVE passes touchSlop.
                if (isInScrollingContainer()) {
                    downY = event.getY();

                    return true;
                }

                setPressed(true);
                invalidate();
                startDrag();
                updateProgressFromTouch(event);
                // Once dragging has started, this stops parents such as a scroll view from taking
                // over the gesture.
                disallowParentIntercept();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromTouch(event);
                } else {
                    float y = event.getY();
                    // A late drag start, once the finger has moved more than touchSlop from downY.
                    if (Math.abs(y - downY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startDrag();
                        updateProgressFromTouch(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                return true;
            case MotionEvent.ACTION_UP:

                if (dragging) {
                    updateProgressFromTouch(event);
                    stopDrag();
                    setPressed(false);
                } else {
                    // A tap without a drag still sets the value: dragging is switched on just long
                    // enough for one update.
                    startDrag();
                    updateProgressFromTouch(event);
                    stopDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag and leaves the progress where it was.
                stopDrag();
                setPressed(false);
                break;
            default:
                return true;
        }
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
        return true;
    }


    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-applies the swapped size so the superclass repositions the thumb for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
