/*
 * Exercises the music screen's library tabs with three seeded tracks: ann and bob in folder Road,
 * and cat in Home, spread over artists, albums and genres so that each item page must pick out a
 * distinct pair. The helpers advance the main looper's fake clock, because a tab's list loads two
 * seconds after its page opens, and find the list on the page currently shown. checkTab drives one
 * tab: it compares the item names, opens an item page, checks that page's header, song count and
 * songs, plays its last song, and goes back. The playlist tests use raw touch events so that a tap
 * and a long press can be told apart.
 */
package com.brilalor.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.MyApplication;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.musicplayer.util.Prefs;
import com.brilalor.testing.TestMedia;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
    private MediaPlayer player;
    private long ann;
    private long bob;
    private long cat;

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Marking the app as opened before keeps XMusicActivity from sending it to the first-run
        // permission screen.
        Prefs.getInstance(TestMedia.context()).putBoolean(Prefs.openedBefore, true);
        // Every MediaPlayer created from here on replaces player, so checkPlays sees the most
        // recent one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        ann = TestMedia.audio("Road", "ann.mp3", "Ann", "Alpha", "Jazz", 60_000);
        bob = TestMedia.audio("Road", "bob.mp3", "Bob", "Alpha", "Rock", 60_000);
        cat = TestMedia.audio("Home", "cat.mp3", "Bob", "Beta", "Rock", 60_000);
    }

    private static XMusicActivity musicScreen() {
        Intent intent = new Intent(TestMedia.context(), XMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        XMusicActivity activity = Robolectric.buildActivity(XMusicActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RecyclerView tab(XMusicActivity activity, int index, int list) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // Two seconds of fake time covers the delayed load of the newly selected page.
        idle(2000);
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            View found = page.getView() == null ? null : page.getView().findViewById(list);
            // Pages other than the shown one can still hold views; isMenuVisible is the check that
            // takes only the current page's list.
            if (found != null && page.isMenuVisible()) {
                return (RecyclerView) found;
            }
        }
        throw new AssertionError("no list shown");
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads attached children rather than adapter items, so only rows laid out on screen are
        // named.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static String count(View page) {
        return ((TextView) page.findViewById(R.id.tvSongCount)).getText().toString();
    }

    private static View itemPage(XMusicActivity activity) {
        idle(0);
        // Item pages are added under this tag; idle(0) first lets the pending fragment transaction
        // run.
        return activity.getSupportFragmentManager().findFragmentByTag("XMainFragment").getView();
    }

    private void checkPlays(XMusicActivity activity, RecyclerView songs, int row, long id) {
        songs.getChildAt(row).performClick();
        assertEquals(id, activity.getController().currentSongId);
        assertTrue(player.isPlaying());
    }

    private void checkTab(XMusicActivity activity, int index, int list, List<String> items, String item,
                          List<String> songTitles, long lastSong) {
        RecyclerView rows = tab(activity, index, list);
        assertEquals(items, names(rows));
        rows.getChildAt(items.indexOf(item)).performClick();
        View page = itemPage(activity);
        assertEquals(item, ((TextView) page.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals(songTitles.size() + " Songs", count(page));
        RecyclerView songs = page.findViewById(R.id.rvItemSongs);
        assertEquals(songTitles, names(songs));
        // The remove-from-playlist button stays hidden on folder, artist, album and genre pages,
        // unlike on playlist pages.
        assertEquals(View.GONE, songs.getChildAt(0).findViewById(R.id.ibDeletePlayList).getVisibility());
        // Playing the last listed song shows that the rows carry their own track ids; for example,
        // the Road folder's second row must play bob.
        checkPlays(activity, songs, songTitles.size() - 1, lastSong);
        activity.onBackPressed();
        idle(0);
    }

    @Test
    public void eachTabListsItsItemsAndAnItemPageHoldsAndPlaysOnlyItsSongs() {
        // dan sits in a subfolder of Road, so the folders tab lists it as Live, and the Road page
        // still holds only ann and bob.
        TestMedia.audio("Road/Live", "dan.mp3", "Dan", "Gamma", "Pop", 60_000);
        XMusicActivity activity = musicScreen();
        // Captured before leaving the tab, so the later null check looks at the folders list
        // created when the screen opened.
        RecyclerView early = activity.findViewById(R.id.rvXFolders);
        ((ViewPager) activity.findViewById(R.id.vpMusic)).setCurrentItem(3, false); // leaves the folders tab early
        idle(2000);
        assertNull(early.getAdapter()); // its load, due two seconds after it opened, was dropped
        // Each call gives the tab index, its list id, the sorted items, the item to open, that
        // item's songs, and the id its last song must play.
        checkTab(activity, 1, R.id.rvXFolders, asList("Home", "Live", "Road"), "Road", asList("ann", "bob"), bob);
        checkTab(activity, 2, R.id.rvArtist, asList("Ann", "Bob", "Dan"), "Bob", asList("bob", "cat"), cat);
        checkTab(activity, 3, R.id.rvAlbums, asList("Alpha", "Beta", "Gamma"), "Alpha", asList("ann", "bob"), bob);
        checkTab(activity, 4, R.id.rvGenres, asList("Jazz", "Pop", "Rock"), "Rock", asList("bob", "cat"), cat);
    }

    private static void touch(RecyclerView list, int row, long holdMs) {
        View child = list.getChildAt(row);
        // Touches one pixel inside the row's top-left corner so that the events land on that row.
        float x = child.getLeft() + 1;
        float y = child.getTop() + 1;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the down event for holdMs of looper time decides the gesture: 0 gives a tap,
        // while 1000 outlasts the platform's long-press timeout.
        idle(holdMs);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    @Test
    public void playlistsShowOnceOpenPlayTakeOutAndDelete() {
        // A comma-separated name puts the tracks into each named playlist: Mix and Trip both get
        // ann and bob, and then Mix also gets cat.
        MyApplication.musicPlayer.addTracksToPlaylists("Mix,Trip", new long[]{ann, bob});
        MyApplication.musicPlayer.addTracksToPlaylists("Mix", new long[]{cat});
        XMusicActivity activity = musicScreen();
        RecyclerView playlists = tab(activity, 5, R.id.rvPlaylists);
        assertEquals(asList("Mix", "Trip"), names(playlists));
        // Two names, even though Mix was written twice, so each playlist is listed once.
        assertEquals(2, MyApplication.musicPlayer.getAllPlaylistNames().size());

        touch(playlists, 0, 0);
        View page = itemPage(activity);
        assertEquals("3 Songs", count(page));
        RecyclerView songs = page.findViewById(R.id.rvItemSongs);
        checkPlays(activity, songs, 1, bob);
        assertEquals(View.VISIBLE, songs.getChildAt(0).findViewById(R.id.ibDeletePlayList).getVisibility());
        // Taking out row 0 removes ann and leaves Mix as bob then cat, in the same order.
        songs.getChildAt(0).findViewById(R.id.ibDeletePlayList).performClick();
        idle(0);
        assertEquals(asList(bob, cat), MyApplication.musicPlayer.getPlaylistTrackIds("Mix"));
        assertEquals(asList("bob", "cat"), names(songs));
        assertEquals("2 Songs", count(page));
        activity.onBackPressed();
        idle(0);

        // A long press on Trip asks for confirmation, and OK deletes the whole playlist.
        touch(playlists, 1, 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInfoOk).performClick();
        idle(0);
        assertEquals(asList("Mix"), names(playlists));
        assertEquals(1, MyApplication.musicPlayer.getPlaylistNames().size());
    }

    @Test
    public void takingOutTheLastSongEndsThePlaylistAndCancelKeepsOne() {
        MyApplication.musicPlayer.addTracksToPlaylists("Solo,Trip", new long[]{ann});
        XMusicActivity activity = musicScreen();
        RecyclerView playlists = tab(activity, 5, R.id.rvPlaylists);
        // Cancelling the delete prompt for Trip must keep that playlist.
        touch(playlists, 1, 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInfoCancle).performClick();
        touch(playlists, 0, 0);
        RecyclerView songs = itemPage(activity).findViewById(R.id.rvItemSongs);
        // Removing Solo's only song ends that playlist, so after going back only Trip is listed,
        // still holding ann.
        songs.getChildAt(0).findViewById(R.id.ibDeletePlayList).performClick();
        activity.onBackPressed();
        idle(0);
        assertEquals(asList("Trip"), names(playlists));
        assertEquals(asList(ann), MyApplication.musicPlayer.getPlaylistTrackIds("Trip"));
    }
}
