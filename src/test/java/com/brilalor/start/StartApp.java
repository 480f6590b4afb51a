package com.brilalor.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.PermissionActivity;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.splash_screen;
import com.brilalor.mediastore.MediaStoreStandIn;
import com.brilalor.testing.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * README's start command: starts the app in Robolectric as a user does. Not a test of the default
 * run (its name matches none of Surefire's patterns).
 * -Dmedia=DIR fills the media store stand-in from that folder, else from a few small files made
 * here; -Dscreenshot=FILE names the picture of the screen (default target/gallery.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestMedia.setUp();
        String media = System.getProperty("media");
        if (media != null && !media.isEmpty()) {
            MediaStoreStandIn.scan(TestMedia.context(), new File(media));
        } else {
            // Sizes are bytes and durations milliseconds: beach.mp4 is 300 000 bytes long and
            // plays for 1:05.
            TestMedia.video("Camera", "beach.mp4", 300_000, 65_000);
            TestMedia.video("Camera", "birthday.mp4", 500_000, 125_000);
            TestMedia.video("Movies", "trailer.mp4", 800_000, 150_000);
            TestMedia.audio("Music", "song.mp3", "Artist", "Album", "Pop", 180_000);
        }

        // Not made visible: the splash keeps itself on screen (AlwaysAllowed) until it finishes,
        // and under native graphics that draw loop never ends.
        Activity splash = Robolectric.buildActivity(splash_screen.class).create().start().resume().get();
        // Advances the paused main looper's clock by one second and runs every task posted within
        // it, so work the splash delayed by up to a second runs before its started intent is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // follow expects the splash to have started an activity by now.
        Activity screen = follow(splash);
        if (screen instanceof PermissionActivity) {
            System.out.println("Permission screen: tapping Grant and allowing storage access");
            // Robolectric records the permission request this click makes but never answers it, so
            // the grant is set on the shadow application and the result callback is then called by
            // hand with the granted result.
            screen.findViewById(R.id.btnGrant).performClick();
            shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            screen.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            screen = follow(screen);
        }
        // Runs what the new screen posted to the main looper, such as the finishing steps of
        // AsyncTasks whose background part setUp already ran on this thread.
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");

        View root = screen.getWindow().getDecorView();
        // The decor view was laid out by setup() at the configured qualifiers: 411dp by 891dp at
        // xhdpi's factor of 2 gives an 822x1782 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/gallery.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the screen: " + out.getPath());
    }

    private static Activity follow(Activity from) {
        // Takes the oldest intent not yet consumed, so each call uses up one started activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start, post-create, resume and makes the activity visible, unlike
        // the splash, which is left unshown.
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Opened " + activity.getClass().getSimpleName());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Works only for explicit intents, whose component names the activity class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the text of every shown TextView, in screen order. */
    private static void print(View view, String indent) {
        // A view that is not visible hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the indent never grows, so the output is a flat list in
        // depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
