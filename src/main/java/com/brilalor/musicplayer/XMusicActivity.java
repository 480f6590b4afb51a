/*
 * Runs the music screen: it builds the tab pager, wires the toolbar, search and selection-bar
 * buttons, and holds the selection, song lists and player that the song pages reach by casting
 * their activity to this class. onCreate sends a first-time user to PermissionSetupActivity before
 * any view exists. Song-list callbacks fill selectedIds and selectedItems; the add-to-playlist
 * dialog uses them, and clearSelection empties them. songAdapter points at the song list being
 * shown, and mainSongAdapter keeps the tab's callback while search is open so that back can
 * restore it. Playlist edits are announced to a single registered OnPlaylistChangedListener.
 */
package com.brilalor.musicplayer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.InfoDialog;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.MyApplication;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.font.FontHelper;
import com.brilalor.musicplayer.adapter.MainPagerAdapter;
import com.brilalor.musicplayer.adapter.PlaylistAdapter;
import com.brilalor.musicplayer.fragment.MusicSearchFragment;
import com.brilalor.musicplayer.listener.OnPlaylistChangedListener;
import com.brilalor.musicplayer.listener.SelectionListener;
import com.brilalor.musicplayer.listener.ServiceCallback;
import com.brilalor.musicplayer.model.Folder;
import com.brilalor.musicplayer.model.Song;
import com.brilalor.musicplayer.util.Prefs;

import java.util.ArrayList;

/**
 * The music screen: six tab pages, a selection bar for the song lists, the search layout and the
 * equalizer button. A user who has not passed PermissionSetupActivity yet is sent there first.
 */
public class XMusicActivity extends MusicHostActivity implements SelectionListener {

    public String[] tabTitles = {"Songs", "Folders", "Artists", "Albums", "Genres", "Playlists"};
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Ids of the checked songs in the order they were checked; showAddToPlaylistDialog copies them
     * into a long array in that same order.
     */
    ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * Kept in step with selectedIds: each toggle adds or removes in both lists.
     */
    ArrayList<Song> selectedItems = new ArrayList<>();
    /**
     * Created in onCreate and shared by the equalizer button, onSongsLoaded, stopPlayback and
     * ItemFragment, which reaches it through getMusicService.
     */
    XMusicController player;
    /**
     * The callback of the song list that is shown: the songs tab, or the search list while it is
     * open.
     */
    ServiceCallback songAdapter;
    /**
     * Holds the tab's callback while the search list is open, so onBackPressed can put it back
     * into songAdapter.
     */
    ServiceCallback mainSongAdapter;
    View selectionBar;
    View toolbar;
    TabLayout titleBar;
    View searchLayout;
    ViewPager fragmentContainer;
    View menuButton;
    View searchButton;
    View backButton;
    TextView selectedCountText;
    /**
     * The loaded songs; onSongsLoaded turns them into the queue only while no queue is set.
     */
    ArrayList<Song> allSongs = new ArrayList<>();
    /**
     * Replaced by reference in setPlayingQueue, so it may be the same list object that a song page
     * still edits.
     */
    ArrayList<Song> playingQueue = new ArrayList<>();
    /**
     * Holds one listener; a later setPlaylistChangedListener replaces the earlier one.
     */
    OnPlaylistChangedListener playlistListener;

