package com.brilalor.musicplayer.fragment;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.adapter.ArtistAdapter;
import com.brilalor.musicplayer.listener.FragmentListener;
import com.brilalor.musicplayer.model.Artist;
import com.brilalor.musicplayer.util.MediaUtils;

import java.util.ArrayList;

public class ArtistFragment extends b.k.a.d_2 {
    ArtistAdapter adapter;
    /**
     * Created empty and passed to the adapter. loadArtists only clears and refills this same
     * object.
     */
    ArrayList<Artist> artists = new ArrayList<>();
    RecyclerView recyclerView;

    public static ArtistFragment newInstance() {
        return new ArtistFragment();
    }

    @Override
    public void d0(Bundle bundle) {
        super.d0(bundle);
        n();
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.x_artist, container, false);
        this.recyclerView = layout.findViewById(R.id.rvArtist);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        this.adapter = new ArtistAdapter(i(), this.artists);
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setFragmentListener(new FragmentListener() {
            @Override
            public void openFragment(ItemFragment f) {
                // Fade between this fragment and the opened one
                if (Build.VERSION.SDK_INT >= 21) {
                    g1(TransitionInflater.from(i()).inflateTransition(android.R.transition.fade));
                    f.f1(TransitionInflater.from(i()).inflateTransition(android.R.transition.fade));
                }
            }
        });
        // Must follow adapter creation, since the task's callback calls adapter.refresh().
        loadArtists();
        return layout;
    }

    private void loadArtists() {
        // Clearing first keeps a repeated load from appending a second copy of every artist.
        this.artists.clear();
        MediaUtils.runArtworkTask(i(), new c.c.a_2.b_2() {
            @Override
            public void a() {
                // Redraw the list
                adapter.refresh();
            }

            @Override
            public void b() {
                // Fill the list with the loaded artists
                artists.addAll(MediaUtils.loadArtists(i()));
            }
        });
    }
}
