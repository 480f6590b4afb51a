/*
 * Supplies the six pages of the main pager in a fixed order: songs, folders, artists, albums,
 * genres and playlists. Each page's title is read from the activity's tabTitles array at the same
 * index. Fragments come from each class's newInstance factory, and any index outside 0 to 5 falls
 * back to the song list.
 */
package com.brilalor.musicplayer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.musicplayer.fragment.AlbumFragment;
import com.brilalor.musicplayer.fragment.ArtistFragment;
import com.brilalor.musicplayer.fragment.FolderFragment;
import com.brilalor.musicplayer.fragment.GenreFragment;
import com.brilalor.musicplayer.fragment.MusicListFragment;
import com.brilalor.musicplayer.fragment.PlaylistsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    XMusicActivity activity;
    public MainPagerAdapter(XMusicActivity activity, FragmentManager fm) {

        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Keep this 6 equal to the cases handled in getItem; getPageTitle indexes activity.tabTitles
        // up to position 5.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if tabTitles holds fewer entries than getCount returns.
        return activity.tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MusicListFragment.newInstance();
            case 1:
                return FolderFragment.newInstance();
            case 2:
                return ArtistFragment.newInstance();
            case 3:
                return AlbumFragment.newInstance();
            case 4:
                return GenreFragment.newInstance();
            case 5:
                return PlaylistsFragment.newInstance();
            default:
                return MusicListFragment.newInstance();
        }
    }
}
