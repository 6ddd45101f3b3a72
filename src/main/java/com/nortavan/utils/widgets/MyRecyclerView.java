package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.nortavan.model.ModelLoggedProfile;

import java.util.ArrayList;

/**
 * The social feed of the home website screen. Its first two rows are the cover player (which
 * runs its own player) and the post header; the posts that follow autoplay their videos.
 */
public class MyRecyclerView extends VideoFeedRecyclerView {

    public enum VolumeState {ON, OFF}

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hands over the whole post list shown by the adapter; from names the calling screen and
     * does not change how rows map to posts.
     */
    public void setMediaObjects(ArrayList<ModelLoggedProfile.publishPost> posts, String from) {
        // Two header rows: the cover player at position 0 and the post header at 1, so position 2
        // is post 0.
        setPosts(posts, 2);
    }

    public void setVolumeControl(VolumeState state) {
        // OFF means muted. The state is kept even before a player exists and is applied when the
        // next video starts.
        setMuted(state == VolumeState.OFF);
    }
}
