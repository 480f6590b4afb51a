/*
 * Shows songs with title, artist, album art and a like button, and supports a multi-select mode
 * alongside tap-to-play. Likes are stored through MyApplication.musicPlayer and copied into each
 * Song's selected flag on bind. Selection uses the Song's checked flag and the adapter's
 * selectedCount. A long press starts or extends a selection and reports each change to the
 * activity as SelectionListener; while selectedCount is positive, taps toggle rows instead of
 * playing them. Otherwise a tap notifies the OnPlayRequestListener, turns shuffle off and plays
 * from the tapped position through TrackPlayer.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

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

public class MusicAdapter extends RecyclerView.Adapter {
    /**
     * Number of checked songs; zero means no selection is active. It is public, and both click
     * handlers change it in step with each Song's checked flag.
     */
    public int selectedCount = 0;
    ArrayList<Song> songs;
    private Context context;
    private OnPlayRequestListener listener;
    private SelectionListener selectionListener;
    /**
     * Colour resource ids, resolved with ContextCompat when applied to a card.
     */
    private int selectedColor = R.color.silver;
    private int unselectedColor = android.R.color.transparent;

    Prefs prefs;
    public MusicAdapter(FragmentActivity context, ArrayList<Song> songs) {
        // The activity must implement SelectionListener, or this cast throws ClassCastException.
        this.selectionListener = ((SelectionListener) context);
        this.context = context;
        this.prefs = Prefs.getInstance(context);
        this.songs = songs;
    }

    public void setListener(OnPlayRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Song song = songs.get(position);
        String name = song.getTitle();
        String artist = song.getArtist();

        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        viewHolder.nameText.setText(name);
        viewHolder.artistText.setText(artist);

        Uri uri = song.getAlbumArt();
        DrawableTypeRequest<Uri> load = Glide.with(context).load(uri);
        load.centerCrop();
        load.crossFade();
        load.into(viewHolder.artImage);

        // The player's liked set decides the icon. The Song's selected flag is rewritten from it
        // on every bind so the like button handler can read it.
        if (MyApplication.musicPlayer.isLiked(song.getId())) {
            song.setSelected(true);
            viewHolder.likeButton.setImageResource(R.drawable.ic_liked);
        } else {
            song.setSelected(false);
            viewHolder.likeButton.setImageResource(R.drawable.ic_like);
        }

        // Only the colour depends on selection. Setting it on every bind stops a recycled card
        // keeping another row's highlight.
        viewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, song.isChecked() ? selectedColor : unselectedColor));
        viewHolder.song = song;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x_music_raw, parent, false);
        return new MusicViewHolder(view, context);
    }

    /**
     * position must be a valid index into songs. This is the same list object passed to the
     * constructor, so its holder sees the removal too.
     */
    public void removeItem(int position) {
        songs.remove(position);
        notifyItemRemoved(position);
    }

    class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private Context context;

        ImageView artImage;

        TextView nameText;

        TextView artistText;

        ImageButton likeButton;
        CardView cardView;
        Song song;
        MusicViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            artImage = (ImageView) itemView.findViewById(R.id.ivArt);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            artistText = (TextView) itemView.findViewById(R.id.tvArtist);
            likeButton = (ImageButton) itemView.findViewById(R.id.ibLike);
            cardView = (CardView) itemView.findViewById(R.id.cvMusicList);
            likeButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A like tap flips the song between liked and not liked in the player, and updates the
            // icon and the flag to match.
            if (v.getId() == likeButton.getId()) {
                if (song.isSelected()) {
                    MyApplication.musicPlayer.removeLiked(song.getId());
                    likeButton.setImageResource(R.drawable.ic_like);
                    song.setSelected(false);
                } else {
                    MyApplication.musicPlayer.addLiked(song.getId());
                    likeButton.setImageResource(R.drawable.ic_liked);
                    song.setSelected(true);
                }
            } else if (v.getId() == cardView.getId()) {
                // While a selection is active, a tap toggles the item instead of playing it
                if (selectedCount > 0 && selectedCount <= songs.size()) {
                    // Example: with three songs and one checked, tapping an unchecked row checks
                    // it, raises selectedCount to 2 and reports (2, id, true, song).
                    if (song.isChecked()) {
                        song.setChecked(false);
                        selectedCount--;
                        selectionListener.onSelectionToggled(selectedCount, song.getId(), false,songs.get(getAdapterPosition()));
                    } else {
                        song.setChecked(true);
                        selectedCount++;
                        selectionListener.onSelectionToggled(selectedCount, song.getId(), true,songs.get(getAdapterPosition()));
                    }
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, song.isChecked() ? selectedColor : unselectedColor));
                } else {
                    // With no listener set, a tap outside selection does nothing.
                    if (listener != null) {
                        listener.onPlayRequested();
                        // Shuffle is cleared in preferences before TrackPlayer starts at the
                        // tapped adapter position.
                        prefs.putBoolean(Prefs.shuffle, false);
                        new TrackPlayer(context, getAdapterPosition()).play();
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // onSelectionStarted fires only on a long press while the count is still zero; later
            // long presses just toggle.
            if (selectedCount == 0) {
                selectionListener.onSelectionStarted();
            }
            if (song.isChecked()) {
                song.setChecked(false);
                selectedCount--;
                selectionListener.onSelectionToggled(selectedCount, song.getId(), false,songs.get(getAdapterPosition()));
            } else {
                song.setChecked(true);
                selectedCount++;
                selectionListener.onSelectionToggled(selectedCount, song.getId(), true,songs.get(getAdapterPosition()));
            }
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, song.isChecked() ? selectedColor : unselectedColor));
            // Returning true consumes the long press, so the card's click handler does not also
            // fire.
            return true;
        }

    }
}
