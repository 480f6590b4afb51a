package com.brilalor.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.k.a.d_2;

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

public class MusicListFragment extends d_2 {

    ArrayList<Song> songs = new ArrayList<>();
    MusicAdapter adapter;
    RecyclerView recyclerView;
    ImageView emptyView;

    private Prefs musicStore;

    /**
     * Empties the shared list before refilling it, so a reload does not append to earlier results.
     * b() fills the same list instance the adapter was built on.
     */
    private void loadSongs() {
        songs.clear();
        MediaUtils.runArtworkTask(i(), new c.c.a_2.b_2() {
            @Override
            public void a() {
                adapter.g();
                // The play listener is installed only after loading, so its size check compares
                // against the full list.
                syncPlaylist();
                ((XMusicActivity) i()).setAllSongs(songs);
                ((XMusicActivity) i()).onSongsLoaded();
                // This only ever hides the empty view; an empty result leaves it at whatever the
                // layout sets.
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                songs.addAll(MediaUtils.loadSongs(i(), musicStore));
            }
        });
    }

    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        return fragment;
    }


    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmusix_fragment, container, false);
        musicStore = Prefs.getInstance(i());
        emptyView = view.findViewById(R.id.ivEmptyView);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlXMusic);

        recyclerView.m(new GridSpacingDecoration(1,5, true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        adapter = new MusicAdapter(i(), songs);
        recyclerView.setAdapter(adapter);
        ((XMusicActivity) i()).setServiceCallback(new ServiceCallback() {
            @Override
            public void onServiceStart() {
                // Check marks and selectedCount are reset together, so the count stays at zero
                // with no checked songs.
                for (Song track : songs) {
                    if (track.isChecked()) track.setChecked(false);
                }
                adapter.selectedCount = 0;
                adapter.g();
            }

            @Override
            public void onServiceStop() {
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
        adapter.setSelectionListener(new OnPlayRequestListener() {
            @Override
            public void onPlayRequested() {
                // The queue is replaced only when sizes differ. A queue of 10 other songs against
                // 10 loaded songs is kept as is.
                if (((XMusicActivity) i()).getPlayingQueue().size() != songs.size()) {
                    ((XMusicActivity) i()).setPlayingQueue(songs);
                    ((XMusicActivity) i()).getMusicService().setSongList(songs);
                }
            }
        });
    }

}
