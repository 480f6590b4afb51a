/*
 * Shows the albums returned by MediaUtils.loadAlbums in a grid. onCreateView inflates the layout,
 * wires up the RecyclerView through initViews and setupRecycler, attaches a listener that gives
 * item fragments opened from the adapter a fade transition, and finally starts loadAlbums. That
 * load runs as an artwork task. Its background step fills a private list, and its completion step
 * copies that list into albums, the list the adapter was built with, then refreshes the grid.
 */
package com.brilalor.musicplayer.fragment;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.adapter.AlbumAdapter;
import com.brilalor.musicplayer.listener.FragmentListener;
import com.brilalor.musicplayer.model.Album;
import com.brilalor.musicplayer.util.GridSpacingDecoration;
import com.brilalor.musicplayer.util.MediaUtils;

import java.util.ArrayList;

import tasks.artwork.ArtworkTask;

public class AlbumFragment extends Fragment {
    AlbumAdapter adapter;
    /**
     * spanCount and spacing feed only the GridSpacingDecoration; initViews gives the
     * GridLayoutManager its own literal column count of 2.
     */
    int spanCount = 2;
    int spacing = 35;
    ArrayList<Album> albums = new ArrayList<>();
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    private void initViews(View view) {
        this.recyclerView = view.findViewById(R.id.rvAlbums);
        this.layoutManager = new GridLayoutManager(view.getContext(), 2);
    }

    private void setupRecycler() {
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(this.spanCount, this.spacing, true));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter receives the albums field itself, which loadAlbums later clears and refills
        // in place rather than replacing.
        this.adapter = new AlbumAdapter(getActivity(), this.albums);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void loadAlbums() {
        this.albums.clear();
        // Results go into this separate list so that albums is only touched in onPostExecute; if
        // the load returns nothing, the grid simply stays empty.
        final ArrayList<Album> loaded = new ArrayList<>();
        MediaUtils.runArtworkTask(getActivity(), new ArtworkTask.ArtworkCallback() {
            @Override
            public void onPostExecute() {
                albums.addAll(loaded);
                // Redraw the grid
                adapter.notifyDataSetChanged();
            }

            @Override
            public void doInBackground() {
                // Load off the main thread; the list itself is filled in onPostExecute
                loaded.addAll(MediaUtils.loadAlbums(getActivity()));
            }
        });
    }

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.x_album_fragment, container, false);
        initViews(layout);
        setupRecycler();

        adapter.setListener(new FragmentListener() {
            @Override
            public void openFragment(ItemFragment f) {
                // Fade between this fragment and the opened one
                if (Build.VERSION.SDK_INT >= 21) {
                    // android.R.transition.fade is a framework resource from API level 21, hence
                    // the version check; below it no transitions are set.
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    f.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                }
            }
        });
        // Started last, once the adapter exists, since the task's callback calls
        // adapter.notifyDataSetChanged().
        loadAlbums();
        return layout;
    }
}
