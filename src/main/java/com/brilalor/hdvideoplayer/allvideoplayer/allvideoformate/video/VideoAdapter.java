/*
 * Shows video items in a RecyclerView, each row with a Glide-loaded thumbnail, a title and a
 * duration, and opens the player when a row is tapped. All reads go through visibleVideos, which
 * starts as the list passed to the constructor. A click hands the tapped position and that list to
 * AllVideosActivity.openPlayer. The listener reaches the outer instance through the static
 * getActivity and getVideoList helpers.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.AllVideosActivity;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image.VideoItem;

import java.util.ArrayList;
import java.util.List;


public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final AllVideosActivity activity;
    /**
     * Set to the same list object as visibleVideos.
     */
    private final List<VideoItem> allVideos;
    private List<? extends VideoItem> visibleVideos;

    public VideoAdapter(AllVideosActivity activity, List<? extends VideoItem> list) {
        this.activity = activity;
        this.allVideos = (List<VideoItem>) list;
        this.visibleVideos = list;
    }

    @Override
    public int getItemCount() {
        return this.visibleVideos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, final int position) {
        RequestManager imageLoader = Glide.with(this.activity);
        // Glide loads the item's path as a bitmap, and the placeholder shows until it is ready.
        BitmapTypeRequest<String> request = imageLoader.load(this.visibleVideos.get(position).path).asBitmap();
        request.placeholder(R.drawable.placeholder);
        request.into(videoViewHolder.getThumbnail());
        TextView title = videoViewHolder.getTitle();
        title.setText(this.visibleVideos.get(position).getTitle());
        TextView duration = videoViewHolder.getDuration();
        duration.setText(this.visibleVideos.get(position).getDuration());

        // A new listener is set on each bind, replacing the one left by the row's previous item.
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                AllVideosActivity activity = VideoAdapter.getActivity(VideoAdapter.this);
                // Uses the position captured when this row was bound.
                int clickedPosition = position;
                // The cast requires the list given to the constructor to be an ArrayList; any
                // other List type throws ClassCastException here.
                ArrayList<VideoItem> arrayList = (ArrayList) VideoAdapter.getVideoList(VideoAdapter.this);
                activity.openPlayer(clickedPosition, arrayList);
            }

        });


    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_raw_video_item, null);
        return new VideoViewHolder(inflate);
    }

    /**
     * Static accessors that let the click listener reach the outer adapter's fields.
     */
    public static final AllVideosActivity getActivity(VideoAdapter videoAdapter) {
        return videoAdapter.activity;
    }

    public static final List getVideoList(VideoAdapter videoAdapter) {
        return videoAdapter.visibleVideos;
    }

    /**
     * Looks up the three child views once per holder, so binding doesn't search the layout again.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView duration;
        private ImageView thumbnail;
        private TextView title;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.videothumbIV);
            this.title = view.findViewById(R.id.tvVNamett);
            this.duration = view.findViewById(R.id.tvVDurationTextView);
        }


        public final TextView getDuration() {
            return this.duration;
        }


        public final TextView getTitle() {
            return this.title;
        }


        public final ImageView getThumbnail() {
            return this.thumbnail;
        }
    }
}
