package com.nortavan.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.nortavan.model.ModelLoggedProfile;

import java.util.ArrayList;

/**
 * The profile feed list: after the profile's header rows come the posts, whose videos autoplay
 * when scrolling stops.
 */
public class CustomRecyclerView extends VideoFeedRecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * from "mainProfile" is the own profile, whose adapter has 7 header rows; other profiles
     * have 6. page is the caller's page counter and does not affect which row plays.
     */
    public void setMediaObjects(ArrayList<ModelLoggedProfile.publishPost> posts, String from, int page) {
        // The header count shifts positions: with 7 headers, position 7 is post 0. A null from
        // also gives 6.
        setPosts(posts, "mainProfile".equals(from) ? 7 : 6);
    }
}
