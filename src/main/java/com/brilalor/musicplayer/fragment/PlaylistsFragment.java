/*
 * Shows the playlist names and lets the user open or delete one. onCreateView builds the list and
 * registers this fragment with XMusicActivity as its playlist listener, so adding and removing
 * elsewhere call onPlaylistChanged, which rebuilds the labels from MyApplication.musicPlayer. A
 * tap pushes an ItemFragment in playlist mode, and a long press asks first, then removes both the
 * stored playlist and its row.
 */
package com.brilalor.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.InfoDialog;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.MyApplication;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.adapter.PlaylistAdapter2;
import com.brilalor.musicplayer.listener.ItemClickListener;
import com.brilalor.musicplayer.listener.OnPlaylistChangedListener;
import com.brilalor.musicplayer.model.Folder;
import com.brilalor.musicplayer.model.Label;
import com.brilalor.musicplayer.util.RecyclerTouchListener;

import java.util.ArrayList;

/**
 * Lists each playlist once. A tap opens its songs; a long press asks, then deletes it.
 */
public class PlaylistsFragment extends Fragment implements OnPlaylistChangedListener {
    /**
     * The adapter holds this same list object, so clearing and refilling it and then notifying
     * updates the rows.
     */
    ArrayList<Label> playlists = new ArrayList<>();
    PlaylistAdapter2 adapter;

    public static PlaylistsFragment newInstance() {
        return new PlaylistsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.x_playlists_fragment, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.rvPlaylists);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlaylistAdapter2(getActivity(), playlists);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openPlaylist(playlists.get(position).getLabel());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                askToDelete(position);
            }
        }));
        ((XMusicActivity) getActivity()).setPlaylistChangedListener(this);
        // Fills the list once as the view is created; later fills happen only through the
        // listener.
        onPlaylistChanged();
        return layout;
    }

    @Override
    public void onPlaylistChanged() {
        // getPlaylistNames gives each name once, sorted by name.
        playlists.clear();
        for (Folder folder : MyApplication.musicPlayer.getPlaylistNames()) {
            Label label = new Label();
            label.setLabel(folder.getName());
            playlists.add(label);
        }
        adapter.notifyDataSetChanged();
    }

    private void openPlaylist(String name) {
        ItemFragment fragment = new ItemFragment();
        fragment.setFragmentCallback(new XMusicActivity.FragmentCallback() {
        });
        Bundle bundle = new Bundle();
        // Only the name and the action are passed, with no id, so ItemFragment loads the playlist
        // by its name.
        bundle.putString(ItemFragment.KEY_NAME, name);
        bundle.putString(ItemFragment.KEY_ACTION, ItemFragment.ACTION_PLAYLIST);
        fragment.setArguments(bundle);
        ((XMusicActivity) getActivity()).showFragment(R.id.rlDrawerLayout, fragment);
    }

    private void askToDelete(final int position) {
        final InfoDialog dialog = new InfoDialog(getActivity());
        dialog.show();
        dialog.setTitleText("Delete");
        // The name is read at the position captured when the long press happened.
        dialog.setMessageText("Delete the playlist \"" + playlists.get(position).getLabel() + "\"?");
        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onOkClick() {
                // The stored playlist is removed before its row, both found from the same
                // position; that position must still point at that playlist when OK is pressed.
                MyApplication.musicPlayer.removePlaylist(playlists.get(position).getLabel());
                adapter.removeItem(position);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
    }
}
