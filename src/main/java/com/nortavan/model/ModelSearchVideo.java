/*
 * Holds one parsed page of search results. The top level carries an int status and an overall
 * count, plus two nested parts, videos and people, each with its own text count and its own
 * search_data list. Nothing here computes anything; callers read status, the counts and the lists
 * through the getters.
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of search results, split into videos and people. The top-level total_count drives the
 * load-more check; each part's own total_count is "0" when that part found nothing.
 */
public class ModelSearchVideo implements Serializable {
    /**
     * Int fields start at 0, so a reply that leaves out status or total_count reads as failure
     * with no results.
     */
    int status = 0;
    int total_count = 0;
    /**
     * Null until the reply fills it, as is people, so check a part before reading its count or
     * list.
     */
    Video video;
    People people;

    public int getStatus() { return status; }

    public int getTotal_count() { return total_count; }

    public Video getVideo() { return video; }

    public People getPeople() { return people; }

    public static class Video implements Serializable {
        /**
         * Text, unlike the int counts at the top level, so comparing it needs string equality or
         * parsing.
         */
        String total_count = "";
        /**
         * Both parts use the name search_data, but here it holds video items and in People it
         * holds person items.
         */
        ArrayList<SearchData> search_data;

        public String getTotal_count() { return total_count; }

        public ArrayList<SearchData> getSearch_data() { return search_data; }

        public static class SearchData implements Serializable {
            String post_id = "";
            String user_id = "";
            String title = "";
            String ThumbImage = "";
            String user_name = "";
            String user_pic = "";

            public String getPost_id() { return post_id; }

            public String getUser_id() { return user_id; }

            public String getTitle() { return title; }

            public String getThumbImage() { return ThumbImage; }

            public String getUser_name() { return user_name; }

            public String getUser_pic() { return user_pic; }
        }
    }

    public static class People implements Serializable {
        String total_count = "";
        ArrayList<SearchPeople> search_data;

        public String getTotal_count() { return total_count; }

        public ArrayList<SearchPeople> getSearch_data() { return search_data; }

        public static class SearchPeople implements Serializable {
            String user_id = "";
            String user_name = "";
            String user_pic = "";
            String category_name = "";
            String country_name = "";
            String uc_city = "";
            String user_regdate = "";

            public String getUser_id() { return user_id; }

            public String getUser_name() { return user_name; }

            public String getUser_pic() { return user_pic; }

            public String getCategory_name() { return category_name; }

            public String getCountry_name() { return country_name; }

            public String getUc_city() { return uc_city; }

            public String getUser_regdate() { return user_regdate; }
        }
    }
}
