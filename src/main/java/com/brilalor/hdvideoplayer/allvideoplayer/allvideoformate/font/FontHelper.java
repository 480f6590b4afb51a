/*
 * Puts fonts from the app's "fonts/" asset folder onto text shown by an activity: as a span over a
 * string, onto tab labels, and onto each TextView that the activity's inflater creates once the
 * factory is installed. All loading goes through getTypeface, which caches each typeface by file
 * name in a static map. The factory only affects views inflated after it is installed. For each
 * tag, createFontView builds the view, and applyFontToTextView then picks regular, bold or medium
 * from the style the view already has.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {
    /**
     * Unbounded: once any caller asks for a file, its typeface stays cached for the life of the
     * process.
     */
    private static Map<String, Typeface> fontCache = new HashMap<>();

    public static SpannableString createFontSpannable(Activity activity, String text) {
        SpannableString s = new SpannableString(text);
        // The span covers the whole string, from 0 to its length; the exclusive ends keep text
        // inserted at either edge from taking the font.
        s.setSpan(new CustomTypefaceSpan(activity, "google_sans_medium.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static void applyFontToTabs(Context activity, TabLayout tabLayout) {
        // Relies on the tab strip being the TabLayout's first child and each tab being a
        // ViewGroup; any other structure makes these casts throw ClassCastException.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(getTypeface(activity, "google_sans_medium.ttf"));
                }
            }
        }
    }

    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = fontCache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + path);
            fontCache.put(path, typeface);
        }
        return typeface;
    }

    public static void installFontFactory(final Activity activity) {
        activity.getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // When createFontView finds neither class, it returns null, and the inflater then
                // creates the view itself.
                View view = createFontView(name, context, attrs);
                if (view instanceof TextView) {
                    applyFontToTextView((TextView) view, activity);
                }
                return view;
            }
        });
    }

    public static void applyFontToTextView(TextView textView, Context context) {
        String fontFile = "googlesans_regular.ttf";
        if (textView != null) {
            // A TextView with no typeface set keeps its default font and is left untouched.
            if (textView.getTypeface() == null) {
                return;
            }
            // Bold wins, so a bold italic view gets the bold file; italic alone maps to the medium
            // file, and anything else keeps the regular file.
            if (textView.getTypeface().isBold()) {
                fontFile = "google_sans_bold.ttf";
            } else if (textView.getTypeface().isItalic()) {
                fontFile = "google_sans_medium.ttf";
            }
        }
        // A null textView also reaches this call and throws NullPointerException, so callers must
        // pass a view.
        textView.setTypeface(getTypeface(context, fontFile));
    }

    public static View createFontView(String name, Context context, AttributeSet attrSet) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View tempView = null;
        try {
            // The name is tried as given first, which succeeds for fully qualified class names; a
            // null prefix adds no package.
            tempView = layoutInflater.createView(name, null, attrSet);
        } catch (Exception e) {
            try {
                // Short tags such as "TextView" fail the first try and are retried in
                // android.widget; if that also fails, null is returned.
                tempView = layoutInflater.createView("android.widget." + name, null, attrSet);
            } catch (Exception e2) {
                // Do nothing
            }
        }
        return tempView;
    }
}
