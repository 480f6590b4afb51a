/*
 * Stores liked track ids and playlist membership in a SQLite database with two tables. The liked
 * table holds bare ids, and the tracks table holds (playlist name, track id) rows, so a playlist
 * exists only while it has rows. Every public method opens the writable database through the
 * helper, runs one operation and then calls release. Playlist names can be passed as one
 * comma-separated string, which splitNames breaks apart.
 */
package com.brilalor.musicplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.brilalor.musicplayer.model.Folder;
import com.brilalor.musicplayer.model.Label;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicDatabase {
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    /**
     * The constructor raises this to one, so the first release call closes the database; each
     * later method reopens it through getWritableDatabase.
     */
    private AtomicInteger openCount;

    public MusicDatabase(Context context) {
        openCount = new AtomicInteger();
        try {
            // If creating the helper throws, the exception is ignored and helper stays null.
            if (openCount.incrementAndGet() == 1 &&
                    helper == null) {
                helper = new DatabaseHelper(context);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * There is no trimming: "Rock,Chill" gives ["Rock","Chill"], "Rock, Chill" gives " Chill" as
     * the second name, and an empty string gives one empty name.
     */
    public static String[] splitNames(String names) {
        return names.split(",");
    }

    /**
     * Every name is paired with every id. Two names and three ids insert six rows, each in its own
     * transaction, and an existing pair gets a second row.
     */
    public void addTracksToPlaylists(String playlistNames, long[] trackIds) {
        database = this.helper.getWritableDatabase();
        String[] names = splitNames(playlistNames);
        for (int j = 0; j < names.length; ++j) {
            String name = names[j];

            for (int k = 0; k < trackIds.length; ++k) {
                long trackId = trackIds[k];
                SQLiteStatement statement = database.compileStatement("INSERT INTO tracks (p_name,music_id) VALUES(?,?);");
                database.beginTransaction();
                statement.clearBindings();
                statement.bindString(1, name);
                statement.bindLong(2, trackId);
                statement.execute();
                database.setTransactionSuccessful();
                database.endTransaction();
                statement.close();
            }
        }
        release();
    }

    public void addPlaylistsForTrack(long trackId, String playlistNames) {
        database = this.helper.getWritableDatabase();
        String[] names = splitNames(playlistNames);

        for (int k = 0; k < names.length; ++k) {
            String name = names[k];
            SQLiteStatement statement = database.compileStatement("INSERT INTO tracks (p_name,music_id) VALUES(?,?);");
            database.beginTransaction();
            statement.clearBindings();
            statement.bindString(1, name);
            statement.bindLong(2, trackId);
            statement.execute();
            database.setTransactionSuccessful();
            database.endTransaction();
            statement.close();
        }
        release();
    }

    /**
     * The return value is false in every case.
     */
    public synchronized boolean release() {
        if (this.openCount.decrementAndGet() == 0) {
            database.close();
        }
        return false;
    }

    public void removeLiked(long id) {
        String[] args = new String[1];
        args[0] = ("" + id);
        database = this.helper.getWritableDatabase();
        // Deletes every liked row with this id, including repeats that addLiked may have added.
        database.delete("liked", "ID=?", args);
        release();
    }

    public void removePlaylist(String name) {
        database = this.helper.getWritableDatabase();
        // Dropping all rows with this name is all it takes to remove the playlist, since it has no
        // row of its own.
        database.delete("tracks", "p_name=?", new String[]{name});
        release();
    }

    /**
     * Takes every row of this track out of the named playlist.
     */
    public void removeTrackFromPlaylist(String name, long trackId) {
        database = this.helper.getWritableDatabase();
        database.delete("tracks", "p_name=? AND music_id=?", new String[]{name, "" + trackId});
        release();
    }

    /**
     * Ids come back in table order, repeats included.
     */
    public ArrayList<Long> getLikedIds() {
        database = this.helper.getWritableDatabase();
        ArrayList<Long> ids = new ArrayList<>();
        String[] columns = new String[1];
        columns[0] = "ID";

        Cursor cursor = database.query("liked", columns, null, null, null, null, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                long l = cursor.getLong(cursor.getColumnIndex("ID"));
                ids.add(l);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        release();
        return ids;
    }

    public ArrayList<Label> getAllPlaylistNames() {
        database = this.helper.getWritableDatabase();
        ArrayList<Label> labels = new ArrayList<>();
        String[] columns = new String[1];
        columns[0] = "p_name";

        // Distinct, so each playlist name appears once however many tracks it holds.
        Cursor cursor = database.query(true, "tracks", columns, null, null, null, null, null, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                Label label = new Label();

                label.setLabel(cursor.getString(cursor.getColumnIndex("p_name")));
                labels.add(label);
            }
            while (cursor.moveToNext());

            // The cursor is closed here when it had rows. The guarded close below covers the empty
            // and null cases, and any Throwable it raises is ignored.
            cursor.close();
        }
        try {
            cursor.close();
        } catch (Throwable ignored) {
        }
        release();
        return labels;
    }

    public ArrayList<Folder> getPlaylistNames() {
        database = this.helper.getWritableDatabase();
        ArrayList<Folder> folders = new ArrayList<>();

        String[] columns = new String[]{"p_name"};

        // Being distinct, grouped and ordered by p_name, the query returns each playlist once in
        // SQLite text order. Every Folder starts unselected.
        Cursor cursor = database.query(true, "tracks", columns, null, null, "p_name", null, "p_name", null);

        if (null != cursor && cursor.moveToFirst()) {
            do {
                Folder folder = new Folder();
                folder.setName(cursor.getString(cursor.getColumnIndex("p_name")));
                folder.setSelected(false);
                folders.add(folder);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        release();
        return folders;
    }

    public void addLiked(long id) {
        database = this.helper.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("INSERT INTO liked (ID) VALUES(?);");
        database.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, id);
        statement.execute();
        database.setTransactionSuccessful();
        database.endTransaction();
        statement.close();
        release();
    }

    public boolean isLiked(long id) {
        database = this.helper.getWritableDatabase();
        String[] columns = new String[1];
        columns[0] = "ID";
        boolean liked = true;
        try {
            // Any matching row means liked. An SQLiteException is ignored and gives false, and the
            // finally block calls release even on the early return.
            Cursor cursor = database.query("liked", columns, "ID=?", new String[]{"" + id}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.close();
                return liked;
            }
            cursor.close();
        } catch (SQLiteException ignored) {

        } finally {
            release();
        }
        liked = false;
        return liked;
    }

    public ArrayList<Long> getPlaylistTrackIds(String playlistName) {
        database = this.helper.getWritableDatabase();
        ArrayList<Long> ids = new ArrayList<>();

        String[] columns = new String[]{"music_id"};

        // Returns the playlist's track ids in stored order; a track added twice appears twice.
        Cursor cursor = database.query("tracks", columns, "p_name=?", new String[]{"" + playlistName}, null, null, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                long l = cursor.getLong(cursor.getColumnIndex("music_id"));

                ids.add(l);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        release();
        return ids;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The database is "video_music_db" at schema version 8; any version change runs
            // onUpgrade.
            super(context, "video_music_db", null, 8);
        }

        @Override
        protected void finalize()
                throws Throwable {
            // Closes the helper's open database before the object is collected.
            close();
            super.finalize();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE liked(ID INTEGER);");
                db.execSQL("CREATE TABLE tracks(p_name VARCHAR(40),music_id INTEGER);");
            } catch (SQLiteException e) {
                // Logs a table creation failure under the tag "error" instead of passing it on.
                Log.d("error", e.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Both tables are dropped and rebuilt, so an upgrade removes every liked id and
                // every playlist.
                db.execSQL("DROP TABLE IF EXISTS liked;");
                db.execSQL("DROP TABLE IF EXISTS tracks;");
                onCreate(db);
            } catch (SQLiteException ignored) {

            }
        }
    }
}
