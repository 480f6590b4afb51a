/*
 * Lists artists by name in cards. Tapping a card builds an ItemFragment with the artist's id and
 * name and the artist action, hands it to the FragmentListener, and then shows it in the drawer
 * layout when the context is XMusicActivity. The click handler is set in onBindViewHolder, so each
 * rebind replaces it with one tied to the new row's position. The most recently opened fragment is
 * kept in a field. setFragmentListener must run before a tap, because the listener is called
 * without a null check.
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
import com.brilalor.musicplayer.model.Artist;
import com.brilalor.musicplayer.fragment.ItemFragment;
import com.brilalor.musicplayer.listener.FragmentListener;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter {
      ArrayList<Artist> artists;
     Context context;
    private FragmentListener listener;
    private ItemFragment fragment;
    public ArtistAdapter(FragmentActivity context, ArrayList<Artist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArtistViewHolder mHolder = (ArtistViewHolder) holder;
        mHolder.nameText.setText(artists.get(position).getName());
        // setOnClickListener replaces any earlier handler, so a recycled card opens only the
        // artist from its latest bind.
        mHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArtistSongs(artists.get(position));

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artistx_name_raw, parent, false);
        return new ArtistViewHolder(view,context);
    }
    private void openArtistSongs(Artist artist){
        fragment = new ItemFragment();
        Bundle bundle = new Bundle();
        fragment.setFragmentCallback(new XMusicActivity.FragmentCallback() {
        });
        // Keys and the action value are ItemFragment constants, and no image path is passed for
        // artists.
        bundle.putLong(ItemFragment.KEY_ID, artist.getId());
        bundle.putString(ItemFragment.KEY_NAME, artist.getName());
        bundle.putString(ItemFragment.KEY_ACTION, ItemFragment.ACTION_ARTIST);
        fragment.setArguments(bundle);
        listener.openFragment(fragment);
        showFragment(R.id.rlDrawerLayout,fragment);



    }
    public void showFragment(int r_id, Fragment fragment) {
        // Does nothing when the context is null or is not an XMusicActivity.
        if (context == null) return;
        if (context instanceof XMusicActivity) {
            ((XMusicActivity) context).showFragment(r_id, fragment);
        }
    }

    public void setFragmentListener(FragmentListener listener) {
        this.listener = listener;
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView artImage;
        CardView cardView;

        ArtistViewHolder(View itemView, Context context) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            artImage = (ImageView) itemView.findViewById(R.id.artist_art_card);
            cardView = (CardView) itemView.findViewById(R.id.artist_list_card);
        }

    }
}