    /**
     * Handed by the adapters to each ItemFragment they open.
     */
    public interface FragmentCallback {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag counts as false, so a fresh install goes to setup; the return stops
        // onCreate before setContentView, so none of the view fields are set on that path.
        if (!prefs.getBoolean(Prefs.openedBefore, false)) {
            startActivity(new Intent(this, PermissionSetupActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_x_music);
        selectionBar = findViewById(R.id.llSelectionBar);
        toolbar = findViewById(R.id.rlToolbar);
        titleBar = findViewById(R.id.tabLayout);
        searchLayout = findViewById(R.id.flSearch);
        fragmentContainer = findViewById(R.id.vpMusic);
        menuButton = findViewById(R.id.ivMenu);
        searchButton = findViewById(R.id.ivSearch);
        backButton = findViewById(R.id.ivBack);
        selectedCountText = findViewById(R.id.tvSelectedCount);
        // The controller is created before any button or page can ask for it.
        player = new XMusicController(this);

        // The adapter is set before setupWithViewPager, which builds one tab per page from the
        // adapter's titles; applyFontToTabs then styles the tabs that now exist.
        fragmentContainer.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        titleBar.setupWithViewPager(fragmentContainer);
        FontHelper.applyFontToTabs(this, titleBar);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's callback is saved first because, while search is open, songAdapter is
                // meant to be the search list's callback.
                mainSongAdapter = songAdapter;
                showSearchView(XMusicActivity.this);
                // The tag is the key onBackPressed uses to find this fragment and remove it.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flSearch, new MusicSearchFragment(), "XSearchMusic_Fragment")
                        .commit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEqualizerDialog(XMusicActivity.this, player);
            }
        });
        findViewById(R.id.ivCloseSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        findViewById(R.id.tvDeleteSelected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(XMusicActivity.this);
            }
        });
        findViewById(R.id.tvAddToPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddToPlaylistDialog();
            }
        });
        // The permission is requested last, once every view and listener is in place.
        requestStoragePermission(this);
    }

    @Override
    public void onBackPressed() {
        // The search closes first; then the back stack gives up an opened item page, then the
        // screen closes.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // The views come back first, then the tab's callback, so a later clearSelection
            // reaches the tab list and not the closed search list.
            restoreMainView(this);
            songAdapter = mainSongAdapter;
            Fragment search = getSupportFragmentManager().findFragmentByTag("XSearchMusic_Fragment");
            // A commit is carried out later, not at once, so a quick back can find no fragment
            // under the tag; then only the views and the callback are restored.
            if (search != null) {
                getSupportFragmentManager().beginTransaction().remove(search).commit();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectionStarted() {
        // The selection bar takes the place of both the toolbar and the tabs until clearSelection
        // swaps them back.
        selectionBar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onSelectionToggled(int count, long id, boolean selected, Song song) {
        if (selected) {
            selectedIds.add(id);
            selectedItems.add(song);
        } else {
            // Long.valueOf makes remove drop the first equal id; a bare long would select the
            // remove-by-index overload.
            selectedIds.remove(Long.valueOf(id));
            selectedItems.remove(song);
        }
        selectedCountText.setText(String.valueOf(count));
        // Unchecking the last song ends selection mode in the same way as the close button does.
        if (count == 0) {
            clearSelection();
        }
    }

    /**
     * Ends the selection the way the delete dialog's cancel does.
     */
    void clearSelection() {
        selectedIds.clear();
        selectedItems.clear();
        selectionBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        // The shown list is told last, after the bars are restored, so that it can drop its own
        // check marks.
        songAdapter.onSelectionCleared();
    }

    /**
     * Lists the existing playlists with a check box each, plus a field for a new name. OK stores
     * every selected song in every chosen playlist.
     */
    void showAddToPlaylistDialog() {
        final InfoDialog dialog = new InfoDialog(this);
        dialog.show();
        dialog.setTitleText("Add to playlist");
        dialog.hideMessage();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_x_playlist, null);
        final ArrayList<Folder> playlists = MyApplication.musicPlayer.getPlaylistNames();
        RecyclerView recyclerView = view.findViewById(R.id.rvPlaylists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlaylistAdapter(this, playlists));
        final EditText nameField = view.findViewById(R.id.etPlaylistName);
        dialog.setCustomView(view);
        dialog.setButtonListener(new InfoDialog.ButtonListener() {
            @Override
            public void onOkClick() {
                // The typed name comes first, then each checked playlist joined by commas: typing
                // "Road" and checking "Gym" and "Chill" gives "Road,Gym,Chill", while checking
                // only "Gym" gives "Gym".
                String names = nameField.getText().toString().trim();
                for (Folder playlist : playlists) {
                    if (playlist.isSelected()) {
                        names += (names.isEmpty() ? "" : ",") + playlist.getName();
                    }
                }
                // With no name typed and nothing checked, the dialog stays open and nothing is
                // stored.
                if (names.isEmpty()) {
                    return;
                }
                // The boxed ids are copied into a primitive array for addTracksToPlaylists,
                // keeping the order of selection.
                long[] ids = new long[selectedIds.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = selectedIds.get(i);
                }
                MyApplication.musicPlayer.addTracksToPlaylists(names, ids);
                // Listeners refresh before the selection is cleared, and the dialog closes only
                // after both steps.
                notifyPlaylistChanged();
                clearSelection();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
    }

    public void setPlaylistChangedListener(OnPlaylistChangedListener listener) {
        this.playlistListener = listener;
    }

    public void notifyPlaylistChanged() {
        if (playlistListener != null) {
            playlistListener.onPlaylistChanged();
        }
    }

    public XMusicController getController() {
        return player;
    }

    /**
     * Returns the same controller as getController.
     */
    public XMusicController getMusicService() {
        return player;
    }

    public ArrayList<Song> getPlayingQueue() {
        return playingQueue;
    }

    /**
     * Stores the caller's list itself, so ItemFragment's later removals from its songs list also
     * change the queue.
     */
    public void setPlayingQueue(ArrayList<Song> songs) {
        this.playingQueue = songs;
    }

    public void setAllSongs(ArrayList<Song> songs) {
        this.allSongs = songs;
    }

    /**
     * The loaded songs become the queue while none is set.
     */
    public void onSongsLoaded() {
        // Applies only while the queue is empty, so a queue already chosen on an item page is not
        // replaced by a later load.
        if (playingQueue.isEmpty()) {
            setPlayingQueue(allSongs);
            // The queue and the controller are given the same list object.
            player.setSongList(allSongs);
        }
    }

    /**
     * Song lists register here; this is the callback that clearSelection notifies.
     */
    public void setServiceCallback(ServiceCallback callback) {
        this.songAdapter = callback;
    }

    public void stopPlayback() {
        player.stop();
    }
}
