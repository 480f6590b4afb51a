/*
 * Drives VidGalleryActivity, and the screens it opens, under Robolectric to check folder grouping,
 * sorting, folder contents, play intents, selection actions, deletion, drawer and menu targets,
 * the rate fallback and the theme dialog. Each test makes video files with set times and sizes
 * through video, builds the gallery through gallery, which idles the main looper so the loaded
 * folders are shown, and then reads rows from laid-out RecyclerViews. setUp and tearDown keep the
 * night mode and the stored preferences of one test from reaching the next.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.mediastore.MediaStoreStandIn;
import com.brilalor.musicplayer.XMusicActivity;
import com.brilalor.testing.TestMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * A base time in milliseconds; tests add thousands to it to order files and folders.
     */
    private static final long T = 1_600_000_000_000L;

    @Before
    public void setUp() {
        // Light mode is fixed before each test so that the theme test and the rest start from the
        // same state.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        TestMedia.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Leaves neither the stored preferences nor the night mode of a test to the tests after it. */
    @After
    public void tearDown() {
        TestMedia.resetPrefs();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private static File video(String folder, String name, int bytes, long time) {
        File file = TestMedia.file(folder, name, bytes);
        file.setLastModified(time);
        // Each video is 65,000 ms long, which the rows show as "01:05", at 640x360.
        MediaStoreStandIn.addVideo(TestMedia.context(), file, 65_000, 640, 360);
        return file;
    }

    private static VidGalleryActivity gallery() {
        Intent intent = new Intent(TestMedia.context(), VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES");
        VidGalleryActivity activity = Robolectric.buildActivity(VidGalleryActivity.class, intent).setup().get();
        // Idling runs the queued main-thread work, so the folder list is filled before the gallery
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static VidGalleryActivity openCamera() {
        VidGalleryActivity gallery = gallery();
        // Row 0 is "Camera" only in tests where Camera is the sole folder or sorts first.
        row(gallery, R.id.rvFolders, 0).performClick();
        return gallery;
    }

    private static RecyclerView laidOut(Activity activity, int listId) {
        // findViewHolderForAdapterPosition returns holders only for rows that are laid out, so
        // every row lookup goes through laidOut first.
        return TestMedia.laidOut(activity.findViewById(listId));
    }

    private static View row(Activity activity, int listId, int position) {
        return laidOut(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = laidOut(activity, listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, textId));
        }
        return texts;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View parent, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(parent, id));
        }
        return texts;
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbarImageSelection2)).getTitle().toString();
    }

    private static View dialogView() {
        // Reads from the decor view of the most recent dialog, where its text and buttons live.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void assertPlays(Intent intent, int index, String... names) {
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        assertEquals(index, info.getInt("video_index"));
        List<String> list = new ArrayList<>();
        for (Object video : (ArrayList<?>) info.getSerializable("raw_video_list")) {
            list.add(((ImageModel) video).getName());
        }
        assertEquals(asList(names), list);
    }

    private static void assertOpens(Activity activity, Class<?> screen) {
        // Takes the next recorded start, so calls in a row check successive launches.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryGroupsVideosByFolderWithCounts() {
        video("Camera", "a.mp4", 1000, T);
        // Camera holds 2 videos with folder time T; Movies holds 1 with T+1000, so Movies is
        // listed first and the counts read "1 Video" and "2 Videos".
        video("Camera", "b.mp4", 1000, T).getParentFile().setLastModified(T);
        video("Movies", "c.mp4", 1000, T).getParentFile().setLastModified(T + 1000);
        VidGalleryActivity gallery = gallery();
        assertEquals(asList("Movies", "Camera"), texts(gallery, R.id.rvFolders, R.id.tvVideoFolderName));
        assertEquals(asList("1 Video", "2 Videos"), texts(gallery, R.id.rvFolders, R.id.tvTotalVideo));
    }

    @Test
    public void sortDialogStoresAndAppliesOrder() {
        // Folder times are Alpha T+2000, beta T+1000 and Gamma T+3000; total sizes are Alpha 1000,
        // beta 4000 and Gamma 3000 bytes.
        video("Alpha", "a.mp4", 1000, T).getParentFile().setLastModified(T + 2000);
        video("beta", "b1.mp4", 2000, T);
        video("beta", "b2.mp4", 2000, T).getParentFile().setLastModified(T + 1000);
        video("Gamma", "g.mp4", 3000, T).getParentFile().setLastModified(T + 3000);
        VidGalleryActivity gallery = gallery();
        int[] choices = {R.id.radiobutton_name, R.id.radiobutton_date, R.id.radiobutton_size};
        // By name the order ignores case, so "beta" sits between "Alpha" and "Gamma"; by date the
        // newest folder comes first (Gamma, Alpha, beta); by size the largest comes first (beta,
        // Gamma, Alpha).
        List<List<String>> orders = asList(asList("Alpha", "beta", "Gamma"), asList("Gamma", "Alpha", "beta"),
                asList("beta", "Gamma", "Alpha"));
        for (int i = 0; i < choices.length; i++) {
            shadowOf(gallery).clickMenuItem(R.id.menu_item_sort);
            dialogView().findViewById(choices[i]).performClick();
            assertEquals(orders.get(i), texts(gallery, R.id.rvFolders, R.id.tvVideoFolderName));
            // A fresh gallery shows the same order, which proves the choice is stored and not only
            // applied.
            assertEquals(orders.get(i), texts(gallery(), R.id.rvFolders, R.id.tvVideoFolderName));
        }
    }

    @Test
    public void openFolderListsItsVideosAndBackReturns() {
        video("Camera", "new.mp4", 2048, T + 1000);
        video("Camera", "old.mp4", 1024, T);
        VidGalleryActivity gallery = openCamera();
        assertEquals("Camera", title(gallery));
        assertEquals(asList("new.mp4", "old.mp4"), texts(gallery, R.id.rvFolderImages, R.id.tvName));
        // The size appears in tvDuration: 2048 bytes shows as "2 KB" and 1024 as "1 KB", newest
        // first.
        assertEquals(asList("2 KB", "1 KB"), texts(gallery, R.id.rvFolderImages, R.id.tvDuration));
        assertEquals(asList("01:05", "01:05"), texts(gallery, R.id.rvFolderImages, R.id.tvVDurationTextView));
        // Back from an open folder hides the folder cover and shows the folder card again.
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.findViewById(R.id.rlImageCover).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.cvFolder).getVisibility());
    }

    @Test
    public void tapPlaysFolderAtIndexAndLastPlayedReopensIt() {
        // Camera's folder time T+2000 puts it at row 0 and WhatsApp at row 1; inside WhatsApp,
        // first.mp4 (T+1000) is newer, so second.mp4 is index 1.
        video("Camera", "second.mp4", 1000, T).getParentFile().setLastModified(T + 2000);
        video("WhatsApp", "first.mp4", 1000, T + 1000);
        video("WhatsApp", "second.mp4", 1000, T).getParentFile().setLastModified(T);
        VidGalleryActivity gallery = gallery();
        row(gallery, R.id.rvFolders, 1).performClick();
        // The last-played button stays hidden until something has been played.
        assertEquals(View.GONE, gallery.findViewById(R.id.ivLastPlayed).getVisibility());
        row(gallery, R.id.rvFolderImages, 1).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertPlays(play, 1, "first.mp4", "second.mp4");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ivLastPlayed).getVisibility());

        Settings.System.putInt(gallery.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Robolectric.buildActivity(VideoPlayerActivity.class, play).create();
        // A newly built gallery still shows the button, so the last-played entry outlives the
        // first activity.
        VidGalleryActivity again = gallery();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivLastPlayed).getVisibility());
        again.findViewById(R.id.ivLastPlayed).performClick();
        assertPlays(shadowOf(again).getNextStartedActivity(), 1, "first.mp4", "second.mp4");
        // Exactly one activity starts: the same folder list at the same index.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void longPressSelectsAndInfoDescribesTheSelection() {
        File a = video("Camera", "a.mp4", 2048, T + 2000);
        video("Camera", "b.mp4", 1024, T + 1000);
        video("Camera", "c.mp4", 1024, T);
        VidGalleryActivity gallery = openCamera();
        row(gallery, R.id.rvFolderImages, 0).performLongClick();
        // A long press starts selection with one of three checked, and the title then reads "1/3".
        assertEquals("1/3", title(gallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.sdsd).getVisibility());
        gallery.findViewById(R.id.llinfo).performClick();
        // For one video, the info dialog lists its name, path, date, resolution, duration and
        // size.
        assertEquals(asList("a.mp4", a.getAbsolutePath(), StorageUtils.formatDate(T + 2000), "640x360", "01:05", "2 KB"),
                texts(dialogView(), R.id.tvVideoNameTextView, R.id.tvVideoLocation, R.id.tvVideoDate,
                        R.id.tvVideoResolution, R.id.tvVideoDurationTextView, R.id.tvVideoSize));

        row(gallery, R.id.rvFolderImages, 1).performClick();
        gallery.findViewById(R.id.llinfo).performClick();
        // With b added, 2048 + 1024 = 3072 bytes shows as "3 KB", beside a count of "2 - Video".
        assertEquals(asList("2 - Video", "3 KB"), texts(dialogView(), R.id.tvContailsValue, R.id.tvTotalSizeValue));

        // The same button selects all, showing "3/3" and "Unselect", and then clears the
        // selection, restoring the folder title and hiding the bar.
        gallery.findViewById(R.id.llselect).performClick();
        assertEquals("3/3", title(gallery));
        assertEquals("Unselect", text(gallery.findViewById(R.id.sdsd), R.id.tvSelectAll));
        gallery.findViewById(R.id.llselect).performClick();
        assertEquals("Camera", title(gallery));
        assertEquals(View.GONE, gallery.findViewById(R.id.sdsd).getVisibility());
    }

    @Test
    public void playAndShareSelected() {
        video("Camera", "a.mp4", 1000, T + 2000);
        video("Camera", "b.mp4", 1000, T + 1000);
        video("Camera", "c.mp4", 1000, T);
        VidGalleryActivity gallery = openCamera();
        // c is selected before a, but the play list below is "a.mp4", "c.mp4", so it follows
        // display order and not the order of selection.
        row(gallery, R.id.rvFolderImages, 2).performLongClick();
        row(gallery, R.id.rvFolderImages, 0).performClick();

        gallery.findViewById(R.id.lltvShareSelected).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(gallery).getNextStartedActivityForResult();
        // Sharing goes through a chooser started for result with code 200, wrapping one
        // send-multiple intent.
        assertEquals(200, chooser.requestCode);
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // Every shared uri is a content uri whose authority is the package name plus
            // ".provider".
            assertEquals(gallery.getPackageName() + ".provider", uri.getAuthority());
        }

        gallery.findViewById(R.id.lltvPlaySelected).performClick();
        ShadowActivity.IntentForResult play = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(101, play.requestCode);
        assertPlays(play.intent, 0, "a.mp4", "c.mp4");
        // An OK result for the play request ends selection mode.
        shadowOf(gallery).receiveResult(play.intent, Activity.RESULT_OK, null);
        assertEquals("Camera", title(gallery));
        assertEquals(View.GONE, gallery.findViewById(R.id.sdsd).getVisibility());
    }

    @Test
    public void shareRefusesMoreThanTenVideos() {
        // Eleven videos selected with select-all exceed the limit of ten, so sharing shows a toast
        // and starts nothing.
        for (int i = 0; i < 11; i++) {
            video("Camera", "v" + i + ".mp4", 100, T + i * 1000);
        }
        VidGalleryActivity gallery = openCamera();
        row(gallery, R.id.rvFolderImages, 0).performLongClick();
        gallery.findViewById(R.id.llselect).performClick();
        gallery.findViewById(R.id.lltvShareSelected).performClick();
        assertEquals("Please select 10 items only...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    private static List<String> storedPaths() {
        List<String> paths = new ArrayList<>();
        // Sorting by path makes the comparisons independent of row order.
        try (Cursor cursor = TestMedia.context().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATA)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    @Test
    public void deleteSelectedRemovesFilesAndRowsCancelKeepsThem() {
        File keep = video("Camera", "keep.mp4", 1000, T + 1000);
        File gone = video("Camera", "gone.mp4", 1000, T);
        VidGalleryActivity gallery = openCamera();
        // Row 1 is gone.mp4, the older file; cancelling the dialog keeps both the file and both
        // rows.
        row(gallery, R.id.rvFolderImages, 1).performLongClick();
        gallery.findViewById(R.id.lltvDeleteSelected).performClick();
        dialogView().findViewById(R.id.btnInfoCancle).performClick();
        assertTrue(gone.exists());
        assertEquals(2, storedPaths().size());

        gallery.findViewById(R.id.lltvDeleteSelected).performClick();
        List<Runnable> scans = new ArrayList<>();
        // The executor collects the scan instead of running it, so the state before it finishes
        // can be checked.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        dialogView().findViewById(R.id.btnInfoOk).performClick();
        // The scan hands its folders over on the main thread; until then the list keeps its rows.
        assertEquals(1, laidOut(gallery, R.id.rvFolders).getAdapter().getItemCount());
        scans.remove(0).run();
        // Direct execution is restored for later tasks, and idling delivers the scan's main-thread
        // result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.exists());
        assertEquals(asList(keep.getAbsolutePath()), storedPaths());
        assertEquals(asList("keep.mp4"), texts(gallery, R.id.rvFolderImages, R.id.tvName));
        gallery.onBackPressed();
        // After the deletion the folder count reads "1 Video".
        assertEquals(asList("1 Video"), texts(gallery, R.id.rvFolders, R.id.tvTotalVideo));

        row(gallery, R.id.rvFolders, 0).performClick();
        row(gallery, R.id.rvFolderImages, 0).performLongClick();
        gallery.findViewById(R.id.lltvDeleteSelected).performClick();
        dialogView().findViewById(R.id.btnInfoOk).performClick();
        // Deleting the last video of the folder shows the empty view.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empView).getVisibility());
    }

    @Test
    public void drawerMenuAndBackReachTheirTargets() {
        VidGalleryActivity gallery = gallery();
        gallery.findViewById(R.id.rlAllVideo).performClick();
        assertOpens(gallery, AllVideosActivity.class);
        gallery.findViewById(R.id.rlmUSIC).performClick();
        assertOpens(gallery, XMusicActivity.class);
        gallery.findViewById(R.id.rlDrawerSEttings).performClick();
        assertOpens(gallery, SettingActivity.class);
        gallery.findViewById(R.id.rlDrawerRateApp).performClick();
        // Rating opens the app's store page by the package id.
        assertEquals("market://details?id=" + gallery.getPackageName(), shadowOf(gallery).getNextStartedActivity().getDataString());
        gallery.findViewById(R.id.rlDrawerPrivacyPolicy).performClick();
        assertEquals(gallery.privacyPolicyUrl, shadowOf(gallery).getNextStartedActivity().getDataString());
        gallery.findViewById(R.id.rlDrawerShareApp).performClick();
        Intent shareApp = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + gallery.getPackageName()));

        shadowOf(gallery).clickMenuItem(R.id.menu_item_search);
        assertOpens(gallery, SearchActivity.class);
        shadowOf(gallery).clickMenuItem(R.id.menu_item_all_video);
        assertOpens(gallery, AllVideosActivity.class);
        shadowOf(gallery).clickMenuItem(R.id.menu_item_music_player);
        assertOpens(gallery, XMusicActivity.class);

        gallery.onBackPressed();
        assertEquals("Do you want to exit?", text(dialogView(), R.id.tvInfoMessage));
        // OK in the exit dialog finishes the gallery.
        dialogView().findViewById(R.id.btnInfoOk).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() {
        VidGalleryActivity gallery = gallery();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + gallery.getPackageName()));
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // Only the web page resolves and activity checks are on, so rating must start the web page
        // instead.
        shadowOf(gallery.getApplication()).checkActivities(true);
        gallery.findViewById(R.id.rlDrawerRateApp).performClick();
        assertEquals(web.getData(), shadowOf(gallery).getNextStartedActivity().getData());
    }

    @Test
    public void themeDialogStoresDarkModeAndRecreates() {
        VidGalleryActivity gallery = gallery();
        gallery.findViewById(R.id.rlDarkMode).performClick();
        dialogView().findViewById(R.id.tvThemeDark).performClick();
        // Choosing dark finishes the gallery and restarts it; creating the restarted one applies
        // the stored night mode, which tearDown resets afterwards.
        assertTrue(gallery.isFinishing());
        Intent again = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VidGalleryActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(VidGalleryActivity.class, again).create();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
