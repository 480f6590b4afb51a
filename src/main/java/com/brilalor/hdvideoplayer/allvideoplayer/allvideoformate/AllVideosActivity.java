/*
 * Lists every video in the device's external media store, newest first, in an EmptyRecyclerView
 * that falls back to an empty-state label, and loads a banner ad last. onCreate runs setupViews
 * before loadVideos so the empty view and layout manager are attached before the adapter is set,
 * because setting the adapter checks the item count at once. loadVideos gets rows through
 * queryVideos, which hands the open cursor to cursorToVideos to build VideoItem objects.
 * openPlayer copies a list into ImageModel objects and starts VideoPlayerActivity at one position.
 * Views are looked up through findCachedView, which memoizes findViewById by id.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdView;
import com.brilalor.googleads.AdHelper;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.VideoItem;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.video.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class AllVideosActivity extends BaseActivity {
    /**
     * Replaced by a new adapter on every loadVideos call.
     */
    public VideoAdapter videoAdapter;
    /**
     * Created on first use; maps a boxed view id to the view that findViewById returned for it.
     */
    private HashMap viewCache;

    /**
     * Query projection; it must contain every column cursorToVideos looks up, since
     * getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor lacks.
     */
    private final String[] mediaColumns = new String[]{MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATE_TAKEN
    };

    /**
     * A miss calls findViewById and stores the result; a stored null still counts as a miss, so an
     * id absent from the layout is looked up again on each call. Entries stay valid only while the
     * content view set in onCreate is kept.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the toolbar's home button is routed here too.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.all_videos);
        setupViews();
        loadVideos();
        AdHelper.loadBanner((AdView) findCachedView(R.id.adAllVideo));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final ArrayList<VideoItem> queryVideos(Context context) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        // A null selection returns all videos, and the sort string puts the newest additions
        // first. A null cursor leaves the result empty.
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, "date_added DESC");
        if (query != null) {
            arrayList = cursorToVideos(query);
            query.close();
        }
        return arrayList;
    }

    public final ArrayList<VideoItem> cursorToVideos(Cursor cursor) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            VideoItem videoItem = new VideoItem();
            // Columns are read as strings and parsed, so a row with a null id or size makes
            // Long.parseLong throw NumberFormatException and ends the scan.
            videoItem.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
            videoItem.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            // The display name is the last segment of the file path, e.g. /sdcard/Movies/clip.mp4
            // gives clip.mp4.
            videoItem.setName(new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getName());
            // date_added is stored in seconds; multiplying by 1000 gives the milliseconds passed
            // to formatDate, e.g. 90 becomes 90000.
            videoItem.setDateAdded(StorageUtils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000));
            videoItem.setDuration(StorageUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration"))));
            videoItem.setResolution(cursor.getString(cursor.getColumnIndexOrThrow("resolution")));
            // The raw byte count is kept alongside the formatted text made on the next line.
            videoItem.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))));
            videoItem.setFormattedSize(StorageUtils.formatBytes(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))), false));
            videoItem.setData(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            videoItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            arrayList.add(videoItem);
        }
        return arrayList;
    }

    public final void setupViews() {
        Toolbar searchtoolbar = (Toolbar) findCachedView(R.id.searchtoolbar);
        // The toolbar must be installed as the action bar before setActionBarTitle, which reads
        // getSupportActionBar and would otherwise get null.
        setToolbar(searchtoolbar);
        setActionBarTitle("All Videos");
        setPrefs(PrefsHelper.getInstance(this));
        ((EmptyRecyclerView) findCachedView(R.id.rvSearchList)).setEmptyView((TextView) findCachedView(R.id.tvEmp));
        ((EmptyRecyclerView) findCachedView(R.id.rvSearchList)).setHasFixedSize(true);
        ((EmptyRecyclerView) findCachedView(R.id.rvSearchList)).setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * position must be a valid index into arrayList, or get(position) throws. rawVideoList keeps the same order,
     * so "video_index" points at the same item there. Every copy starts unselected.
     */
    public final void openPlayer(int position, ArrayList<VideoItem> arrayList) {
        // A parallel copy in the same order, holding only the id, name and path of each item.
        ArrayList rawVideoList = new ArrayList();
        for (VideoItem videoItem : arrayList) {
            ImageModel imageModel = new ImageModel();
            imageModel.setId(videoItem.getId());
            imageModel.setSelected(false);
            imageModel.setName(videoItem.name);
            imageModel.setPath(videoItem.path);
            rawVideoList.add(imageModel);
        }
        PrefsHelper prefs = getPrefs();
        // prefs is null only if the base onCreate has not stored it; the last-played name is then
        // not saved.
        if (prefs != null) {
            prefs.putString(PrefsHelper.lastPlayedVideoName, arrayList.get(position).getName());
        }
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The index and list travel inside a nested bundle under video_info, so the player must
        // unwrap that bundle to read them. The list's elements must be Serializable when the
        // intent is parceled.
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", position);
        bundle.putSerializable("raw_video_list", rawVideoList);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    public final void loadVideos() {
        // Runs the media query synchronously on the calling thread.
        ArrayList queryVideos = queryVideos(this);
        this.videoAdapter = new VideoAdapter(this, queryVideos);
        ((EmptyRecyclerView) findCachedView(R.id.rvSearchList)).setAdapter(this.videoAdapter);
    }
}
