/*
 * Lists folders by name; each holder keeps its bound Folder and opens an ItemFragment for it on a
 * card tap. The fragment's arguments hold the folder name and the folder action, keyed by the
 * adapter's nameKey, actionKey and titleKey strings. The fragment is passed to the
 * FragmentListener before XMusicActivity.showFragment places it in the drawer layout. Folders are
 * identified by name alone, with no id. setListener must be called before a tap, since the
 * listener is used without a check.
 */
package com.brilalor.musicplayer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.model.Folder;
import com.brilalor.musicplayer.fragment.ItemFragment;
import com.brilalor.musicplayer.listener.FragmentListener;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    private List<Folder> folders;
    private Context context;
    private FragmentListener listener;

    public FolderAdapter(Context context, ArrayList<Folder> folders, RecyclerView recyclerView) {
        this.folders = folders;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Folder mFolder = folders.get(position);
        String name = mFolder.getName();

        FolderViewHolder listViewHolder = (FolderViewHolder) holder;
        listViewHolder.nameText.setText(name);
        // Kept on the holder so the click handler acts on the folder bound now, not the one
        // present when the holder was created.
        listViewHolder.folder = mFolder;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_x_raw_, parent, false);
        return new FolderViewHolder(view, context);
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameText;
        Folder folder;
        CardView cardView;
        FolderViewHolder(View itemView, Context context) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            cardView= (CardView) itemView.findViewById(R.id.cvFolderList);
            cardView.setOnClickListener(this);
        }

        private void openFolderSongs(Folder folder){
            final ItemFragment fragment = new ItemFragment();
            fragment.setFragmentCallback(new XMusicActivity.FragmentCallback() {
            });
            Bundle bundle = new Bundle();
            // Only the name identifies the folder, and the title key gets the folder action
            // constant as its value too.
            bundle.putString(nameKey, folder.getName());
            bundle.putString(actionKey, ItemFragment.ACTION_FOLDER);
            bundle.putString(titleKey, ItemFragment.ACTION_FOLDER);
            fragment.setArguments(bundle);
            listener.openFragment(fragment);

            showFragment(R.id.rlDrawerLayout,fragment);
        }

        public void showFragment(int r_id, Fragment fragment) {
            if (context == null) return;
            if (context instanceof XMusicActivity) {
                ((XMusicActivity) context).showFragment(r_id, fragment);
            }
        }

        @Override
        public void onClick(View v) {
            // Checks that the click came from the card, which is the only view this holder listens
            // to.
            if (v.getId() == cardView.getId()) {
                openFolderSongs(folder);
            }
        }
    }

    /**
     * Argument keys read by openFolderSongs. They are instance fields, so the inner holder reaches
     * them through the adapter.
     */
    String nameKey = "Name", actionKey = "Action",titleKey="title";

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }
}
