/*
 * Backs the song search screen: it binds the views, builds a filterable adapter over the songs
 * list, then loads every MediaStore music row into that list on a background thread. The adapter
 * keeps the full list and exposes the filtered rows as adapter.songs; each SearchView keystroke or
 * submit re-filters them. Tapping a row makes the filtered list the activity's playing queue, and
 * the selection callback registered with the activity clears or deletes checked songs in both
 * lists. onAttach must run before onCreateView, because the back button uses the stored activity.
 */
package com.brilalor.musicplayer.fragment;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.adapter.FilterableSongAdapter;
import com.brilalor.musicplayer.listener.OnPlayRequestListener;
import com.brilalor.musicplayer.listener.ServiceCallback;
import com.brilalor.musicplayer.model.Song;
import com.brilalor.musicplayer.util.GridSpacingDecoration;
import com.brilalor.musicplayer.util.MediaUtils;

import java.util.ArrayList;

public class MusicSearchFragment extends Fragment {
    /**
     * Full result of the MediaStore query; the adapter is built on this same instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<Song> songs = new ArrayList<>();
    FilterableSongAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyView;
    ImageView backButton;
    SearchView searchView;
    /**
     * Passed to GridSpacingDecoration; with a LinearLayoutManager one span is the only meaningful
     * value.
     */
    int spanCount = 1;
    int spacing = 5;
    /**
     * Set in onAttach and used only by the back button.
     */
    XMusicActivity activity;

    private void setupRecyclerView() {
        // spanCount and spacing are 1 and 5 here, the same values the list fragment passes as
        // literals.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * backButton uses the activity stored in onAttach, so views must be bound after onAttach has
     * run.
     */
    private void bindViews(View view) {
        // Shown only when the query returns no music rows.
        emptyView = (TextView) view.findViewById(R.id.ivEmptyViewSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlXSearchMusic);
        searchView = (SearchView) view.findViewById(R.id.sv_search);
        backButton = view.findViewById(R.id.ivNavBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

    }

    /**
     * Replaces whatever callback the activity held before, so selection events reach whichever
     * fragment registered last.
     */
    private void registerSelectionListener() {
        ((XMusicActivity) getActivity()).setServiceCallback(new ServiceCallback() {
            @Override
            public void onSelectionCleared() {
                // Only the full list is walked; filtered rows are assumed to be the same Song
                // objects, so their checked flags clear as well.
                for (Song track : songs) {
                    if (track.isChecked()) track.setChecked(false);
                }
                adapter.selectedCount = 0;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSongsDeleted() {
                // walk backwards so removals do not shift the remaining indices; the shown
                // (filtered) rows first, then the full list
                for (int i = adapter.songs.size() - 1; i >= 0; i--) {
                    if (adapter.songs.get(i).isChecked()) adapter.removeItem(i);
                }
                // The full list is pruned directly, with no adapter notification, because the
                // visible rows were already removed above.
                for (int i = songs.size() - 1; i >= 0; i--) {
                    if (songs.get(i).isChecked()) songs.remove(i);
                }
                adapter.selectedCount = 0;
            }
        });
    }


    /**
     * The query's rows are appended, on the main thread, into the list the adapter holds instead
     * of handing over a new one. onPreExecute clears it first, so reloads never duplicate rows.
     */
    private void loadSongsAsync() {
        // doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the main
        // thread, so songs is only changed there.
        new AsyncTask<Void, Void, ArrayList<Song>>() {

            @Override
            protected ArrayList<Song> doInBackground(Void[] params) {
                return queryAudioFiles();
            }

            @Override
            protected void onPostExecute(ArrayList<Song> result) {
                super.onPostExecute(result);
                songs.addAll(result);
                // For example, a device with no IS_MUSIC rows gives an empty result, and the empty
                // view is made visible.
                if (songs.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                songs.clear();
            }
        }.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an XMusicActivity, or this cast throws ClassCastException.
        activity = (XMusicActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmusi_search_fragment, container, false);
        // bindViews must come first, because setupRecyclerView and the adapter use the views it
        // finds.
        bindViews(view);
        setupRecyclerView();
        adapter = new FilterableSongAdapter(getActivity(), songs);
        adapter.setListener(new OnPlayRequestListener() {
            @Override
            public void onPlayRequested() {
                // The shown (filtered) list becomes the queue, so the tapped position is the
                // tapped song.
                if (((XMusicActivity) getActivity()).getPlayingQueue() != adapter.songs) {
                    ((XMusicActivity) getActivity()).setPlayingQueue(adapter.songs);
                    ((XMusicActivity) getActivity()).getMusicService().setSongList(adapter.songs);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Registered after the adapter exists, because both callbacks touch adapter fields.
        registerSelectionListener();
        // The search box is configured only when the layout shows it.
        if (searchView.getVisibility() == View.VISIBLE) {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setFocusable(true);
            // Expanding and focusing the field lets the user type at once, without tapping the
            // search icon.
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets SearchView also run its default submit action.
                    adapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filtering runs on every keystroke, so the list narrows as the user types.
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
        }

        loadSongsAsync();

        return view;
    }


    /**
     * Called from doInBackground, so the query stays off the main thread; it returns one Song per
     * row, or an empty list when the cursor is null or has no rows.
     */
    public ArrayList<Song> queryAudioFiles() {
        ArrayList<Song> tmpSongs = new ArrayList<>();
        tmpSongs.clear();
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Restricts the query to rows MediaStore flags as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        ContentResolver contentResolver = getContext().getContentResolver();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME};
        Cursor cursor = contentResolver.query(contentUri, projection, selection, null, null);
        if (cursor != null) {
            // moveToFirst is false for an empty result, which skips the do-while loop.
            if (cursor.moveToFirst()) {
                do {
                    int songID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String songPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String songTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String songArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    // The album id is turned into an album-art URI for the song below.
                    long songThumbID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    Log.i("songTitle", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                    Song ls = new Song();
                    ls.setId(songID);
                    ls.setDuration(duration);
                    ls.setAlbum(album);
                    ls.setTitle(songTitle);
                    ls.setArtist(songArtist);
                    ls.setAlbumArt(MediaUtils.albumArtUri(songThumbID));
                    // Each song starts unselected; the checked flag used by the selection
                    // callbacks is a separate field.
                    ls.setSelected(false);
                    Uri thumbUri = MediaUtils.albumArtUri(songThumbID);
                    tmpSongs.add(ls);
                } while (cursor.moveToNext());
            }
            // The cursor is closed once every row has been copied into Song objects.
            cursor.close();
        }
        Log.i("songTitle_", tmpSongs.size() + " = ");
        return tmpSongs;
    }
}
