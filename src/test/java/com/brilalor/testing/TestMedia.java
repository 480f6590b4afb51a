package com.brilalor.testing;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brilalor.mediastore.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
     * Registers the media store stand-in and runs AsyncTasks' background part at once, on the
     * calling thread; call it before the app queries media.
     */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
