// Stands in for the device's media store (content://media/...), which Robolectric lacks. It
// answers the app's queries on video and audio rows, albums, artists, genres, a genre's members
// and album art from SQLite. Rows come from real files through addVideo, addAudio or scan. It is
// not in the manifest: a test or the start command registers it, e.g.
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
package com.brilalor.mediastore;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {
    private static final int VIDEO = 0, VIDEO_ID = 1, AUDIO = 2, AUDIO_ID = 3, ALBUMS = 4,
            ARTISTS = 5, GENRES = 6, GENRE_MEMBERS = 7, ALBUMART = 8, ALBUMART_ID = 9;
    private static final String[] TABLES = {"video", "video", "audio", "audio", "albums", "artists",
            "genres", "genre_members"};
    private static final Uri ALBUMART_URI = Uri.parse("content://media/external/audio/albumart");
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/video/media", VIDEO);
        MATCHER.addURI("media", "external/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/genres", GENRES);
        MATCHER.addURI("media", "external/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI("media", "external/audio/albumart", ALBUMART);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUMART_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media_stand_in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist. The real media store has more, such as relative_path,
                // and a projection naming any other column fails in SQLite here.
                String fileColumns = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                        + " title TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER";
                db.execSQL("CREATE TABLE video (" + fileColumns
                        + ", datetaken INTEGER, width INTEGER, height INTEGER, resolution TEXT)");
                db.execSQL("CREATE TABLE audio (" + fileColumns + ", is_music INTEGER, artist TEXT,"
                        + " artist_id INTEGER, album TEXT, album_id INTEGER, genre TEXT, genre_id INTEGER)");
                db.execSQL("CREATE TABLE album_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE, album_art TEXT)");
                db.execSQL("CREATE TABLE artist_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE genre_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                // Albums, artists and genres show only while some audio row names them.
                db.execSQL("CREATE VIEW albums AS SELECT a._id AS _id, a.album AS album, MIN(audio.artist) AS artist,"
                        + " COUNT(audio._id) AS numsongs, a.album_art AS album_art"
                        + " FROM album_names a JOIN audio ON audio.album_id = a._id GROUP BY a._id");
                db.execSQL("CREATE VIEW artists AS SELECT a._id AS _id, a.artist AS artist,"
                        + " COUNT(DISTINCT audio.album_id) AS number_of_albums, COUNT(audio._id) AS number_of_tracks"
                        + " FROM artist_names a JOIN audio ON audio.artist_id = a._id GROUP BY a._id");
                db.execSQL("CREATE VIEW genres AS SELECT _id, name FROM genre_names WHERE _id IN (SELECT genre_id FROM audio)");
                db.execSQL("CREATE VIEW genre_members AS SELECT audio.*, audio._id AS audio_id FROM audio");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        if (match >= ALBUMART) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (match == VIDEO_ID || match == AUDIO_ID || match == GENRE_MEMBERS) {
            selection = DatabaseUtils.concatenateWhere(selection, match == GENRE_MEMBERS ? "genre_id=?" : "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(3)});
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLES[match], projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = match(uri);
        long id;
        if (match == VIDEO) {
            id = db.insertOrThrow("video", null, values);
        } else if (match == AUDIO) {
            values = new ContentValues(values);
            values.put("album_id", nameId(db, "album_names", "album", values.getAsString("album")));
            values.put("artist_id", nameId(db, "artist_names", "artist", values.getAsString("artist")));
            values.put("genre_id", nameId(db, "genre_names", "name", values.getAsString("genre")));
            id = db.insertOrThrow("audio", null, values);
        } else if (match == ALBUMART) {
            id = values.getAsLong("album_id");
            ContentValues art = new ContentValues();
            art.put("album_art", values.getAsString("_data"));
            db.update("album_names", art, "_id=?", new String[]{String.valueOf(id)});
        } else {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match > AUDIO_ID) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (match == VIDEO_ID || match == AUDIO_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        int count = helper.getWritableDatabase().delete(TABLES[match], selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, while the real media store accepts updates to its rows.
        throw new UnsupportedOperationException("The app updates no media store row");
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real media store reports a MIME type for its URIs.
        return null;
    }

    /**
     * Album art: the image file stored for the album, read only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (match(uri) != ALBUMART_ID) {
            throw new FileNotFoundException("No file for " + uri);
        }
        String path = null;
        try (Cursor cursor = helper.getReadableDatabase().query("album_names", new String[]{"album_art"},
                "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    /**
     * The id of the name in the table, added when new; null for no name.
     */
    private static Long nameId(SQLiteDatabase db, String table, String column, String name) {
        if (name == null) {
            return null;
        }
        try (Cursor cursor = db.query(table, new String[]{"_id"}, column + "=?", new String[]{name},
                null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insertOrThrow(table, null, values);
    }

    /**
     * Audio changes change the albums, artists and genres too.
     */
    private void notifyChange(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        if (uri.getPathSegments().contains("audio")) {
            resolver.notifyChange(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null);
            resolver.notifyChange(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null);
            resolver.notifyChange(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, null);
        }
    }

    /**
     * Adds a video file. Duration, width and height come from the file where
     * MediaMetadataRetriever reads them, else from the values given.
     */
    public static Uri addVideo(Context context, File file, long durationMs, int width, int height) {
        MediaMetadataRetriever retriever = open(file);
        ContentValues values = fileValues(file, tag(retriever, MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                tag(retriever, MediaMetadataRetriever.METADATA_KEY_TITLE));
        long w = number(tag(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), width);
        long h = number(tag(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), height);
        values.put("duration", number(tag(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION), durationMs));
        values.put("width", w);
        values.put("height", h);
        if (w > 0 && h > 0) {
            values.put("resolution", w + "x" + h);
        }
        values.put("datetaken", file.lastModified());
        close(retriever);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Adds an audio file. Title, artist, album, genre and duration come from the file's tags where
     * MediaMetadataRetriever reads them, else from the values given (null for none). The album art
     * is the file's embedded picture, else albumArt (an image file, or null).
     */
    public static Uri addAudio(Context context, File file, String artist, String album, String genre,
                               long durationMs, File albumArt) {
        MediaMetadataRetriever retriever = open(file);
        ContentValues values = fileValues(file, tag(retriever, MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                tag(retriever, MediaMetadataRetriever.METADATA_KEY_TITLE));
        values.put("duration", number(tag(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION), durationMs));
        values.put("is_music", 1);
        values.put("artist", text(tag(retriever, MediaMetadataRetriever.METADATA_KEY_ARTIST), artist));
        values.put("album", text(tag(retriever, MediaMetadataRetriever.METADATA_KEY_ALBUM), album));
        values.put("genre", text(tag(retriever, MediaMetadataRetriever.METADATA_KEY_GENRE), genre));
        byte[] picture = retriever == null ? null : retriever.getEmbeddedPicture();
        close(retriever);
        ContentResolver resolver = context.getContentResolver();
        Uri row = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Long albumId = null;
        try (Cursor cursor = resolver.query(row, new String[]{"album_id"}, null, null, null)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                albumId = cursor.getLong(0);
            }
        }
        if (albumId != null && picture != null) {
            albumArt = new File(new File(context.getCacheDir(), "albumart"), albumId + ".jpg");
            albumArt.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(albumArt)) {
                out.write(picture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (albumId != null && albumArt != null) {
            ContentValues art = new ContentValues();
            art.put("album_id", albumId);
            art.put("_data", albumArt.getAbsolutePath());
            resolver.insert(ALBUMART_URI, art);
        }
        return row;
    }

    /**
     * Adds every video and audio file under dir (by its extension's mime type), stating nothing:
     * what MediaMetadataRetriever does not read stays 0 or null.
     */
    public static void scan(Context context, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file));
            if (file.isDirectory()) {
                scan(context, file);
            } else if (type != null && type.startsWith("video/")) {
                addVideo(context, file, 0, 0, 0);
            } else if (type != null && type.startsWith("audio/")) {
                addAudio(context, file, null, null, null, 0, null);
            }
        }
    }

    /**
     * The columns every file row has, from the file itself; the title and mime type from its
     * tags where given.
     */
    private static ContentValues fileValues(File file, String mimeType, String title) {
        String name = file.getName();
        File folder = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", title != null ? title : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_size", file.length());
        values.put("mime_type", mimeType != null ? mimeType : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file)));
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", folder.getName());
        return values;
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * A retriever on the file, or null when the file cannot be read as media here.
     */
    private static MediaMetadataRetriever open(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return retriever;
        } catch (RuntimeException e) {
            close(retriever);
            return null;
        }
    }

    private static void close(MediaMetadataRetriever retriever) {
        try {
            if (retriever != null) {
                retriever.release();
            }
        } catch (IOException e) {
            // Nothing is left to read from it.
        }
    }

    private static String tag(MediaMetadataRetriever retriever, int key) {
        return retriever == null ? null : retriever.extractMetadata(key);
    }

    private static String text(String fromFile, String given) {
        return fromFile != null ? fromFile : given;
    }

    private static long number(String fromFile, long given) {
        return fromFile != null ? Long.parseLong(fromFile) : given;
    }
}
