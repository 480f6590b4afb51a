/*
 * Lists songs with title, artist and album art, plus a delete button whose visibility follows
 * showDelete. Delete and card taps are passed by position to the OnPositionChangedListener set
 * through setItemListener, which must be set before any tap. Each time RecyclerView asks for the
 * item count, the current size is also pushed to the owning ItemFragment. The playlist name given
 * to the constructor only affects the delete button's initial visibility in each new holder.
 */
package com.brilalor.musicplayer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.model.Song;
import com.brilalor.musicplayer.fragment.ItemFragment;
import com.brilalor.musicplayer.listener.OnPositionChangedListener;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter {

    private ArrayList<Song> songs;
    String playlistName;
    boolean showDelete = false;
    OnPositionChangedListener itemListener;
    Context context;
    ItemFragment countListener;

    /**
     * The playlist name must be non-null, because each holder calls equalsIgnoreCase on it.
     */
    public SongListAdapter(ItemFragment countListener, Context context, ArrayList<Song> songs, String playlist) {
        this.countListener = countListener;
        this.context = context;
        this.songs = songs;
        this.playlistName = playlist;
    }

    /**
     * RecyclerView calls getItemCount often, so setSongCount runs repeatedly; any Throwable from
     * it is swallowed so the size is still returned.
     */
    @Override
    public int getItemCount() {        try{
        countListener.setSongCount(songs.size());
    }catch (Throwable th){
        }
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SongListViewHolder) {
            Song song = songs.get(position);
            String name = song.getTitle();
            String artist = song.getArtist();

            SongListViewHolder holder = (SongListViewHolder) viewHolder;
            holder.nameView.setText(name);
            holder.artistView.setText(artist);
            holder.song = song;

            // Both listeners capture the position from this bind, and itemListener must be set
            // before any tap. Delete reports onItemSelected; the card reports onItemDeselected.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemSelected(position);
                }
            });

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemDeselected(position);
                }
            });

            // The art is loaded centered and cross-faded, and ic_music is shown if loading fails.
            Uri art = songs.get(position).getAlbumArt();
            DrawableTypeRequest<Uri> glideRequest = Glide.with(context).load(art);
            glideRequest.centerCrop();
            glideRequest.crossFade();
            glideRequest.error(R.drawable.ic_music);
            glideRequest.into(holder.art);

            // Set on every bind, this overrides the VISIBLE set when the holder was created for
            // "Playlists", so showDelete decides once a row is bound.
            holder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.xmusic_name_raw, parent, false);

        return new SongListViewHolder(view, context, playlistName);
    }

    private class SongListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView artistView;
        ImageButton deleteButton;
        ImageView art;
        CardView card;
        Song song;

        SongListViewHolder(View itemView, Context context, String playlist) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            artistView = (TextView) itemView.findViewById(R.id.tvArtist);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ibDeletePlayList);
            // The match ignores case, so "playlists" also shows the button on creation.
            if (playlist.equalsIgnoreCase("Playlists")) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            card = (CardView) itemView.findViewById(R.id.cvMusicList);
            art = (ImageView) itemView.findViewById(R.id.rlCard);
        }
    }

    /**
     * No notify call is made, so the new value shows only on rows bound afterwards.
     */
    public void setShowDelete(boolean showDelete){
        this.showDelete = showDelete;
    }

    /**
     * Replaces any earlier listener; rows already bound use the new one too, because their click
     * handlers read this field when tapped.
     */
    public void setItemListener(OnPositionChangedListener listener){
        this.itemListener = listener;
    }

}
