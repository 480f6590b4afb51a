/*
 * Lists the genres returned by MediaUtils.loadGenres in a vertical RecyclerView backed by a
 * GenreAdapter over the genres field. onCreateView builds the list, sets a listener that fades
 * between this fragment and any item fragment the adapter opens, then starts loadGenres. The load
 * is an artwork task: its background step gathers genres into a local list, and its completion
 * step appends them to genres and refreshes the adapter.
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
import com.brilalor.musicplayer.adapter.GenreAdapter;
import com.brilalor.musicplayer.listener.FragmentListener;
import com.brilalor.musicplayer.model.Genre;
import com.brilalor.musicplayer.util.MediaUtils;

import java.util.ArrayList;

import tasks.artwork.ArtworkTask;

public class GenreFragment extends Fragment {
    GenreAdapter adapter;
    /**
     * Passed to GenreAdapter in onCreateView and afterwards only cleared and appended to in
     * loadGenres, never replaced.
     */
    ArrayList<Genre> genres = new ArrayList<>();
    RecyclerView recyclerView;

    public static GenreFragment newInstance() {
        return new GenreFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.genere_x_fragment, container, false);
        this.recyclerView = layout.findViewById(R.id.rvGenres);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new GenreAdapter(getActivity(), this.genres);
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setListener(new FragmentListener() {
            @Override
            public void openFragment(ItemFragment f) {
                // Fade between this fragment and the opened one
                if (Build.VERSION.SDK_INT >= 21) {
                    // Fade comes from the framework's transition resources, present from API level
                    // 21; earlier versions set no transitions at all.
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    f.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                }
            }
        });
        // Called after the adapter exists, because the task's callback calls
        // adapter.notifyDataSetChanged().
        loadGenres();
        return layout;
    }

    private void loadGenres() {
        this.genres.clear();
        // Keeps background results apart from genres until onPostExecute; if loadGenres returns
        // nothing, the list stays empty after the refresh.
        final ArrayList<Genre> loaded = new ArrayList<>();
        MediaUtils.runArtworkTask(getActivity(), new ArtworkTask.ArtworkCallback() {
            @Override
            public void onPostExecute() {
                genres.addAll(loaded);
                // Redraw the list
                adapter.notifyDataSetChanged();
            }

            @Override
            public void doInBackground() {
                // Load off the main thread; the list itself is filled in onPostExecute
                loaded.addAll(MediaUtils.loadGenres(getActivity()));
            }
        });
    }
}
