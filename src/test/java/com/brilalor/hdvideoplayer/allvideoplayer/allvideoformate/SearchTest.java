/*
 * Drives the video search screen under Robolectric. setUp seeds three videos, opens the gallery
 * past its passcode gate with the FROM_PASSCODE extra, taps the search menu item, and builds
 * SearchActivity from the intent the gallery started. The type helper sets a query, drains the
 * loopers so the filter's results are published, and returns the shown names sorted. The tests
 * check that matching ignores case, that a tap hands the filtered list and index to the player,
 * that back returns to the gallery, and that filtering alone leaves the rows as they are.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.testing.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity search;

    @Before
    public void setUp() {
        TestMedia.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two of the three names contain "cat" in different letter case, which the search tests
        // rely on; "dog" matches neither.
        TestMedia.video("Camera", "My_Cat.mp4", 4096, 60_000);
        TestMedia.video("Movies", "dog.mp4", 4096, 60_000);
        TestMedia.video("Movies", "cathedral.mp4", 4096, 60_000);
        Intent start = new Intent(TestMedia.context(), VidGalleryActivity.class).putExtra("FROM_PASSCODE", "YES");
        // setup() takes the gallery through create, start and resume, so its options menu exists
        // before the search item is clicked.
        VidGalleryActivity gallery = Robolectric.buildActivity(VidGalleryActivity.class, start).setup().get();
        shadowOf(gallery).clickMenuItem(R.id.menu_item_search);
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
    }

    private List<String> type(String text) {
        ((SearchView) search.findViewById(R.id.sv_search)).setQuery(text, false);
        // Android's Filter runs performFiltering on its own looper thread, so idling every looper
        // runs that step; the main looper is idled afterwards so the publishResults message posted
        // back is handled before any rows are read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.rvSearchList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvVNamett)).getText().toString());
        }
        // Natural order is case-sensitive and puts uppercase first, so "My_Cat.mp4" sorts before
        // "cathedral.mp4"; sorting keeps the assertions independent of the adapter's row order.
        names.sort(null);
        return names;
    }

    @Test
    public void typingNarrowsTheListTapOpensPlayerOnShownListBackReturnsToGallery() {
        assertEquals(3, type("").size());
        List<String> shown = type("cat");
        assertEquals(Arrays.asList("My_Cat.mp4", "cathedral.mp4"), shown);

        RecyclerView list = search.findViewById(R.id.rvSearchList);
        // Position 1 is an adapter position in the filtered list, not an index into the sorted
        // names; the name check below reads the same holder, so it holds whichever row that is.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        // The player receives only the two filtered models, and video_index points at the tapped
        // row within that list, not within all three videos.
        ArrayList<ImageModel> models = (ArrayList<ImageModel>) info.getSerializable("raw_video_list");
        assertEquals(2, models.size());
        assertEquals(1, info.getInt("video_index"));
        assertEquals(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvVNamett)).getText().toString(),
                models.get(1).getName());

        search.findViewById(R.id.ivNavBack).performClick();
        assertEquals(VidGalleryActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void filterIgnoresCaseAndEmptyTextShowsAll() throws Exception {
        // A device runs performFiltering on the filter's worker thread; the shown rows change
        // only in publishResults, on the main thread.
        RecyclerView list = search.findViewById(R.id.rvSearchList);
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        // Calling performFiltering directly runs only the worker-thread half; with no
        // publishResults, the adapter still counts all three rows.
        filtering.invoke(((Filterable) list.getAdapter()).getFilter(), "dog");
        assertEquals(3, list.getAdapter().getItemCount());
        // "MY_C" matches only My_Cat.mp4 although the letter case differs, and empty text brings
        // back all three.
        assertEquals(Arrays.asList("My_Cat.mp4"), type("MY_C"));
        assertEquals(Arrays.asList("My_Cat.mp4", "cathedral.mp4", "dog.mp4"), type(""));
    }
}
