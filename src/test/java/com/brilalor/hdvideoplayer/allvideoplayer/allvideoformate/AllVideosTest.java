/*
 * Checks the all-videos screen that is reached from the gallery drawer, under Robolectric. Each
 * test stores video files with set modification times and adds media rows for them, opens the
 * gallery, clicks the drawer entry and builds AllVideosActivity from the intent that the click
 * recorded. One test checks the newest-first order and the index and list carried by the play
 * intent; the other checks the empty state.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.mediastore.MediaStoreStandIn;
import com.brilalor.testing.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AllVideosTest {

    @Before
    public void setUp() {
        TestMedia.setUp();
        // Read access is granted so that the screens can query the stored videos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void video(String folder, String name, long modified) {
        File file = TestMedia.file(folder, name, 4096);
        file.setLastModified(modified);
        // Each row gets a 4096-byte file, 60,000 ms of duration and a 640x360 size.
        MediaStoreStandIn.addVideo(TestMedia.context(), file, 60_000, 640, 360);
    }

    private static AllVideosActivity openFromDrawer() {
        Intent start = new Intent(TestMedia.context(), VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES");
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, start).setup().get();
        gallery.findViewById(R.id.rlAllVideo).performClick();
        // The click only records the intent it starts, so the test builds that activity itself
        // from the recorded intent.
        Intent next = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(AllVideosActivity.class, next).setup().get();
    }

    @Test
    public void listsEveryVideoNewestFirstAndTapOpensPlayerAtThatIndex() {
        // The rows are added out of date order, so only sorting can put "newest.mp4" first.
        video("Camera", "old.mp4", 1_600_000_000_000L);
        video("Movies", "newest.mp4", 1_700_000_000_000L);
        video("Camera", "middle.mp4", 1_650_000_000_000L);
        AllVideosActivity screen = openFromDrawer();
        RecyclerView list = screen.findViewById(R.id.rvSearchList);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = {"newest.mp4", "middle.mp4", "old.mp4"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvVNamett)).getText().toString());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmp).getVisibility());

        // Tapping position 1 ("middle.mp4") must pass index 1 together with all three videos in
        // displayed order.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        ArrayList<ImageModel> models = (ArrayList<ImageModel>) info.getSerializable("raw_video_list");
        assertEquals(3, models.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], models.get(i).getName());
            assertEquals(names[i], new File(models.get(i).getPath()).getName());
        }
    }

    @Test
    public void showsEmptyTextWithoutVideos() {
        AllVideosActivity screen = openFromDrawer();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmp).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvSearchList).getVisibility());
    }
}
