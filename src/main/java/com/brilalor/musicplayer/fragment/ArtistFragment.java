/*
 * Lists the artists returned by MediaUtils.loadArtists in a vertical list. onCreateView inflates
 * the layout, builds the RecyclerView with a LinearLayoutManager and an ArtistAdapter over
 * artists, gives fragments opened from the adapter a fade transition, then calls loadArtists. That
 * method runs an artwork task that collects artists into a local list in the background and copies
 * them into artists when it completes, refreshing the adapter.
 */
package com.brilalor.musicplayer.fragment;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.adapter.ArtistAdapter;
import com.brilalor.musicplayer.listener.FragmentListener;
import com.brilalor.musicplayer.model.Artist;
import com.brilalor.musicplayer.util.MediaUtils;

import java.util.ArrayList;

import tasks.artwork.ArtworkTask;

public class ArtistFragment extends Fragment {
    ArtistAdapter adapter;
    /**
     * Handed to ArtistAdapter as is; loadArtists empties it and refills it in place, so the field
     * is never reassigned.
     */
    ArrayList<Artist> artists = new ArrayList<>();
    RecyclerView recyclerView;

    public static ArtistFragment newInstance() {
        return new ArtistFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.x_artist, container, false);
        this.recyclerView = layout.findViewById(R.id.rvArtist);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new ArtistAdapter(getActivity(), this.artists);
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setFragmentListener(new FragmentListener() {
            @Override
            public void openFragment(ItemFragment f) {
                // Fade between this fragment and the opened one
                if (Build.VERSION.SDK_INT >= 21) {
                    // The fade resource exists from API level 21 on; on older versions neither
                    // fragment gets a transition.
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    f.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                }
            }
        });
        // Must follow adapter creation, since the task's callback calls
        // adapter.notifyDataSetChanged().
        loadArtists();
        return layout;
    }

    private void loadArtists() {
        this.artists.clear();
        // A separate list keeps the background step from touching artists; only onPostExecute adds
        // to it, and an empty result leaves the list empty.
        final ArrayList<Artist> loaded = new ArrayList<>();
        MediaUtils.runArtworkTask(getActivity(), new ArtworkTask.ArtworkCallback() {
            @Override
            public void onPostExecute() {
                artists.addAll(loaded);
                // Redraw the list
                adapter.notifyDataSetChanged();
            }

            @Override
            public void doInBackground() {
                // Load off the main thread; the list itself is filled in onPostExecute
                loaded.addAll(MediaUtils.loadArtists(getActivity()));
            }
        });
    }
}
