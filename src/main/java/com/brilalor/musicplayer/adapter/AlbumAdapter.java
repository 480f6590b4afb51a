/*
 * Shows albums as a grid of cards, each with the album name and album art that Glide loads from a
 * media store art URI built from the album id. Each holder remembers the album bound to it. A card
 * tap builds an ItemFragment for that album, with the id, name, art path and an "Albums" action as
 * arguments. The fragment goes first to the FragmentListener, then to XMusicActivity.showFragment
 * when the context is that activity. setListener must be called before any card is tapped, because
 * the listener is used without a null check.
 */
package com.brilalor.musicplayer.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.model.Album;
import com.brilalor.musicplayer.fragment.ItemFragment;
import com.brilalor.musicplayer.listener.FragmentListener;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {
    ArrayList<Album> albums;
     private final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
     Context context;
    private FragmentListener listener;
    public AlbumAdapter(FragmentActivity context, ArrayList<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The art URI for this row's album, turned into a string for Glide to load.
        String albumArt = ContentUris.withAppendedId(albumArtUri, albums.get(position).getId()).toString();
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        albumViewHolder.nameText.setText(albums.get(position).getName());
        DrawableTypeRequest<String> load = Glide.with(context).load(albumArt);
        load.centerCrop();
        load.crossFade();
        load.into(albumViewHolder.artImage);
        // Stored on the holder so a later tap opens the album now shown, even after the holder has
        // been recycled from another row.
        albumViewHolder.album = albums.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xgrid_raw, parent, false);
        return new AlbumViewHolder(view, context);
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView artImage;
        TextView nameText;
        Album album;
        CardView cardView;

        AlbumViewHolder(View itemView, Context context) {
            super(itemView);
            artImage = (ImageView) itemView.findViewById(R.id.ivHolder);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            cardView = (CardView) itemView.findViewById(R.id.cvGrid);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openAlbumSongs(album);
        }

        private void openAlbumSongs(Album album) {
            final ItemFragment fragment = new ItemFragment();


            Bundle args = new Bundle();
            fragment.setFragmentCallback(new XMusicActivity.FragmentCallback() {
            });
            // Arguments use literal keys here, and Action is the fixed string "Albums".
            args.putLong("ID", album.getId());
            args.putString("Name", album.getName());
            args.putString("Imagepath", album.getPath());
            args.putString("Action", "Albums");
            fragment.setArguments(args);
            // The same fragment goes to the listener first and is then also shown in the drawer
            // layout container.
            listener.openFragment(fragment);
            showFragment(R.id.rlDrawerLayout,fragment);

        }

        public void showFragment(int r_id, Fragment fragment) {
            // Does nothing unless the context is an XMusicActivity.
            if (context == null) return;
            if (context instanceof XMusicActivity) {
                ((XMusicActivity) context).showFragment(r_id, fragment);
            }
        }

    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }
}
