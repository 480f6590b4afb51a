/*
 * Base screen for the app's activities. onCreate installs the font factory before the AppCompat
 * setup, stores the PrefsHelper instance and applies the saved light or dark mode. Subclasses that
 * show a toolbar call setToolbar before setActionBarTitle, since the title goes onto the support
 * action bar.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.os.Bundle;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.font.FontHelper;

public class BaseActivity extends AppCompatActivity {
    private PrefsHelper prefs;
    public Toolbar toolbar;

    // Applies the saved theme choice as the app-wide night mode
    private final void applyNightMode() {
        // With nothing stored, the default flagOff selects light mode.
        int t = prefs.getInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff);
        if (t == PrefsHelper.Flags.flagOff) {
            // Any other stored value leaves the current mode unchanged.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (t != PrefsHelper.Flags.flagOn) {
            return;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

    }

    public final PrefsHelper getPrefs() {
        return this.prefs;
    }

    public final void loadImage(int resId, ImageView imageView) {
        // Glide ties the request to this activity's lifecycle.
        Glide.with(this).load(resId).into(imageView);
    }

    public final void onAdStateChanged(boolean shown) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        FontHelper.installFontFactory(this);
        super.onCreate(bundle);
        // Must be set before applyNightMode, which reads from it.
        this.prefs = PrefsHelper.getInstance(this);
        applyNightMode();
    }

    public final void setActionBarTitle(String title) {
        SpannableString createFontSpannable = FontHelper.createFontSpannable(this, title);
        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException when no action bar exists, for example when setToolbar was
        // not called first.
        actionBar.setTitle(createFontSpannable);
    }

    public final void setPrefs(PrefsHelper prefsHelper) {
        this.prefs = prefsHelper;
    }

    public final void setToolbar(Toolbar mToolbar) {
        setSupportActionBar(mToolbar);
        this.toolbar = mToolbar;
    }

    public final void showToast(String message) {
        // Concatenating with an empty string turns a null message into the text null instead of
        // failing.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }
}
