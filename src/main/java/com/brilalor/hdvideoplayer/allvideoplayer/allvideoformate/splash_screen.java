package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;
import androidx.core.splashscreen.SplashScreen;

public final class splash_screen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to run before super.onCreate for the splash to attach.
        final SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        // AlwaysAllowed's shouldKeepOnScreen() returns true on every call.
        splashScreen.setKeepOnScreenCondition(AlwaysAllowed.INSTANCE);

        // The condition returns true every time, so the splash stays over this content until the
        // activity finishes.
        setContentView(R.layout.activity_splash_screen);
        try {
            final ActionBar actionBar;
            if ((actionBar = this.getSupportActionBar()) != null) {
                actionBar.hide();
            }
        } catch (final Throwable t) {
            t.getStackTrace();
        }


        MyApplication.getInstance().initAds();
        // The Handler uses the main looper and runs the Runnable after 1000 ms. The gallery intent
        // carries FROM_PASSCODE=YES. The permission intent clears any activities above an existing
        // PermissionActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(StorageUtils.hasStoragePermission(splash_screen.this) ? new Intent(splash_screen.this, VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES") : new Intent(splash_screen.this, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
               // Finishing removes the splash from the back stack, so pressing back does not
               // return to it.
               finish();
            }
        }, 1000);
    }
}
