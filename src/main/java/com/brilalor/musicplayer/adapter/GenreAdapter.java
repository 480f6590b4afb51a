/*
 * Lists genres by name. A card tap builds an ItemFragment with the genre id, name and genre
 * action, gives it to the FragmentListener, and then shows it in the drawer layout through
 * XMusicActivity. As in the artist list, the click handler is created on each bind and captures
 * that bind's position. setListener must be called first, as the listener is used without a null
 * check.
 */
package com.brilalor.musicplayer.adapter;

import android.content.Context;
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

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.model.Genre;
import com.brilalor.musicplayer.fragment.ItemFragment;
import com.brilalor.musicplayer.listener.FragmentListener;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter {
    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    ArrayList<Genre> genres;
    Context context;
    private FragmentListener listener;
    public GenreAdapter(FragmentActivity context, ArrayList<Genre> genres ){
        this.context = context;
        this.genres = genres;
    }


    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
        genreViewHolder.nameText.setText(genres.get(position).getName());
        // Each bind replaces the card's handler, so the card opens the genre at the position given
        // to this bind.
        genreViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openGenreSongs(genres.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.genere_x_raw, parent, false);
        return new GenreViewHolder(view, context);

    }

    private void openGenreSongs(Genre genre) {
        ItemFragment itemFragment = new ItemFragment();
        Bundle bundle = new Bundle();
        itemFragment.setFragmentCallback(new XMusicActivity.FragmentCallback() {
        });
        // Genre id, name and action use the ItemFragment key constants, and no image path is sent.
        bundle.putLong(ItemFragment.KEY_ID, genre.getId());
        bundle.putString(ItemFragment.KEY_NAME, genre.getName());
        bundle.putString(ItemFragment.KEY_ACTION, ItemFragment.ACTION_GENRE);
        itemFragment.setArguments(bundle);
        listener.openFragment(itemFragment);
        showFragment(R.id.rlDrawerLayout,itemFragment);

    }
    public void showFragment(int r_id, Fragment fragment) {
        // Showing is skipped without error when the context is missing or is another activity
        // type.
        if (context == null) return;
        if (context instanceof XMusicActivity) {
            ((XMusicActivity) context).showFragment(r_id, fragment);
        }
    }

    class GenreViewHolder extends RecyclerView.ViewHolder  {

        TextView nameText;
        ImageView artImage;
        CardView cardView;

        GenreViewHolder(View itemView, Context context) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            artImage = (ImageView) itemView.findViewById(R.id.ivGenerArt);
            cardView = (CardView) itemView.findViewById(R.id.cvGenerXList);
        }

    }

}
