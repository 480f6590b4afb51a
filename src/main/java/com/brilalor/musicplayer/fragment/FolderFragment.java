/*
 * Shows the folders from MediaUtils.loadFolders, sorted by name, in a vertical list that is filled
 * two seconds after the view is created. onCreateView sets up the RecyclerView and posts a delayed
 * runnable on handler. That runnable calls sortFolders, builds a FolderAdapter over the result and
 * attaches the fade listener. onDestroyView cancels anything still queued on handler, and onAttach
 * records the host activity in a static field.
 */
package com.brilalor.musicplayer.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.adapter.FolderAdapter;
import com.brilalor.musicplayer.listener.FragmentListener;
import com.brilalor.musicplayer.model.Folder;
import com.brilalor.musicplayer.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FolderFragment extends Fragment {
    /**
     * Static, so every FolderFragment shares it and it holds the host of the most recent onAttach;
     * the cast there throws ClassCastException if the host is not an XMusicActivity.
     */
    public static XMusicActivity activity;
    FolderAdapter adapter;
    RecyclerView recyclerView;
    ArrayList<Folder> folders;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the delayed load and sort run there, not in the background.
     */
    Handler handler = new Handler();

    public static FolderFragment newInstance() {
        return new FolderFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (XMusicActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.folder_x_fragment, container, false);
        this.recyclerView = layout.findViewById(R.id.rvXFolders);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Load and show the folders after two seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sortFolders();
                adapter = new FolderAdapter(getContext(), folders, recyclerView);
                recyclerView.setAdapter(adapter);

                adapter.setListener(new FragmentListener() {
                    @Override
                    public void openFragment(ItemFragment f) {
                        // Fade between this fragment and the opened one
                        if (Build.VERSION.SDK_INT >= 21) {
                            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                            f.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                        }
                    }
                });
            }
        }, 2000);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view left within the two seconds loads nothing; a new view posts its own load.
        handler.removeCallbacksAndMessages(null);
    }

    void sortFolders() {
        this.folders = MediaUtils.loadFolders(getContext());
        Collections.sort(this.folders, new Comparator<Folder>() {
            @Override
            public int compare(Folder left, Folder right) {
                // Names are compared with compareTo, which for Java Strings is case-sensitive:
                // Music, alarms and Downloads sort as Downloads, Music, alarms, since capitals
                // come before lower case.
                return left.getName().compareTo(right.getName());
            }
        });
    }
}
