package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of home videos. total_count is the number of videos over all pages and drives the
 * load-more check. status 1 means the page is filled.
 */
public class ModelHomeVideo implements Serializable {
    int status = 0;
    /**
     * Load more only while the loaded count is below this. For example, 20 loaded of a total_count
     * of 45 means more pages remain.
     */
    int total_count = 0;
    /**
     * Starts null; check it before adding the page to a list.
     */
    ArrayList<Video> homeVideos;

    public int getStatus() { return status; }

    public int getTotal_count() { return total_count; }

    public ArrayList<Video> getHomeVideos() { return homeVideos; }

    /**
     * Static and Serializable, so a single video can travel in a Bundle on its own.
     */
    public static class Video implements Serializable {
        /**
         * Ids are text, so compare them with equals, not ==.
         */
        String post_id = "";
        String post_key = "";
        String user_id = "";
        String title = "";
        String description = "";
        String ThumbImage = "";
        String user_name = "";
        String user_cate = "";
        String date = "";
        /**
         * The video file played when the row autoplays.
         */
        String url = "";

        public String getPost_id() { return post_id; }

        public String getPost_key() { return post_key; }

        public String getUser_id() { return user_id; }

        public String getTitle() { return title; }

        public String getDescription() { return description; }

        public String getThumbImage() { return ThumbImage; }

        public String getUser_name() { return user_name; }

        public String getUser_cate() { return user_cate; }

        public String getDate() { return date; }

        public String getUrl() { return url; }
    }
}
