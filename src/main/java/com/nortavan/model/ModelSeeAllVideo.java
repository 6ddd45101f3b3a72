/*
 * Holds one parsed page of a "see all" list: an int status and a list of video items whose text
 * fields start as "".
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a "see all" video list. status 1 means the page is filled.
 */
public class ModelSeeAllVideo implements Serializable {
    int status = 0;
    /**
     * Null until the reply fills it; the same AllVideo type also backs each section of
     * ModelSearchMain.
     */
    ArrayList<AllVideo> all_video;

    public int getStatus() { return status; }

    public ArrayList<AllVideo> getAll_video() { return all_video; }

    /**
     * Static, so ModelSearchMain can hold lists of it with no enclosing ModelSeeAllVideo instance.
     */
    public static class AllVideo implements Serializable {
        String post_id = "";
        String user_id = "";
        String title = "";
        String description = "";
        String tag = "";
        String ThumbImage = "";
        String videoFile = "";
        String user_name = "";
        String user_pic = "";
        String created_at = "";

        public String getPost_id() { return post_id; }

        public String getUser_id() { return user_id; }

        public String getTitle() { return title; }

        public String getDescription() { return description; }

        public String getTag() { return tag; }

        public String getThumbImage() { return ThumbImage; }

        public String getVideoFile() { return videoFile; }

        public String getUser_name() { return user_name; }

        public String getUser_pic() { return user_pic; }

        public String getCreated_at() { return created_at; }
    }
}
