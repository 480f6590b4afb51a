/*
 * Drives the app's launch path under Robolectric: the splash screen waits, finishes, and hands
 * over either to the storage-permission screen or straight to the video gallery. launchSplash runs
 * that first step and returns the started intent. permissionScreen builds on it: it opens the
 * permission screen from that intent, presses its grant button, and returns the controller so
 * tests can feed permission results and lifecycle steps. Whether read-storage was granted in the
 * shadow application before launch decides which branch the splash takes.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Read-storage is the only permission the permission screen is expected to request.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * One-element result array, reused for every simulated denial of the single requested
     * permission.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /**
     * setup() runs create, start and resume. getNextStartedActivity removes the intent from the
     * shadow's queue, so callers see it once.
     */
    private Intent launchSplash() {
        splash_screen splash = Robolectric.buildActivity(splash_screen.class).setup().get();
        // Nothing may start before the looper advances, which proves the hand-over is posted with
        // a delay rather than done during resume.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // Advancing the main looper by one second runs the posted hand-over, as long as the splash
        // delay is no longer than that.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Only valid while read-storage is not granted; otherwise the splash routes to the gallery and
     * the class-name check fails.
     */
    private ActivityController<PermissionActivity> permissionScreen() {
        Intent next = launchSplash();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, next).setup();
        screen.get().findViewById(R.id.btnGrant).performClick();
        // The shadow records each requestPermissions call, so the grant button must have asked for
        // read-storage alone with code 102.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertEquals(102, asked.requestCode);
        assertArrayEquals(new String[]{READ}, asked.requestedPermissions);
        // The controller is returned, not just the activity, so a test can pause and resume the
        // screen later.
        return screen;
    }

    @Test
    public void grantAsksAndGrantedOpensGallery() {
        PermissionActivity activity = permissionScreen().get();
        // The grant is recorded first so any permission check the screen makes agrees with the
        // granted result passed below.
        shadowOf(activity.getApplication()).grantPermissions(READ);
        // Robolectric shows no system prompt, so the result callback is invoked directly with the
        // same request code.
        activity.onRequestPermissionsResult(102, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(VidGalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedForGoodOffersTheSettingsAndCancelCloses() {
        ActivityController<PermissionActivity> screen = permissionScreen();
        PermissionActivity activity = screen.get();
        // Rationale true after a denial models a first refusal; the screen should ask again, seen
        // as a new request object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(102, new String[]{READ}, DENIED);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // Rationale false after a denial models a permanent refusal, which should show the info
        // dialog instead of another request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        activity.onRequestPermissionsResult(102, new String[]{READ}, DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", ((TextView) dialog.findViewById(R.id.tvInfoTitle)).getText().toString());
        dialog.findViewById(R.id.btnInfoOk).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        ShadowActivity.PermissionsRequest beforeReturn = shadowOf(activity).getLastRequestedPermission();
        // Pause then resume stands for coming back from settings; the screen must request the
        // permission again on resume.
        screen.pause().resume();
        assertNotSame(beforeReturn, shadowOf(activity).getLastRequestedPermission());

        activity.onRequestPermissionsResult(102, new String[]{READ}, DENIED);
        // A further permanent denial shows the dialog again, and its cancel button closes the
        // permission screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInfoCancle).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashWithStorageAccessOpensGallery() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before launch makes the splash skip the permission screen entirely.
        shadowOf(app).grantPermissions(READ);
        Intent next = launchSplash();
        assertEquals(VidGalleryActivity.class.getName(), next.getComponent().getClassName());
        // The gallery is started with FROM_PASSCODE set to YES; fromGallery in the player tests
        // builds its start intent the same way.
        assertEquals("YES", next.getStringExtra("FROM_PASSCODE"));
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, next).setup().get();
        assertNotNull(gallery.findViewById(R.id.rlAllVideo));
    }
}
