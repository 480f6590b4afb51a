/*
 * Reads audio metadata from the MediaStore content provider and turns cursor rows into lists of
 * Album, Song, Artist, Folder and Genre objects. It also has a sampled bitmap decoder and an
 * album-art URI builder. Each loader queries a fixed external-content URI, walks the cursor once,
 * builds model objects and closes the cursor through closeCursor. If reading rows fails, the error
 * is printed and the objects built so far are still returned. The class also holds shared
 * constants: playback action strings and two five-entry arrays of view ids.
 */
package com.brilalor.musicplayer.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.model.Album;
import com.brilalor.musicplayer.model.Artist;
import com.brilalor.musicplayer.model.Folder;
import com.brilalor.musicplayer.model.Genre;
import com.brilalor.musicplayer.model.Song;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import tasks.artwork.ArtworkTask;

public class MediaUtils {
    /**
     * The action strings below are built from this value once, when the class is initialized, so
     * reassigning packageName later leaves them unchanged.
     */
    public static String packageName = "com.samplestudio.hdvideoplayer.allvideoplayer.allvideoformate";
    public static final String actionNext = (packageName + ".ACTION_NEXT");
    public static final String actionPause = (packageName + ".ACTION_PAUSE");
    public static final String actionPlay = (packageName + ".ACTION_PLAY");
    public static final String actionPrevious = (packageName + ".ACTION_PREVIOUS");
    public static final String actionStop = (packageName + ".ACTION_STOP");
    public static Uri albumsUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    public static Uri artistsUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    public static Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    /**
     * Both arrays list five resource ids in suffix order 0 through 4, so valid indexes are 0 to 4.
     */
    public static int[] levelIds = new int[]{R.id.level0, R.id.level1, R.id.level2, R.id.level3, R.id.level4};
    public static int[] seekBarIds = new int[]{R.id.seekBar0, R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4};
    public static Uri songsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Catches and prints anything close throws, so callers can close from inside a catch block
     * without a second exception escaping.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Two passes: the first reads only the bounds, and the second decodes with a power-of-two
     * sample size. openInputStream throws FileNotFoundException when the item is missing. Each
     * stream is closed once its pass is done.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri selectedImage, int REQUIRED_SIZE) throws IOException {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, boundsOptions);
        }
        // Example: a 1000x800 image with REQUIRED_SIZE 200 halves to 500x400 (scale 2), then to
        // 250x200 (scale 4). The next half, 125, is below 200, so the image is decoded with
        // inSampleSize 4.
        int width_tmp = boundsOptions.outWidth;
        int height_tmp = boundsOptions.outHeight;
        int scale = 1;
        // Keep halving while both sides stay at least REQUIRED_SIZE
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = scale;
                try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
                    return BitmapFactory.decodeStream(in, null, decodeOptions);
                }
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
    }

    public static ArrayList<Album> loadAlbums(Context context) {
        String[] projection = new String[]{"_id", "album"};
        // The cast requires an Activity; any other Context type throws ClassCastException before
        // the query runs.
        Cursor cursor = ((Activity) context).getContentResolver().query(albumsUri, projection, null, null, null);
        ArrayList<Album> list = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String album = cursor.getString(cursor.getColumnIndex("album"));
                        long albumID = cursor.getLong(cursor.getColumnIndex("_id"));
                        // path holds the path part of this album's album-art content URI, not a
                        // file-system path.
                        list.add(new Album(albumID, album, albumArtUri(albumID).getPath()));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                closeCursor(cursor);
                e.printStackTrace();
            }
        }
        closeCursor(cursor);
        return list;
    }

    public static ArrayList<Song> loadSongs(Context context, Prefs prefs) {
        String[] projection = new String[]{"duration", "_id", "title", "artist", "album", "album_id"};
        Cursor cursor = ((Activity) context).getContentResolver().query(songsUri, projection, null, null, null);
        ArrayList<Song> list = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Minimum length in seconds, read from preferences with a default of 1; it is
                    // read once per load and only when at least one row exists.
                    int minSeconds = prefs.getInt(Prefs.shortMusicTime, 1);
                    do {
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        // The limit is compared in milliseconds: with minSeconds 30, a 30000 ms
                        // track is skipped and a 30001 ms track is kept.
                        if (duration > minSeconds * 1000) {
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            String title = cursor.getString(cursor.getColumnIndex("title"));
                            String artist = cursor.getString(cursor.getColumnIndex("artist"));
                            String albumName = cursor.getString(cursor.getColumnIndex("album"));
                            long albumID = cursor.getLong(cursor.getColumnIndex("album_id"));
                            // Only a null artist becomes Unknown; null titles and album names pass
                            // through unchanged.
                            if (artist == null) {
                                artist = "Unknown";
                            }
                            // Each song starts unselected, and its art URI is built from album_id
                            // without checking whether art exists.
                            list.add(new Song(id, duration, albumName, title, artist, albumArtUri(albumID), false));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                closeCursor(cursor);
                e.printStackTrace();
            }
        }
        closeCursor(cursor);
        return list;
    }

    public static Uri albumArtUri(long albumID) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumID);
    }

    public static ArrayList<Artist> loadArtists(Context context) {
        // A null projection returns every column, and the rows come sorted by artist name,
        // ignoring case.
        Cursor cursor = ((Activity) context).getContentResolver().query(artistsUri, null, null, null, "artist COLLATE NOCASE ASC");
        ArrayList<Artist> list = new ArrayList();
        if (cursor != null) {
            try {
                // A new cursor sits before the first row, so the first moveToNext lands on row one
                // and the loop reads every row.
                if (cursor.getCount() >= 1) {
                    int id_col = cursor.getColumnIndex("_id");
                    int name_col = cursor.getColumnIndex("artist");
                    while (cursor.moveToNext()) {
                        // The id is read as an int and widened to long by the Artist constructor.
                        int id = cursor.getInt(id_col);
                        String name = cursor.getString(name_col);
                        list.add(new Artist(name, id));
                    }
                }
            } catch (Exception e) {
                closeCursor(cursor);
                e.printStackTrace();
            }
        }
        closeCursor(cursor);
        return list;
    }

    public static ArrayList<Folder> loadFolders(Context context) {
        ArrayList<Folder> folders = new ArrayList();
        ArrayList<String> folderArrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Unlike the other loaders, this one uses the Context directly, so any Context works.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (!(cursor == null || !cursor.moveToFirst())) {
                do {
                    // _data holds the file's full path. A null path throws, and the catch then
                    // returns an empty list, because folders are added only after the scan.
                    String pathFile = cursor.getString(cursor.getColumnIndex("_data"));
                    // Name of the directory that directly contains the file
                    int position = pathFile.lastIndexOf('/');
                    int start = 0;
                    for (int i = position - 1; i >= 0; i--) {
                        if (pathFile.charAt(i) == '/') {
                            start = i;
                            break;
                        }
                    }
                    String folderName = pathFile.substring(start + 1, position);
                    // Names are deduplicated by name only, so two directories with the same name
                    // in different parents give one entry; order follows first appearance.
                    if (!folderArrayList.contains(folderName)) {
                        folderArrayList.add(folderName);
                    }
                } while (cursor.moveToNext());
            }
            Iterator iterator = folderArrayList.iterator();
            while (iterator.hasNext()) {
                // Every folder starts selected.
                folders.add(new Folder((String) iterator.next(), true));
            }
            cursor.close();
        } catch (Throwable th) {
            closeCursor(cursor);
            th.printStackTrace();
        }
        return folders;
    }

    public static ArrayList<Genre> loadGenres(Context context) {
        // Walks the rows the same way as loadArtists, but reads only _id and name, sorted by name
        // ignoring case.
        Cursor cursor = ((Activity) context).getContentResolver().query(genresUri, new String[]{"_id", "name"}, null, null, "name COLLATE NOCASE ASC");
        ArrayList<Genre> list = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.getCount() >= 1) {
                    int id_col = cursor.getColumnIndex("_id");
                    int name_col = cursor.getColumnIndex("name");
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(id_col);
                        String name = cursor.getString(name_col);
                        list.add(new Genre(name, id));
                    }
                }
            } catch (Exception e) {
                closeCursor(cursor);
                e.printStackTrace();
            }
        }
        closeCursor(cursor);
        return list;
    }

    public static void runArtworkTask(Context context, ArtworkTask.ArtworkCallback callback) {
        // A new task object is created for every call and started with an empty parameter array;
        // the callback is handed to it unchanged.
        new ArtworkTask(context, callback).execute(new Void[0]);
    }
}
