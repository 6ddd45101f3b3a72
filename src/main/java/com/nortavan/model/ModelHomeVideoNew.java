package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page of the website layout: the cover videos of the top player, the top-ten images and the
 * slider rows. Only the first page carries cover videos. Also cached whole in preferences.
 */
public class ModelHomeVideoNew implements Serializable {
    /**
     * The whole object is cached, so a renamed or retyped field can leave an older cached copy
     * unreadable or partly empty. status is an int compared with 1.
     */
    int status = 0;
    /**
     * Plain strings with no id; starts null like the other lists.
     */
    ArrayList<String> topTenImages;
    /**
     * Later pages carry none, so appending a page must not replace the first page's list with this
     * one.
     */
    ArrayList<CoverVideoList> cover_video;
    /**
     * Read from "sliders": getHomeVideo's reply on the same path carries its own flat
     * "homeVideos" list of another shape.
     */
    ArrayList<HomeVideo> sliders;

    public int getStatus() { return status; }

    public ArrayList<String> getTopTenImages() { return topTenImages; }

    public ArrayList<CoverVideoList> getCover_video() { return cover_video; }

    /**
     * Named getHomeVideos but returns sliders, the titled rows, not a flat video list.
     */
    public ArrayList<HomeVideo> getHomeVideos() { return sliders; }

    /**
     * A video of the top player: preview is the clip that plays, adsBtn the optional call to action.
     */
    public static class CoverVideoList implements Serializable {
        String post_id = "";
        String title = "";
        String preview = "";
        /**
         * Null when the video has no call to action.
         */
        AdsBtn adsBtn;

        public String getPost_id() { return post_id; }

        public String getTitle() { return title; }

        public String getPreview() { return preview; }

        public AdsBtn getAdsBtn() { return adsBtn; }
    }

    /**
     * Label, target URL and subtitle of a cover video's button. An empty label hides the button.
     */
    public static class AdsBtn implements Serializable {
        /**
         * Visibility hangs on this label. Test it for empty even when adsBtn is present, as a
         * present button can still be hidden.
         */
        String btn = "";
        String link = "";
        String subtitle = "";

        public String getBtn() { return btn; }

        public String getLink() { return link; }

        public String getSubtitle() { return subtitle; }
    }

    /**
     * One titled slider row. type is the row title and slider_type its kind (for example
     * "global_top_ten"); both are echoed back by "see all".
     */
    public static class HomeVideo implements Serializable {
        String type = "";
        String slider_type = "";
        /**
         * Starts null; check it before drawing the row.
         */
        ArrayList<Slider> slider;

        public String getType() { return type; }

        public String getSlider_type() { return slider_type; }

        public ArrayList<Slider> getSlider() { return slider; }

        /**
         * A row item. level "2" marks a genre tile rather than a single video.
         */
        public static class Slider implements Serializable {
            String post_id = "";
            String user_id = "";
            String genre_id = "";
            /**
             * Compared as text: use "2".equals(level), which also handles null.
             */
            String level = "";
            String title = "";
            String description = "";
            String tag = "";
            String ThumbImage = "";
            /**
             * Named videoFile here, unlike url in ModelHomeVideo.Video; each reply uses its own
             * key.
             */
            String videoFile = "";
            String user_name = "";
            String user_pic = "";
            String user_cate = "";
            String created_at = "";
            /**
             * A text flag, compared as a string rather than parsed.
             */
            String isMyFavorite = "";

            public String getPost_id() { return post_id; }

            public String getUser_id() { return user_id; }

            public String getGenre_id() { return genre_id; }

            public String getLevel() { return level; }

            public String getTitle() { return title; }

            public String getDescription() { return description; }

            public String getTag() { return tag; }

            public String getThumbImage() { return ThumbImage; }

            public String getVideoFile() { return videoFile; }

            public String getUser_name() { return user_name; }

            public String getUser_pic() { return user_pic; }

            public String getUser_cate() { return user_cate; }

            public String getCreated_at() { return created_at; }

            public String getIsMyFavorite() { return isMyFavorite; }
        }
    }
}
