/*
 * Covers the music screen's own features under Robolectric: first-run permission setup, the songs
 * tab with art, likes and playback, the short-song filter, multi-select with playlist adds and
 * deletes, the add-to-playlist dialog's ticks, search, and the equalizer dialog. music() marks the
 * app as opened before and opens the screen through the gallery's music button. list, row and
 * texts lay out a RecyclerView in an activity or a dialog and read bound rows by adapter position.
 * Playback is checked through the controller's private MediaPlayer, and deletes through the file
 * under Music/ and the media store rows.
 */
package com.brilalor.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.MyApplication;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VidGalleryActivity;
import com.brilalor.mediastore.MediaStoreStandIn;
import com.brilalor.musicplayer.util.MediaUtils;
import com.brilalor.musicplayer.util.Prefs;
import com.brilalor.testing.DeviceEqualizer;
import com.brilalor.testing.TestMedia;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Before
    public void setUp() throws Exception {
        // Glide keeps a static instance; clearing it stops an instance built in an earlier test
        // from carrying over.
        clear(Glide.class, "glide");
        TestMedia.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Setting a field on a null target works only for static fields.
        field.set(null, null);
    }

    private static Prefs prefs() {
        return Prefs.getInstance(TestMedia.context());
    }

    private static Intent fromGallery() {
        Intent intent = new Intent(TestMedia.context(), VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES");
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, intent).setup().get();
        gallery.findViewById(R.id.mplayer).performClick();
        return shadowOf(gallery).getNextStartedActivity();
    }

    private static XMusicActivity open(Intent intent) {
        XMusicActivity music = Robolectric.buildActivity(XMusicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return music;
    }

    private static XMusicActivity music() {
        // Without this flag the screen would send the user to permission setup first.
        prefs().putBoolean(Prefs.openedBefore, true);
        return open(fromGallery());
    }

    private static RecyclerView list(Object screen, int id) {
        // Accepts either an activity or a dialog, so the same helpers can read lists inside
        // dialogs.
        RecyclerView list = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        list.requestLayout(); // without it the search list binds no rows after its results change
        return TestMedia.laidOut(list);
    }

    private static View row(Object screen, int id, int position) {
        // Works only for bound rows, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        return list(screen, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(Object screen, int id, int textId) {
        RecyclerView list = list(screen, id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<Integer> shown(Activity activity, int... ids) {
        List<Integer> shown = new ArrayList<>();
        for (int id : ids) {
            shown.add(activity.findViewById(id).getVisibility());
        }
        return shown;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static int likeIcon(View row) {
        // Compares by the resource id the drawable was created from, for example ic_like versus
        // ic_liked.
        return shadowOf(((ImageView) row.findViewById(R.id.ibLike)).getDrawable()).getCreatedFromResId();
    }

    private static boolean playing(XMusicActivity music) throws Exception {
        // The controller keeps its player private, so the test reads it by reflection.
        Field field = XMusicController.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return ((MediaPlayer) field.get(music.getController())).isPlaying();
    }

    private static File stored(String name) {
        // The path where the tests check whether a song's file still exists after a delete.
        return new File(TestMedia.context().getExternalFilesDir(null).getParentFile(), "Music/" + name);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with a 10 ms sleep, about two seconds in all, and idles the main
        // looper between checks so that work posted back from real background threads is handled.
        // It fails if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SearchView search(XMusicActivity music) {
        music.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return music.findViewById(R.id.sv_search);
    }

    private static void type(XMusicActivity music, SearchView search, String query, String... titles) throws Exception {
        boolean[] published = {false};
        // onChanged marks that the filter has published its results, so the wait ends only once
        // the new result set reaches the adapter, not merely when the query is set.
        list(music, R.id.rlXSearchMusic).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                published[0] = true;
            }
        });
        search.setQuery(query, false);
        waitFor(() -> published[0]);
        assertEquals(asList(titles), texts(music, R.id.rlXSearchMusic, R.id.tvName));
    }

    @Test
    public void galleryOpensMusicThroughFirstRunSetupWithSixTabs() {
        Intent intent = fromGallery();
        // The intent is taken while permission is still granted; then storage access is denied and
        // the first-run flag cleared, so opening the music screen must detour through setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        prefs().putBoolean(Prefs.openedBefore, false);
        XMusicActivity first = Robolectric.buildActivity(XMusicActivity.class, intent).setup().get();
        // The music screen finishes itself at once and starts the permission setup screen.
        assertTrue(first.isFinishing());
        PermissionSetupActivity setup = Robolectric.buildActivity(PermissionSetupActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        // Setup asks for the read permission and nothing else.
        assertEquals(asList(READ), asList(shadowOf(setup).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        // The result is delivered by hand; a grant stores the opened-before flag and starts the
        // music screen again.
        setup.onRequestPermissionsResult(0, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs().getBoolean(Prefs.openedBefore, false));
        XMusicActivity music = open(shadowOf(setup).getNextStartedActivity());
        assertFalse(music.isFinishing());
        TabLayout tabs = music.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(asList("Songs", "Folders", "Artists", "Albums", "Genres", "Playlists"), titles);
    }

    @Test
    public void songsTabListsLongSongsWithArtLikesAndPlays() throws Exception {
        File art = TestMedia.file("Art", "dawn.png", 0);
        try (FileOutputStream out = new FileOutputStream(art)) {
            // An 8x8 PNG written to the art file gives the song real album art to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = MediaStoreStandIn.addAudio(TestMedia.context(), TestMedia.file("Music", "Morning.mp3", 2048), "Ann", "Dawn", "Pop", 200_000, art);
        // Makes the song's URI playable for its 200-second length, so tapping it starts playback.
        TestMedia.playable(uri.toString(), 200_000);
        long song = Long.parseLong(uri.getLastPathSegment());
        // Beep lasts 900 ms, under the short-song threshold, so only Morning is listed.
        TestMedia.audio("Music", "Beep.mp3", "Bob", "Dawn", "Pop", 900);
        XMusicActivity music = music();
        assertEquals(asList("Morning"), texts(music, R.id.rlXMusic, R.id.tvName));
        assertEquals(asList("Ann"), texts(music, R.id.rlXMusic, R.id.tvArtist));
        View row = row(music, R.id.rlXMusic, 0);
        ImageView image = row.findViewById(R.id.ivArt);
        // Art loads asynchronously, so the test waits until the image view has a drawable.
        waitFor(() -> image.getDrawable() != null);

        assertEquals(R.drawable.ic_like, likeIcon(row));
        row.findViewById(R.id.ibLike).performClick();
        assertTrue(MyApplication.musicPlayer.isLiked(song));
        // A freshly opened screen must read the like back and show the filled icon; unliking there
        // clears it.
        View again = row(music(), R.id.rlXMusic, 0);
        assertEquals(R.drawable.ic_liked, likeIcon(again));
        again.findViewById(R.id.ibLike).performClick();
        assertFalse(MyApplication.musicPlayer.isLiked(song));

        row.findViewById(R.id.cvMusicList).performClick();
        assertEquals(song, music.getController().currentSongId);
        assertTrue(playing(music));

        // a sampled decode of the art closes both streams it opens
        byte[] png = Files.readAllBytes(art.toPath());
        int[] closed = {0};
        Uri artUri = Uri.fromFile(art);
        // The supplier returns a new stream on each open, so closes are counted across every
        // stream the decode opens.
        shadowOf(music.getContentResolver()).registerInputStreamSupplier(artUri, () -> new ByteArrayInputStream(png) {
            @Override
            public void close() {
                closed[0]++;
            }
        });
        MediaUtils.decodeSampledBitmap(music, artUri, 4);
        assertEquals(2, closed[0]);
    }

    @Test
    public void shortSongThresholdComesFromPrefsAndDropsSongsUpToIt() {
        TestMedia.audio("Music", "Edge.mp3", "Ann", "X", "Pop", 30_000);
        TestMedia.audio("Music", "Over.mp3", "Ann", "X", "Pop", 30_001);
        // The threshold is in seconds: 30 means 30_000 ms, a song of exactly that length is
        // dropped, and one of 30_001 ms stays.
        prefs().putInt(Prefs.shortMusicTime, 30);
        assertEquals(asList("Over"), texts(music(), R.id.rlXMusic, R.id.tvName));
    }

    @Test
    public void selectionTogglesCancelsAddsToPlaylistsAndDeletes() throws Exception {
        long a = TestMedia.audio("Music", "A.mp3", "Ann", "X", "Pop", 100_000);
        long b = TestMedia.audio("Music", "B.mp3", "Ann", "X", "Pop", 100_000);
        long c = TestMedia.audio("Music", "C.mp3", "Ann", "X", "Pop", 100_000);
        // Road starts with c, so the later add shows that new songs are appended after it.
        MyApplication.musicPlayer.addTracksToPlaylists("Road", new long[]{c});
        XMusicActivity music = music();
        int[] bars = {R.id.llSelectionBar, R.id.rlToolbar, R.id.tabLayout};
        // A long press enters selection mode, swapping the toolbar and tabs for the selection bar.
        row(music, R.id.rlXMusic, 0).performLongClick();
        assertEquals(asList(View.VISIBLE, View.GONE, View.GONE), shown(music, bars));
        row(music, R.id.rlXMusic, 1).performClick();
        assertEquals("2", ((TextView) music.findViewById(R.id.tvSelectedCount)).getText().toString());
        // Deselecting both rows empties the selection, which ends selection mode.
        row(music, R.id.rlXMusic, 1).performClick();
        row(music, R.id.rlXMusic, 0).performClick();
        assertEquals(asList(View.GONE, View.VISIBLE, View.VISIBLE), shown(music, bars));

        row(music, R.id.rlXMusic, 1).performLongClick();
        music.findViewById(R.id.tvDeleteSelected).performClick();
        // Cancelling the delete prompt also ends selection mode and keeps the file, so the next
        // tap plays b as usual.
        dialog().findViewById(R.id.btnInfoCancle).performClick();
        assertEquals(asList(View.GONE, View.VISIBLE, View.VISIBLE), shown(music, bars));
        row(music, R.id.rlXMusic, 1).performClick();
        assertEquals(b, music.getController().currentSongId);
        assertTrue(stored("B.mp3").exists());

        row(music, R.id.rlXMusic, 0).performLongClick();
        row(music, R.id.rlXMusic, 1).performClick();
        music.findViewById(R.id.tvAddToPlaylist).performClick();
        Dialog add = dialog();
        assertEquals(asList("Road"), texts(add, R.id.rvPlaylists, R.id.tvName));
        // Ticking Road and typing a new name adds the selection to both playlists with one OK.
        row(add, R.id.rvPlaylists, 0).performClick();
        ((EditText) add.findViewById(R.id.etPlaylistName)).setText("Gym");
        add.findViewById(R.id.btnInfoOk).performClick();
        // Road keeps c first, followed by a and b in list order; Gym is created holding just a and
        // b.
        assertEquals(asList(c, a, b), MyApplication.musicPlayer.getPlaylistTrackIds("Road"));
        assertEquals(asList(a, b), MyApplication.musicPlayer.getPlaylistTrackIds("Gym"));
        assertEquals(asList(View.GONE, View.VISIBLE, View.VISIBLE), shown(music, bars));

        row(music, R.id.rlXMusic, 1).performLongClick();
        music.findViewById(R.id.tvDeleteSelected).performClick();
        // Deleting b, the song that is playing, resets the current id to -1, stops the player,
        // deletes the file, and drops its media store row, leaving two.
        dialog().findViewById(R.id.btnInfoOk).performClick();
        assertEquals(-1, music.getController().currentSongId);
        assertFalse(playing(music));
        assertFalse(stored("B.mp3").exists());
        try (Cursor rows = music.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, rows.getCount());
        }
        assertEquals(asList("A", "C"), texts(music, R.id.rlXMusic, R.id.tvName));
    }

    @Test
    public void addToPlaylistRowsShowTheirOwnTicksWhenScrolled() {
        long a = TestMedia.audio("Music", "A.mp3", "Ann", "X", "Pop", 100_000);
        for (int i = 10; i < 22; i++) {
            // Twelve playlists, P10 to P21, each holding a, give the dialog more rows than fit on
            // screen.
            MyApplication.musicPlayer.addTracksToPlaylists("P" + i, new long[]{a});
        }
        XMusicActivity music = music();
        row(music, R.id.rlXMusic, 0).performLongClick();
        music.findViewById(R.id.tvAddToPlaylist).performClick();
        Dialog add = dialog();
        RecyclerView lists = add.findViewById(R.id.rvPlaylists);
        // A list 200 pixels high shows only a few rows, so scrolling recycles row views.
        lists.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 480, 200);
        lists.getChildAt(0).findViewById(R.id.cbdde).performClick();
        // Thirty scrolls of 20 pixels move 600 pixels in all; at every step only adapter position
        // 0 may show a tick, so a recycled view must not carry the tick to another playlist.
        for (int step = 0; step < 30; step++) {
            lists.scrollBy(0, 20);
            for (int i = 0; i < lists.getChildCount(); i++) {
                View shown = lists.getChildAt(i);
                assertEquals(lists.getChildAdapterPosition(shown) == 0, ((CheckBox) shown.findViewById(R.id.cbdde)).isChecked());
            }
        }
        View last = lists.getChildAt(lists.getChildCount() - 1);
        String name = ((TextView) last.findViewById(R.id.tvName)).getText().toString();
        // Ticking the last visible row and confirming adds a once more to that playlist and to
        // P10, while P11, left unticked, keeps one copy.
        last.performClick();
        add.findViewById(R.id.btnInfoOk).performClick();
        assertEquals(asList(a, a), MyApplication.musicPlayer.getPlaylistTrackIds("P10"));
        assertEquals(asList(a, a), MyApplication.musicPlayer.getPlaylistTrackIds(name));
        assertEquals(asList(a), MyApplication.musicPlayer.getPlaylistTrackIds("P11"));
    }

    @Test
    public void searchListSelectionDeletesTheFilteredRow() throws Exception {
        TestMedia.audio("Music", "Morning.mp3", "Ann", "X", "Pop", 100_000);
        TestMedia.audio("Music", "Evening.mp3", "Ann", "X", "Pop", 100_000);
        TestMedia.audio("Music", "Moon.mp3", "Ann", "X", "Pop", 100_000);
        XMusicActivity music = music();
        SearchView search = search(music);
        // Search lists file names with their extension; "mo" matches Morning and Moon.
        type(music, search, "mo", "Morning.mp3", "Moon.mp3");
        row(music, R.id.rlXSearchMusic, 1).performLongClick();
        assertEquals(View.VISIBLE, music.findViewById(R.id.llSelectionBar).getVisibility());
        music.findViewById(R.id.tvDeleteSelected).performClick();
        // Deleting from the filtered list removes Moon, the selected row, and not the song at that
        // position in the full list.
        dialog().findViewById(R.id.btnInfoOk).performClick();
        assertFalse(stored("Moon.mp3").exists());
        assertEquals(asList("Morning.mp3"), texts(music, R.id.rlXSearchMusic, R.id.tvName));
        // Clearing the query shows the songs that remain, proving the delete reached the
        // unfiltered list too.
        type(music, search, "", "Morning.mp3", "Evening.mp3");
    }

    @Test
    public void searchNarrowsByTitlePlaysTheTappedSongAndBackLeaves() throws Exception {
        TestMedia.audio("Music", "Morning.mp3", "Ann", "X", "Pop", 100_000);
        TestMedia.audio("Music", "Evening.mp3", "Ann", "X", "Pop", 100_000);
        long moon = TestMedia.audio("Music", "Moon.mp3", "Ann", "X", "Pop", 100_000);
        long noon = TestMedia.audio("Music", "Noon.mp3", "Ann", "X", "Pop", 100_000);
        XMusicActivity music = music();
        List<Runnable> held = new ArrayList<>();
        // While search opens, AsyncTask work is held instead of run; after that, tasks run inline.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SearchView search = search(music);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RecyclerView.Adapter<?> results = list(music, R.id.rlXSearchMusic).getAdapter();
        held.get(0).run(); // the song query, as its worker thread would run it
        assertEquals(0, results.getItemCount()); // the rows reach the adapter on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers the query's rows, all four songs.
        assertEquals(4, results.getItemCount());
        // the filter's worker-thread part leaves the shown list to publishResults, on the main thread
        ReflectionHelpers.callInstanceMethod(((Filterable) results).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "mo"));
        assertEquals(4, results.getItemCount());
        // Search mode shows the search frame and hides the pager and tabs.
        assertEquals(asList(View.VISIBLE, View.GONE, View.GONE), shown(music, R.id.flSearch, R.id.vpMusic, R.id.tabLayout));
        type(music, search, "mo", "Morning.mp3", "Moon.mp3");
        row(music, R.id.rlXSearchMusic, 1).performClick();
        assertEquals(moon, music.getController().currentSongId);
        assertTrue(playing(music));
        // A new query replaces the results, so row 1 is now Noon, and the tap plays it.
        type(music, search, "oon", "Moon.mp3", "Noon.mp3");
        row(music, R.id.rlXSearchMusic, 1).performClick();
        assertEquals(noon, music.getController().currentSongId);

        // Back first closes search and restores the tabs, instead of finishing the screen.
        music.onBackPressed();
        assertFalse(music.isFinishing());
        assertEquals(asList(View.GONE, View.VISIBLE, View.VISIBLE), shown(music, R.id.flSearch, R.id.vpMusic, R.id.tabLayout));
    }

    @Test
    public void songsTabTapAfterASearchQueueOfTheSameSizePlaysTheTappedSong() throws Exception {
        long alpha = TestMedia.audio("Music", "Alpha.mp3", "Ann", "X", "Pop", 100_000);
        TestMedia.audio("Music", "Beta.mp3", "Ann", "X", "Pop", 100_000);
        // Bee lasts 500 ms, too short for the songs tab but still found by search, so both lists
        // hold two songs.
        TestMedia.audio("Music", "Bee.mp3", "Ann", "X", "Pop", 500);
        XMusicActivity music = music();
        type(music, search(music), "be", "Beta.mp3", "Bee.mp3");
        row(music, R.id.rlXSearchMusic, 1).performClick();
        music.onBackPressed();
        // Row 0 of the songs tab is Alpha; the tap must build its queue from this tab, not reuse
        // the search queue just because its size matches.
        row(music, R.id.rlXMusic, 0).performClick();
        assertEquals(alpha, music.getController().currentSongId);
    }

    @Test
    @Config(shadows = DeviceEqualizer.class)
    public void equalizerStoresAndRestoresBandsPresetAndSwitch() {
        // Runs with the DeviceEqualizer shadow, which supplies the bands and presets read below.
        XMusicActivity music = music();
        Equalizer equalizer = music.getController().equalizer;
        music.findViewById(R.id.ivMenu).performClick();
        Dialog eq = dialog();
        List<String> freqs = new ArrayList<>();
        for (int id : MediaUtils.levelIds) {
            freqs.add(((TextView) eq.findViewById(id)).getText().toString());
        }
        assertEquals(asList("60Hz", "240Hz", "960Hz", "3840Hz", "15360Hz"), freqs);
        Spinner spinner = eq.findViewById(R.id.spinner);
        assertEquals(asList("Custom", "Normal", "Rock"), asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1), spinner.getItemAtPosition(2)));
        ((SeekBar) eq.findViewById(R.id.seekBar2)).setProgress(500);
        // With this equalizer's band range, slider progress 500 sets band 2 to -1000.
        assertEquals(-1000, equalizer.getBandLevel((short) 2));
        eq.findViewById(R.id.switch1).performClick();
        assertTrue(equalizer.getEnabled());
        // Done closes the dialog, and reopening it must restore the slider position and the
        // switch.
        eq.findViewById(R.id.done).performClick();

        music.findViewById(R.id.ivMenu).performClick();
        eq = dialog();
        assertEquals(500, ((SeekBar) eq.findViewById(R.id.seekBar2)).getProgress());
        assertTrue(((Switch) eq.findViewById(R.id.switch1)).isChecked());
        ((Spinner) eq.findViewById(R.id.spinner)).setSelection(2);
        // Idling delivers the spinner's selection callback, which applies the preset.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the Rock preset disables the band sliders.
        assertFalse(eq.findViewById(R.id.seekBar2).isEnabled());
        eq.findViewById(R.id.done).performClick();

        music.findViewById(R.id.ivMenu).performClick();
        eq = dialog();
        assertEquals(2, ((Spinner) eq.findViewById(R.id.spinner)).getSelectedItemPosition());
        // The preset choice survives reopening, and the first slider stays disabled as well.
        assertFalse(eq.findViewById(R.id.seekBar0).isEnabled());
    }
}
