/*
 * Shows a searchable list of the device's videos and opens the player on a tapped one. onCreate
 * prepares the list view, then builds the adapter from a MediaStore query over external videos,
 * then connects the search box to the adapter's filter. readVideos turns each cursor row into a
 * VideoItem. openVideoPlayer converts the currently shown list into ImageModel entries and passes
 * them, with the tapped index, to VideoPlayerActivity. Views are looked up through getViewCached,
 * which keeps each found view in a map for the activity's lifetime.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdView
import com.brilalor.googleads.AdHelper
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer.PrefsHelper
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.ImageModel
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.VideoItem
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.video.VideoSearchAdapter
import java.io.File

class SearchActivity : BaseActivity() {
    /**
     * Kept in its own field so onPause and onDestroy can reach the banner; it is null if the
     * layout has no view with that id.
     */
    private var adView: AdView? = null
    /**
     * Assigned in setupAdapter and read by the search listener, so a query arriving before
     * assignment would throw UninitializedPropertyAccessException.
     */
    lateinit var mSearchVideoAdapter: VideoSearchAdapter


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_search)
        adView = findViewById(R.id.AdViewSearch)
        // The order matters: the list gets its layout manager before the adapter is attached, and
        // the adapter exists before the search box can send queries.
        setupList()
        setupAdapter()
        setupSearchView()




       (getViewCached(R.id.ivNavBack) as ImageView).setOnClickListener {

            onBackPressed()
        }

        AdHelper.loadBanner(getViewCached(R.id.AdViewSearch) as AdView)


    }

    override fun onBackPressed() {
        // Returns to the gallery instead of the previous back-stack entry; CLEAR_TOP removes
        // activities above an existing gallery instance, and finish closes this screen either way.
        startActivity(Intent(this, VidGalleryActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /**
     * Newest videos come first. A null cursor gives an empty list. The cursor is closed once all
     * rows are read, or when reading a row throws.
     */
    fun loadVideos(mContext: Context): ArrayList<VideoItem?> {
        // No selection or arguments are given, so every external video is returned; rows come back
        // in the order set by the sort string.
        val cursor = mContext.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            columns,
            null,
            null,
            "date_added DESC"
        )
        var mArrayList: ArrayList<VideoItem?> = ArrayList()
        if (cursor != null) {
            // use closes the cursor after readVideos returns or throws, and its result replaces
            // the empty list.
            mArrayList = cursor.use { readVideos(it) }
        }
        return mArrayList
    }

    /**
     * Reads from the cursor's current position to its end, one VideoItem per row. _id, date_added
     * and _size are read as strings and parsed with toLong, so a null or non-numeric value in any
     * of them throws.
     */
    fun readVideos(cursor: Cursor): ArrayList<VideoItem?> {
        val mArrayList = ArrayList<VideoItem?>()
        while (cursor.moveToNext()) {
            val video = VideoItem()
            video.id = cursor.getString(cursor.getColumnIndexOrThrow("_id")).toLong()
            video.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
            // The name is the last segment of the path, for example /storage/Movies/clip.mp4 gives
            // clip.mp4.
            video.name = File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).name
            // date_added is in seconds, so it is multiplied by 1000 to get milliseconds before
            // formatting; a value of 60 becomes 60000.
            video.dateAdded =
                StorageUtils.formatDate(
                    cursor.getString(
                        cursor.getColumnIndexOrThrow("date_added")
                    )
                        .toLong() * 1000
                )
            video.duration =
                StorageUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")))
            video.resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"))
            video.size = cursor.getString(cursor.getColumnIndexOrThrow("_size")).toLong()
            video.formattedSize =
                StorageUtils.formatBytes(
                    cursor.getString(cursor.getColumnIndexOrThrow("_size")).toLong(),
                    false
                )
            // data holds the same _data string as path.
            video.data = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
            video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"))
            mArrayList.add(video)
        }
        return mArrayList
    }

    /**
     * readVideos looks up each column by name with getColumnIndexOrThrow, so any column it reads
     * must stay in this projection or every load throws IllegalArgumentException.
     */
    private val columns =
        arrayOf(
            "date_added", "title", "mime_type", "_size", "duration", "resolution", "_data",
            "bucket_display_name", "_display_name", "bucket_id", "_id", "datetaken"
        )


    /**
     * Also fetches the PrefsHelper instance into prefs, which openVideoPlayer later uses to save
     * the last played name.
     */
    fun setupList() {
        prefs = PrefsHelper.getInstance(this)
        (getViewCached(R.id.rvSearchList) as EmptyRecyclerView).setEmptyView(getViewCached(R.id.tvEmp) as TextView)

        (getViewCached(R.id.rvSearchList) as EmptyRecyclerView).setHasFixedSize(true)

        (getViewCached(R.id.rvSearchList) as EmptyRecyclerView).setLayoutManager(LinearLayoutManager(this))
    }



    /**
     * i indexes arrVideosFiltered, the list currently shown, not the full list. Each entry is
     * copied into a serializable list of ImageModel with selection cleared, so the player gets the
     * same order and the same index. A null entry throws at the !!.
     */
    fun openVideoPlayer(i: Int, arrVideosFiltered: ArrayList<VideoItem?>) {
        val arrayList: ArrayList<ImageModel> = ArrayList()
        arrayList.clear()
        for (next in arrVideosFiltered) {
            val imageModel = ImageModel()
            imageModel.id = next!!.id
            imageModel.isSelected = false
            imageModel.name = next.name
            imageModel.path = next.path
            arrayList.add(imageModel)
        }
        // Saves the tapped video's name; nothing is saved while prefs is null.
        prefs?.putString(PrefsHelper.lastPlayedVideoName, arrVideosFiltered[i]!!.name)
        val intent = Intent(this, VideoPlayerActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("video_index", i)
        // The index and the list travel together in a nested bundle stored under the video_info
        // extra.
        bundle.putSerializable("raw_video_list", arrayList)
        intent.putExtra("video_info", bundle)
        startActivity(intent)
    }

    fun setupAdapter() {
        // The MediaStore query runs synchronously in onCreate; the adapter keeps its result as the
        // unfiltered source.
        val loadVideos = loadVideos(this)
        mSearchVideoAdapter = VideoSearchAdapter(this, loadVideos)
        val view =  (getViewCached(R.id.rvSearchList) as EmptyRecyclerView)
        view.setAdapter(mSearchVideoAdapter)
    }

    fun setupSearchView() {
        // The search box is configured only if it is visible; otherwise no listener is attached
        // and the list stays unfiltered.
        if ((getViewCached(R.id.sv_search)as SearchView).visibility == View.VISIBLE) {
            (getSystemService(Context.SEARCH_SERVICE) as SearchManager).also {
                (getViewCached(R.id.sv_search)as SearchView).setSearchableInfo(
                    it.getSearchableInfo(componentName)
                )
                (getViewCached(R.id.sv_search)as SearchView).isFocusable = true
                (getViewCached(R.id.sv_search) as SearchView).setIconified(false)
                (getViewCached(R.id.sv_search)as SearchView).requestFocusFromTouch()
            }
            (getViewCached(R.id.sv_search) as SearchView).setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                // Submitting and typing run the same filter. Returning false keeps SearchView's
                // default submit handling, so the searchable configuration's search action can
                // still fire.
                override fun onQueryTextSubmit(query: String): Boolean {

                   mSearchVideoAdapter.filter.filter(query)

                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {

                   mSearchVideoAdapter.filter.filter(newText)

                    return false
                }
            })
        }
    }



    // Caches looked-up views by id
    private var viewCache = HashMap<Int, View>()

    fun getViewCached(id: Int): View? {
        // On a miss this calls findViewById and stores a non-null result; a null result is not
        // stored, so an id absent from the layout is looked up again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the same banner view that AdHelper.loadBanner was given in onCreate.
        adView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()

    }



}
