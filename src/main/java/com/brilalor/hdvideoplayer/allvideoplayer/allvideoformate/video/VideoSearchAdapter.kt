/*
 * Binds a fixed list of videos to a RecyclerView and narrows it by name as the user types. The
 * full list stays in allVideos, while filteredVideos holds what is shown. getFilter builds a new
 * list from the full one, and publishResults swaps it in and redraws. Rows load thumbnails with
 * Glide and pass taps back to the owning SearchActivity with the shown list and the row position.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.SearchActivity
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.VideoItem
import java.util.Locale

class VideoSearchAdapter(
    private val activity: SearchActivity ,
    arrFiles: List<VideoItem?>
) : RecyclerView.Adapter<VideoSearchAdapter.VideoViewHolder>(), Filterable     {
    /**
     * Each filter run starts from this full list, so narrowing never loses items; clearing the
     * query brings every video back.
     */
    private val allVideos: List<VideoItem?> = arrFiles
    /**
     * Starts as a copy of every item, so all videos show before the first query.
     */
    private var filteredVideos: MutableList<VideoItem?> = arrFiles.toMutableList()


    override fun getItemCount(): Int {
        return filteredVideos.size
    }

    override fun onBindViewHolder(viewHolder: VideoViewHolder, position: Int) {

        val imageLoader: RequestManager = Glide.with(activity)
        val item = filteredVideos[position]
        // Loads the thumbnail from the file path, showing the placeholder until it is ready.
        val request = imageLoader.load(item!!.path).asBitmap()
        request.placeholder(R.drawable.placeholder)
        request.into(viewHolder.thumbnail)
        viewHolder.nameView.text = item.name
        viewHolder.durationView.text = item.duration
        viewHolder.itemView.setOnClickListener {
            // Sends the position captured at bind time together with the current filtered list, so
            // the index points into the list the user is looking at.
            activity.openVideoPlayer(position,filteredVideos as ArrayList<VideoItem?>)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context).inflate(R.layout.app_raw_video_item, viewGroup, false)
        return VideoViewHolder(inflate)
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.videothumbIV)!!
        val nameView: TextView = itemView.findViewById(R.id.tvVNamett)!!
        val durationView: TextView = itemView.findViewById(R.id.tvVDurationTextView)!!
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matching is a case-insensitive substring test on name in the default locale; for
             * example, the query CLIP matches holiday_clip.mp4. An empty query returns a copy of
             * the full list.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val query = constraint.toString()

                val filtered = if (query.isEmpty()) {
                    allVideos.toMutableList()
                } else {
                    allVideos.filter {
                        it!!.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
                    }.toMutableList()
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Replaces the shown list and redraws every row, because the old and new lists are
                // not compared.
                filteredVideos = results.values as MutableList<VideoItem?>
                notifyDataSetChanged()

            }
        }
    }

}
