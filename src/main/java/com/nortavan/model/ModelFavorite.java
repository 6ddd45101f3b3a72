/*
 * Carries one page of a user's favourite videos, each with its poster's name, picture and
 * category. Every scalar field starts at 0 or an empty string, so unset values read as those
 * defaults and not as null, while the list itself has no initial value.
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the logged user's favourite videos. status 1 means videos were returned;
 * total_count is the number of favourites over all pages.
 */
public class ModelFavorite implements Serializable {
    int status = 0;
    int total_count = 0;
    /**
     * Stays null until something assigns it, so getMyfav_video can return null and not an empty
     * list.
     */
    ArrayList<FavoriteList> myfav_video;

    public int getStatus() { return status; }

    public int getTotal_count() { return total_count; }

    public ArrayList<FavoriteList> getMyfav_video() { return myfav_video; }

    /**
     * Describes one favourite video and its poster. Every field is a String, counts and dates
     * included, so callers convert count_views or created_at themselves.
     */
    public static class FavoriteList implements Serializable {
        String post_id = "";
        String user_id = "";
        String title = "";
        String description = "";
        String tag = "";
        String ThumbImage = "";
        String video_path = "";
        String user_name = "";
        String user_pic = "";
        String user_cate = "";
        String created_at = "";
        String count_views = "";

        public String getPost_id() { return post_id; }

        public String getUser_id() { return user_id; }

        public String getTitle() { return title; }

        public String getDescription() { return description; }

        public String getTag() { return tag; }

        public String getThumbImage() { return ThumbImage; }

        public String getVideo_path() { return video_path; }

        public String getUser_name() { return user_name; }

        public String getUser_pic() { return user_pic; }

        public String getUser_cate() { return user_cate; }

        public String getCreated_at() { return created_at; }

        public String getCount_views() { return count_views; }
    }
}
