package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launchSplash() {
        splash_screen splash = Robolectric.buildActivity(splash_screen.class).setup().get();
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashWithoutStorageAccessOpensPermissionScreen() {
        Intent next = launchSplash();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWithStorageAccessOpensGallery() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent next = launchSplash();
        assertEquals(VidGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YES", next.getStringExtra("FROM_PASSCODE"));
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, next).setup().get();
        assertNotNull(gallery.findViewById(R.id.rlAllVideo));
    }
}
