/*
 * Checks the settings screen that is reached from the gallery drawer. setUp opens the gallery past
 * its passcode gate, clicks the drawer's settings row, and builds SettingActivity from the started
 * intent, keeping the PrefsHelper instance so tests can read what each row stores. The click
 * helper returns the next intent the screen started, so one test can check both the stored
 * preference and the label or intent a row produces. The theme choice finishes and restarts the
 * activity, so the test rebuilds it from that restart intent before reading the label again.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;
import com.brilalor.testing.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;
    private PrefsHelper prefs;

    @Before
    public void setUp() {
        TestMedia.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent start = new Intent(app, VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES");
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, start).setup().get();
        gallery.findViewById(R.id.rlDrawerSEttings).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        prefs = PrefsHelper.getInstance(app);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click starts nothing; the equalizer and sorting rows ignore the
     * result.
     */
    private Intent click(int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsRowsStoreAndOpenWhatTheySay() {
        assertEquals("v1.10", text(R.id.tvAppVersionZ));
        assertEquals("OFF", text(R.id.tvEqZ));
        // The equalizer row flips a stored flag from its default of false to true and relabels
        // itself, without starting an activity.
        click(R.id.rlEq);
        assertTrue(prefs.getBoolean(PrefsHelper.effectOnVideo, false));
        assertEquals("ON", text(R.id.tvEqZ));

        assertEquals("Sort by date", text(R.id.tvChangePasscodeone));
        click(R.id.rlSorting);
        Dialog sort = ShadowDialog.getLatestDialog();
        // Choosing size stores order 2 (the read default is 1), renames the row, and dismisses the
        // dialog.
        sort.findViewById(R.id.radiobutton_size).performClick();
        assertEquals(2, prefs.getInt(PrefsHelper.orderBy, 1));
        assertEquals("Sort by size", text(R.id.tvChangePasscodeone));
        assertFalse(sort.isShowing());

        String pkg = app.getPackageName();
        // Without activity resolution checks, the market URI is started as it is; the second test
        // covers the fallback to the web page.
        assertEquals(Uri.parse("market://details?id=" + pkg), click(R.id.rlRate).getData());
        Intent share = click(R.id.rlShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is wrapped in a chooser, and only its ending, the package id query, is
        // pinned.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + pkg));
        assertEquals(Uri.parse(settings.privacyPolicyUrl), click(R.id.rlprivacypolicy).getData());

        assertEquals("Light", text(R.id.tvTheme));
        click(R.id.rlDarkMode);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvThemeDark).performClick();
        // Picking dark stores flagOn and finishes the screen; the started intent rebuilds it so
        // the new night mode applies from onCreate.
        assertEquals(PrefsHelper.Flags.flagOn, prefs.getInt(PrefsHelper.darkMode, PrefsHelper.Flags.flagOff));
        assertTrue(settings.isFinishing());
        Intent again = shadowOf(settings).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, again).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", text(R.id.tvTheme));
    }

    @Test
    public void rateFallsBackToWebPageWithoutStoreApp() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        // With checkActivities on, startActivity throws when no activity resolves the intent. Only
        // the web details URL is registered, so the market intent fails and the rate row must fall
        // back to the web page.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        assertEquals(web, click(R.id.rlRate).getData());
    }
}
