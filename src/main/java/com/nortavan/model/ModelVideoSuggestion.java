package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the videos suggested after the one playing. status 1 means data is filled.
 */
public class ModelVideoSuggestion implements Serializable {
    /**
     * An int, unlike the string statuses of the other models, so compare with 1, not "1".
     */
    int status = 0;
    /**
     * Stays null unless the response fills it; check status before reading.
     */
    ArrayList<Data> data;

    public int getStatus() { return status; }

    public ArrayList<Data> getData() { return data; }

    /**
     * isVoted and isMyFavorite are "1" when the logged user voted for or saved the video; vastTag
     * is the ad tag played before it.
     */
    public static class Data implements Serializable {
        String post_id = "";
        String user_id = "";
        String title = "";
        String description = "";
        String tag = "";
        String ThumbImage = "";
        String videoFile = "";
        String vastTag = "";
        String user_name = "";
        String user_pic = "";
        String user_cate = "";
        String created_at = "";
        /**
         * Both flags are strings, so test them with "1".equals(...), not as numbers or booleans.
         */
        String isVoted = "";
        String isMyFavorite = "";

        public String getPost_id() { return post_id; }

        public String getUser_id() { return user_id; }

        public String getTitle() { return title; }

        public String getDescription() { return description; }

        public String getTag() { return tag; }

        public String getThumbImage() { return ThumbImage; }

        public String getVideoFile() { return videoFile; }

        public String getVastTag() { return vastTag; }

        public String getUser_name() { return user_name; }

        public String getUser_pic() { return user_pic; }

        public String getUser_cate() { return user_cate; }

        public String getCreated_at() { return created_at; }

        public String getIsVoted() { return isVoted; }

        public String getIsMyFavorite() { return isMyFavorite; }
    }
}
