package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.nortavan.model.ModelHomeVideo;
import com.nortavan.model.ModelLoggedProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one row per home video, or one row per social post, each autoplaying its video
 * when it is the row most in sight.
 */
public class CustomRecyclerVideo extends VideoFeedRecyclerView {

    private List<ModelHomeVideo.Video> videos = new ArrayList<>();
    private List<ModelLoggedProfile.publishPost> posts = new ArrayList<>();

    public CustomRecyclerVideo(Context context) {
        super(context);
    }

    public CustomRecyclerVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list shows either home videos or social posts (one row each, no headers or ads), so
     * one of the two lists is empty.
     */
    public void setMediaObjects(ArrayList<ModelHomeVideo.Video> videos, ArrayList<ModelLoggedProfile.publishPost> posts) {
        // The lists are kept by reference, so rows the caller later adds to them are seen without
        // another call.
        this.videos = videos;
        this.posts = posts;
    }

    @Override
    String urlAt(int adapterPosition) {
        // There is no header offset here: adapter position is the list index, videos first, then
        // posts when videos is empty.
        if (adapterPosition < videos.size()) {
            // Rows added while loading the next page hold null.
            ModelHomeVideo.Video video = videos.get(adapterPosition);
            return video == null ? null : video.getUrl();
        }
        // Positions past the end of both lists give null, so scrolling onto such a row only stops
        // the current playback.
        return adapterPosition < posts.size() ? videoUrl(posts.get(adapterPosition)) : null;
    }
}
