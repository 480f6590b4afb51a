/*
 * Shows each Label from the given list as a row with its trimmed name, keeping the Label on the
 * holder. The adapter keeps the caller's list reference, so removeItem shrinks the caller's list
 * too and animates just that row away.
 */
package com.brilalor.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.model.Label;

import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter {
    private List<Label> playlists;
    Context context;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    View view;

    public PlaylistAdapter2(FragmentActivity context, List<Label> playlists) {
        this.playlists = playlists;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        if (viewHolder instanceof PlaylistViewHolder) {
            Label playlist = playlists.get(position);
            // getLabel is trimmed before display, so "My Mix  " shows as "My Mix"; a null label
            // would throw here.
            String name = playlist.getLabel().trim();

            PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
            holder.nameView.setText(name);
            // The holder keeps the Label so code holding the holder can reach the playlist it
            // shows.
            holder.playlist = playlist;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.raw_playlist, parent, false);

        return new PlaylistViewHolder(view);
    }

    private class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView delete;
        ImageView art;
        Label playlist;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            art = (ImageView)itemView.findViewById(R.id.ivHolder);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            delete = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    /**
     * The index must be valid for playlists; the shared list loses the item and only that row is
     * animated out.
     */
    public void removeItem(int position) {
        playlists.remove(position);
        notifyItemRemoved(position);
    }
}
