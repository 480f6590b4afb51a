/*
 * Shows folders as a checklist. Each row has a name and a checkbox whose state is stored in the
 * Folder's selected flag. Tapping the card flips the checkbox and the flag together, and tapping
 * the checkbox itself keeps the flag in step with the box. Because the flags live on the Folder
 * objects in the passed list, whoever holds that list can read which folders were ticked.
 */
package com.brilalor.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {
    private List<Folder> folders;
    private Context context;
    /**
     * The list is kept by reference, so the selected flags set here are visible in the caller's
     * list.
     */
    public PlaylistAdapter(Context context, ArrayList<Folder> folders) {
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
        PlaylistViewHolder listViewHolder = (PlaylistViewHolder) holder;
        listViewHolder.nameText.setText(name);
        // A recycled row shows this folder's tick, not the previous one's.
        listViewHolder.checkBox.setChecked(mFolder.isSelected());
        // Stored so that clicks update the folder currently bound to this row.
        listViewHolder.folder = mFolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x_plist_raw, parent, false);
        return new PlaylistViewHolder(view, context);
    }

    private class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        Folder folder;
        CheckBox checkBox;
        CardView cardView;

        PlaylistViewHolder(View itemView, Context context) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbdde);
            cardView  = (CardView) itemView.findViewById(R.id.cvCard);
            checkBox.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == cardView.getId()) {

                // A card tap reads the box, inverts it and writes both: an unticked box becomes
                // ticked and the folder becomes selected.
                boolean isSelected = !checkBox.isChecked();
                checkBox.setChecked(isSelected);
                folder.setSelected(isSelected);

            } else if (v.getId() == checkBox.getId()) {
                // The checkbox toggles itself; keep the folder in step with it
                folder.setSelected(checkBox.isChecked());
            }
        }
    }
}
