/*
 * Backs a RecyclerView of songs that can be narrowed by a case-insensitive title search, liked or
 * unliked per row, and multi-selected. Two list references are kept: allSongs is always the search
 * source, while songs is what rows index and is replaced by each filter result. A tap on a row
 * either toggles its selection, when selectedCount is above zero, or starts playback through
 * TrackPlayer; a long press always toggles selection. Selection changes go to the context, which
 * must implement SelectionListener. Like state lives in MyApplication.musicPlayer and is copied
 * into each Song's selected flag on every bind.
 */
package com.brilalor.musicplayer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.MyApplication;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.model.Song;
import com.brilalor.musicplayer.util.Prefs;
import com.brilalor.musicplayer.util.TrackPlayer;
import com.brilalor.musicplayer.listener.OnPlayRequestListener;
import com.brilalor.musicplayer.listener.SelectionListener;

import java.util.ArrayList;

public class FilterableSongAdapter extends RecyclerView.Adapter
        implements Filterable {

    /**
     * The context is cast to SelectionListener in the constructor, so a context that does not
     * implement it throws ClassCastException there.
     */
    private SelectionListener actionCallback;
    private Context context;
    private OnPlayRequestListener listener;

    /**
     * Number of checked rows, kept by the click handlers; zero means a tap plays the song instead
     * of toggling selection.
     */
    public int selectedCount = 0;
    /**
     * Color resource ids, resolved through ContextCompat.getColor each time a card is painted.
     */
    private int selectedColor = R.color.silver;
    private int unselectedColor = android.R.color.transparent;

    Prefs settings;

    /**
     * Both start as the same list object; a non-empty search replaces songs with a new list, while
     * allSongs keeps the full set.
     */
    public ArrayList<Song> songs, allSongs;

    public FilterableSongAdapter(Context context, ArrayList<Song> songs) {
        this.actionCallback = (SelectionListener) context;
        this.context = context;
        settings = Prefs.getInstance(context);
        this.songs = songs;
        // Because both fields share one list until a non-empty search runs, removeItem before any
        // search also removes the song from allSongs.
        this.allSongs = songs;
    }

    public void setListener(OnPlayRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The constraint must be non-null, since toString is called on it directly.
                String charString = constraint.toString();
                // Built off the main thread; songs changes only in publishResults.
                ArrayList<Song> result;

                if (charString.isEmpty()) {

                    // Empty text restores the very same allSongs reference, not a copy.
                    result = allSongs;
                }
                else {

                    ArrayList<Song> filteredList = new ArrayList<>();

                    filteredList.clear();

                    // For example, the query "LOVE" keeps a song titled "Lovely Day", because both
                    // sides are lowercased before the substring test.
                    for (Song song : allSongs) {

                        // case-insensitive title match
                        if (song.getTitle().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(song);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replacing songs and rebinding every row keeps checked flags, since they are
                // stored on the Song objects rather than in the adapter.
                songs = (ArrayList<Song>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position indexes songs, the possibly filtered list, not allSongs.
        Song song = songs.get(position);
        String name = song.getTitle();
        String artist = song.getArtist();
        Uri art = song.getAlbumArt();

        SongViewHolder holder = (SongViewHolder) viewHolder;
        holder.nameView.setText(name);
        holder.artistView.setText(artist);

        DrawableTypeRequest<Uri> glideRequest = Glide.with(context).load(art);
        glideRequest.centerCrop();
        glideRequest.crossFade();
        glideRequest.into(holder.art);

        // The liked state is read fresh on every bind, so a recycled holder never shows the icon
        // or flag of the song it showed before.
        if (MyApplication.musicPlayer.isLiked(song.getId())) {
            song.setSelected(true);
            holder.likeButton.setImageResource(R.drawable.ic_liked);
        }
        else {
            song.setSelected(false);
            holder.likeButton.setImageResource(R.drawable.ic_like);
        }

        // Background tracks isChecked (selection), which is separate from isSelected (liked).
        holder.card.setCardBackgroundColor(ContextCompat.getColor(context, song.isChecked() ? selectedColor : unselectedColor));

        // The click handlers act on holder.song, so it must be reset on every bind to the song now
        // shown.
        holder.song = song;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.x_music_raw, parent, false);

        return new SongViewHolder(view, context);
    }

    class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nameView;
        TextView artistView;
        ImageButton likeButton;
        ImageView art;
        CardView card;
        private Context context;
        Song song;

        SongViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            art = (ImageView) itemView.findViewById(R.id.ivArt);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            artistView = (TextView) itemView.findViewById(R.id.tvArtist);
            likeButton = (ImageButton) itemView.findViewById(R.id.ibLike);
            card = (CardView) itemView.findViewById(R.id.cvMusicList);
            likeButton.setOnClickListener(this);
            card.setOnClickListener(this);
            card.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A like tap updates the store, the icon and the Song flag together, without a rebind.
            if (v.getId() == likeButton.getId()) {
                if (song.isSelected()) {
                    MyApplication.musicPlayer.removeLiked(song.getId());
                    likeButton.setImageResource(R.drawable.ic_like);
                    song.setSelected(false);
                }
                else {
                    MyApplication.musicPlayer.addLiked(song.getId());
                    likeButton.setImageResource(R.drawable.ic_liked);
                    song.setSelected(true);
                }
            }else if (v.getId() == card.getId()) {
                // Selection mode: with selectedCount 2, tapping a checked row unchecks it, drops
                // the count to 1 and reports false.
                if (selectedCount > 0 && selectedCount <= songs.size()) {
                    if (song.isChecked()) {
                        song.setChecked(false);
                        selectedCount--;
                        // getAdapterPosition indexes the current songs list, the same list the
                        // bound song came from.
                        actionCallback.onSelectionToggled(selectedCount, song.getId(), false, songs.get(getAdapterPosition()));
                    }
                    else {
                        song.setChecked(true);
                        selectedCount++;
                        actionCallback.onSelectionToggled(selectedCount, song.getId(), true, songs.get(getAdapterPosition()));
                    }
                    card.setCardBackgroundColor(ContextCompat.getColor(context, song.isChecked() ? selectedColor : unselectedColor));
                }
                else {
                    // Playback runs only when a play listener is set; the shuffle preference is
                    // cleared before TrackPlayer is built with this row's adapter position.
                    if (listener != null) {
                        listener.onPlayRequested();

                        settings.putBoolean(Prefs.shuffle, false);
                        TrackPlayer trackPlayer = new TrackPlayer(context, getAdapterPosition());
                        trackPlayer.play();
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The first long press reports the start of selection before its own toggle is
            // reported.
            if (selectedCount == 0) actionCallback.onSelectionStarted();
            if (song.isChecked()) {
                song.setChecked(false);
                selectedCount--;
                actionCallback.onSelectionToggled(selectedCount, song.getId(), false, songs.get(getAdapterPosition()));
            }
            else {
                song.setChecked(true);
                selectedCount++;
                actionCallback.onSelectionToggled(selectedCount, song.getId(), true, songs.get(getAdapterPosition()));
            }
            card.setCardBackgroundColor(ContextCompat.getColor(context, song.isChecked() ? selectedColor : unselectedColor));
            // Returning true consumes the long press so the card's click handler does not also
            // run.
            return true;
        }
    }

    /**
     * The position must be valid for songs; only that one row is animated out rather than the
     * whole list rebound.
     */
    public void removeItem(int position) {
        songs.remove(position);
        notifyItemRemoved(position);
    }

}
