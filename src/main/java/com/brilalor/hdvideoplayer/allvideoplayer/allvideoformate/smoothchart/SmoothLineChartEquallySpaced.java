/*
 * Draws an array of values as a smoothed line across the view's full width, with the area beneath
 * it lightly filled and a dot at each point. setData stores the array and asks for a redraw. draw
 * then maps each value to a point, spacing the points evenly in x and scaling y between minValue
 * and maxValue. Neighbouring points are joined by cubic Bézier curves whose handles follow the
 * points on either side, so the line bends without corners. minValue has no setter and stays 0, so
 * the vertical scale runs from 0 up to the last value passed to setMaxValue.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.smoothchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SmoothLineChartEquallySpaced extends View {
    private final Paint linePaint;
    private final Path linePath;

    private final float padding;

    private float[] values;
    private float maxValue;
    private float minValue;

    private final float dotSize;
    private final float strokeWidth;

    public SmoothLineChartEquallySpaced(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothLineChartEquallySpaced(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final float density = context.getResources().getDisplayMetrics().density;

        // A dotSize of 0 also makes padding 0, so the first and last points sit on the view's left
        // and right edges.
        dotSize = 0 * density;
        strokeWidth = 2 * density;
        padding = dotSize;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);

        linePath = new Path();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (values == null || values.length == 0) return;

        final int dotCount = values.length;

        final float height = getMeasuredHeight() - 2 * padding;
        final float width = getMeasuredWidth() - 2 * padding;

        // A single value would give zero segments and a division by zero, so 2 is used instead;
        // the lone point still lands at x = padding because its index is 0.
        final float segments = values.length > 1 ? values.length - 1 : 2;
        // When maxValue is not above minValue, a range of 2 avoids dividing by zero.
        final float range = maxValue - minValue > 0 ? maxValue - minValue : 2;

        linePath.reset();
        List<PointF> dots = new ArrayList<>(dotCount);
        for (int index = 0; index < dotCount; index++) {
            // Canvas y grows downward, so the value's share of the range is subtracted from the
            // bottom edge. Example: height 100, min 0, max 50 and value 25 give y = 100 - 25 * 100
            // / 50 = 50, the middle.
            float y = padding + height - ((values[index] - minValue) * height / range);
            // Example: width 300 with 4 values gives 3 segments, so x = 0, 100, 200 and 300.
            float x = index * width / segments + padding;
            dots.add(new PointF(x, y));
        }

        linePath.moveTo(dots.get(0).x, dots.get(0).y);
        // prevdx and prevdy carry the previous point's outgoing handle offset into the next
        // segment; starting at zero puts the first handle on the first point itself.
        float prevdx = 0, prevdy = 0;
        for (int index = 1; index < dotCount; index++) {
            final PointF p = dots.get(index);
            final PointF prev = dots.get(index - 1);

            float prevHandleX = prev.x + prevdx;
            float prevHandleY = prev.y + prevdy;

            // The last point has no successor, so it stands in for next, and its tangent runs from
            // the previous point to it.
            int nextIndex = index + 1 < dotCount ? index + 1 : index;
            final PointF next = dots.get(nextIndex);

            // The tangent is the slope from prev to next scaled by 0.5 * 0.35 = 0.175; it is
            // subtracted for this point's incoming handle and added for its outgoing handle in the
            // next pass, so both handles line up. Example: prev.x 0 and next.x 200 give prevdx 35.
            prevdx = (next.x - prev.x) * 0.5f * 0.35f;
            prevdy = (next.y - prev.y) * 0.5f * 0.35f;

            linePath.cubicTo(prevHandleX, prevHandleY, p.x - prevdx, p.y - prevdy, p.x, p.y);
        }

        linePaint.setColor(0xFF0099CC);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, linePaint);

        // Empty arrays already returned early, so this always runs; the stroked path is extended
        // down to the bottom edge and back, so the fill follows the curve exactly.
        if (dotCount > 0) {
            linePaint.setStyle(Paint.Style.FILL);
            // An alpha of 0x10 makes the fill about 6% opaque in the same blue.
            linePaint.setColor(0x100099CC);
            // fill the area below the line
            linePath.lineTo(dots.get(dotCount - 1).x, height + padding);
            linePath.lineTo(dots.get(0).x, height + padding);
            linePath.close();
            canvas.drawPath(linePath, linePaint);
        }

        linePaint.setColor(0xFF0099CC);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (PointF p : dots) {
            canvas.drawCircle(p.x, p.y, dotSize / 2, linePaint);
        }

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFFFFFFF);
        for (PointF p : dots) {
            // Each white circle is strokeWidth smaller in diameter than its blue dot, leaving a
            // blue ring around it.
            canvas.drawCircle(p.x, p.y, (dotSize - strokeWidth) / 2, linePaint);
        }
    }

    /**
     * The array is kept by reference, so later changes to it show on the next redraw; invalidate
     * schedules that redraw.
     */
    public void setData(float[] values) {
        this.values = values;
        invalidate();
    }
}
