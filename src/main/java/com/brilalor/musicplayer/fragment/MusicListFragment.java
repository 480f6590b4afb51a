package com.brilalor.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.adapter.MusicAdapter;
import com.brilalor.musicplayer.listener.OnPlayRequestListener;
import com.brilalor.musicplayer.listener.ServiceCallback;
import com.brilalor.musicplayer.model.Song;
import com.brilalor.musicplayer.util.GridSpacingDecoration;
import com.brilalor.musicplayer.util.MediaUtils;
import com.brilalor.musicplayer.util.Prefs;

import java.util.ArrayList;

import tasks.artwork.ArtworkTask;

public class MusicListFragment extends Fragment {

    ArrayList<Song> songs = new ArrayList<>();
    MusicAdapter adapter;
    RecyclerView recyclerView;
    ImageView emptyView;

    private Prefs prefs;

    /**
     * Empties the shared list before refilling it, so a reload does not append to earlier results.
     * doInBackground() loads into a local list, which onPostExecute() adds, on the main thread,
     * to the same list instance the adapter was built on.
     */
    private void loadSongs() {
        songs.clear();
        final ArrayList<Song> loaded = new ArrayList<>();
        MediaUtils.runArtworkTask(getActivity(), new ArtworkTask.ArtworkCallback() {
            @Override
            public void onPostExecute() {
                songs.addAll(loaded);
                adapter.notifyDataSetChanged();
                // The play listener is installed only after loading, so no tap plays from a list
                // still being filled.
                syncPlaylist();
                ((XMusicActivity) getActivity()).setAllSongs(songs);
                ((XMusicActivity) getActivity()).onSongsLoaded();
                // This only ever hides the empty view; an empty result leaves it at whatever the
                // layout sets.
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void doInBackground() {
                loaded.addAll(MediaUtils.loadSongs(getActivity(), prefs));
            }
        });
    }

    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmusix_fragment, container, false);
        prefs = Prefs.getInstance(getActivity());
        emptyView = view.findViewById(R.id.ivEmptyView);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlXMusic);

        recyclerView.addItemDecoration(new GridSpacingDecoration(1,5, true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MusicAdapter(getActivity(), songs);
        recyclerView.setAdapter(adapter);
        ((XMusicActivity) getActivity()).setServiceCallback(new ServiceCallback() {
            @Override
            public void onSelectionCleared() {
                // Check marks and selectedCount are reset together, so the count stays at zero
                // with no checked songs.
                for (Song track : songs) {
                    if (track.isChecked()) track.setChecked(false);
                }
                adapter.selectedCount = 0;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSongsDeleted() {
                // walk backwards so removals do not shift the remaining indices
                for (int i = songs.size() - 1; i >= 0; i--) {
                    if (songs.get(i).isChecked()) adapter.removeItem(i);
                }
                adapter.selectedCount = 0;
            }
        });
        // Must stay after the adapter and emptyView are assigned, because the load callback uses
        // both.
        loadSongs();

        return view;
    }


    void syncPlaylist() {
        adapter.setListener(new OnPlayRequestListener() {
            @Override
            public void onPlayRequested() {
                // Another list in the queue (a search or an item page) is replaced by this one,
                // whatever its size.
                if (((XMusicActivity) getActivity()).getPlayingQueue() != songs) {
                    ((XMusicActivity) getActivity()).setPlayingQueue(songs);
                    ((XMusicActivity) getActivity()).getMusicService().setSongList(songs);
                }
            }
        });
    }

}
