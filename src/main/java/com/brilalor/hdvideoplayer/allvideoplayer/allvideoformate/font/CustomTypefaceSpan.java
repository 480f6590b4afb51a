/*
 * Applies a font loaded from the app's "fonts/" asset folder to a span of text, both when drawing
 * and when measuring, so that line layout matches the drawn glyphs. Loaded typefaces go into a
 * static cache shared by every span and keyed by file name.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Holds up to 12 typefaces; once a thirteenth name is loaded, the least recently used one is
     * dropped and would be read from assets again on the next request.
     */
    private static LruCache<String, Typeface> cache = new LruCache<>(12);

    private Typeface typeface;

    public CustomTypefaceSpan(final Context context, final String typefaceName) {
        typeface = cache.get(typefaceName);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", typefaceName));

            cache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(final TextPaint p) {
        p.setTypeface(typeface);
        // Subpixel positioning is OR-ed into the flags the paint already carries, so other flags
        // such as anti-aliasing are kept.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(final TextPaint p) {
        p.setTypeface(typeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
