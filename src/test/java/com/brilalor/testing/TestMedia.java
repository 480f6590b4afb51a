package com.brilalor.testing;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;

import com.brilalor.mediastore.MediaStoreStandIn;
import com.brilalor.musicplayer.util.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Media for a test: real files on the emulated storage, entered in the media store stand-in,
 * and made known to the shadow MediaPlayer so that it can prepare them.
 */
public final class TestMedia {
    private TestMedia() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Call it first, before the app queries media or reads its preferences: drops the
     * preferences singletons (see {@link #resetPrefs()}), registers the media store stand-in and
     * runs AsyncTasks' background part at once, on the calling thread.
     */
    public static void setUp() {
        resetPrefs();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Drops the app's preferences singletons (the video side's PrefsHelper and the music side's
     * Prefs), which outlive a test's application and would keep reading its preferences.
     */
    public static void resetPrefs() {
        clear(PrefsHelper.class, "instance");
        clear(Prefs.class, "instance");
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Measures and lays out the list at 480x2000, so that the rows it shows are bound. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Writes a file of the given size under folder on the storage root. */
    public static File file(String folder, String name, int bytes) {
        File dir = new File(context().getExternalFilesDir(null).getParentFile(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    public static File video(String folder, String name, int bytes, long durationMs) {
        File file = file(folder, name, bytes);
        MediaStoreStandIn.addVideo(context(), file, durationMs, 640, 360);
        playable(Uri.fromFile(file).toString(), durationMs);
        playable(file.getAbsolutePath(), durationMs);
        return file;
    }

    public static long audio(String folder, String name, String artist, String album, String genre, long durationMs) {
        File file = file(folder, name, 2048);
        Uri row = MediaStoreStandIn.addAudio(context(), file, artist, album, genre, durationMs, null);
        playable(row.toString(), durationMs);
        return Long.parseLong(row.getLastPathSegment());
    }

    /** Lets the shadow MediaPlayer prepare the given source, with that duration. */
    public static void playable(String source, long durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }
}
