/*
 * Shows the songs of one album, artist, folder, genre or playlist, as named by the arguments
 * bundle, and plays from that list. onCreateView reads the id, name and action, fills songs
 * through loadSongs, which picks a media-store query for each action, and hands the list to
 * SongListAdapter. The adapter's two callbacks bring delete and play back to this fragment: delete
 * edits the stored playlist and the list, and play passes this same list to the activity and the
 * controller as the queue. The arguments must be set before the view is built, because
 * onCreateView reads them first.
 */
package com.brilalor.musicplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.MyApplication;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.adapter.SongListAdapter;
import com.brilalor.musicplayer.listener.OnPositionChangedListener;
import com.brilalor.musicplayer.model.Song;
import com.brilalor.musicplayer.util.MediaUtils;
import com.brilalor.musicplayer.util.TrackPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * The songs of one album, artist, folder, genre or playlist, as the arguments name it. A tap plays
 * the song with this list as the queue; in a playlist the delete button takes the song out of it.
 */
public class ItemFragment extends Fragment {
    /**
     * These keys and action values are matched against the arguments; an action that matches none,
     * null included, falls through to the playlist branch of loadSongs.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_NAME = "Name";
    public static final String KEY_ACTION = "Action";
    public static final String ACTION_ALBUM = "Albums";
    public static final String ACTION_ARTIST = "Artists";
    public static final String ACTION_FOLDER = "Folders";
    public static final String ACTION_GENRE = "Genres";
    public static final String ACTION_PLAYLIST = "Playlists";

    ArrayList<Song> songs = new ArrayList<>();
    SongListAdapter adapter;
    TextView countText;
    XMusicActivity.FragmentCallback fragmentCallback;
    /**
     * The album, artist or genre id; openPlaylist in PlaylistsFragment puts no id, so getLong
     * gives 0 there, and playlists are looked up by name.
     */
    long id;
    String name;
    String action;

    public void setFragmentCallback(XMusicActivity.FragmentCallback callback) {
        this.fragmentCallback = callback;
    }

    public void setSongCount(int count) {
        // Picks the singular only for exactly one song: 1 gives "1 Song", while 0 and 3 give "0
        // Songs" and "3 Songs".
        countText.setText(count + (count == 1 ? " Song" : " Songs"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.x_item_fragment, container, false);
        id = getArguments().getLong(KEY_ID);
        name = getArguments().getString(KEY_NAME);
        action = getArguments().getString(KEY_ACTION);
        ((TextView) layout.findViewById(R.id.tvItemName)).setText(name);
        countText = layout.findViewById(R.id.tvSongCount);
        // The songs field outlives the view, so a view built again would list every song twice
        // without this clear.
        songs.clear();
        songs.addAll(loadSongs());
        RecyclerView recyclerView = layout.findViewById(R.id.rvItemSongs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SongListAdapter(this, getActivity(), songs, action);
        // Only playlist pages show the delete button.
        adapter.setShowDelete(ACTION_PLAYLIST.equals(action));
        adapter.setItemListener(new OnPositionChangedListener() {
            @Override
            public void onItemSelected(int position) {
                // The delete button of a playlist row
                MyApplication.musicPlayer.removeTrackFromPlaylist(name, songs.get(position).getId());
                songs.remove(position);
                adapter.notifyDataSetChanged();
                ((XMusicActivity) getActivity()).notifyPlaylistChanged();
            }

            @Override
            public void onItemDeselected(int position) {
                // A tap on the card plays the song with this list as the queue.
                XMusicActivity activity = (XMusicActivity) getActivity();
                // The queue, the controller's list and this page's list become one object, so
                // position means the same song in all three.
                activity.setPlayingQueue(songs);
                activity.getMusicService().setSongList(songs);
                new TrackPlayer(activity, position).play();
            }
        });
        recyclerView.setAdapter(adapter);
        setSongCount(songs.size());
        return layout;
    }

    private ArrayList<Song> loadSongs() {
        if (ACTION_ALBUM.equals(action)) {
            // The id is passed as a string selection argument matching the single placeholder.
            return querySongs(MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{"" + id}, null);
        } else if (ACTION_ARTIST.equals(action)) {
            return querySongs(MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{"" + id}, null);
        } else if (ACTION_FOLDER.equals(action)) {
            // No SQL selection is used for folders; querySongs filters the rows by the name of
            // each file's parent folder.
            return querySongs(null, null, name);
        } else if (ACTION_GENRE.equals(action)) {
            ArrayList<Long> ids = new ArrayList<>();
            // Genre membership gives audio ids only, so the songs are then fetched one id at a
            // time.
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Audio.Genres.Members.getContentUri("external", id),
                    new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
                cursor.close();
            }
            return songsById(ids);
        }
        // Playlists read their track ids from the app's music player by playlist name.
        return songsById(MyApplication.musicPlayer.getPlaylistTrackIds(name));
    }

    /**
     * One query per id keeps the order of the ids; an id with no row is left out.
     */
    private ArrayList<Song> songsById(ArrayList<Long> ids) {
        ArrayList<Song> list = new ArrayList<>();
        for (long songId : ids) {
            // Ids [7, 3, 99], where 99 has no row, give the songs for 7 and then 3.
            list.addAll(querySongs(MediaStore.Audio.Media._ID + "=?", new String[]{"" + songId}, null));
        }
        return list;
    }

    /**
     * Audio rows matching the selection; with a folder name, only the files directly in a folder
     * of that name, as MediaUtils.loadFolders names folders.
     */
    private ArrayList<Song> querySongs(String selection, String[] args, String folder) {
        ArrayList<Song> list = new ArrayList<>();
        String[] projection = {"_id", "duration", "album", "title", "artist", "album_id", "_data"};
        // MediaUtils.songsUri supplies the table, and a null sort order leaves the row order to
        // the provider.
        Cursor cursor = getActivity().getContentResolver().query(MediaUtils.songsUri, projection, selection, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                // A row with no path is skipped. For folder "Camera", /x/Camera/a.mp3 is kept and
                // /x/Camera/sub/b.mp3 is dropped, because only the direct parent's name is
                // compared.
                if (folder != null && (path == null || !folder.equals(new File(path).getParentFile().getName()))) {
                    continue;
                }
                list.add(new Song(cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getLong(cursor.getColumnIndex("duration")),
                        cursor.getString(cursor.getColumnIndex("album")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("artist")),
                        MediaUtils.albumArtUri(cursor.getLong(cursor.getColumnIndex("album_id"))),
                        false));
            }
            cursor.close();
        }
        return list;
    }
}
