package com.nortavan.model;

import java.io.Serializable;

/**
 * Details of the video opened in the player. status "1" means single_video is filled.
 */
public class ModelSingleVideo implements Serializable {
    /**
     * Text status, unlike the int status of the list pages; compare it with "1".
     */
    String status = "";
    /**
     * Starts null, so read it only when status is "1".
     */
    SingleVideo single_video;

    public String getStatus() { return status; }

    public SingleVideo getSingle_video() { return single_video; }

    /**
     * isVoted and isMyFavorite are "1" when the logged user voted for or saved the video; vastTag
     * is the ad tag played before it.
     */
    public static class SingleVideo implements Serializable {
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
        /**
         * View count as text; parse it before incrementing, since parsing "" throws.
         */
        String count_views = "";
        /**
         * Compare with "1" as text rather than parsing the flag.
         */
        String isVoted = "";
        /**
         * Like isVoted, compare it with "1" as text.
         */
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

        public String getCount_views() { return count_views; }

        public String getIsVoted() { return isVoted; }

        public String getIsMyFavorite() { return isMyFavorite; }
    }
}
