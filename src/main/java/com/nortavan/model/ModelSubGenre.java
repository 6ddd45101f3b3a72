package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sub-genres of one genre. status "1" means the list is filled; it may still be empty.
 */
public class ModelSubGenre implements Serializable {
    String status = "";
    /**
     * Never initialised here, so it stays null unless the response fills it; check status first.
     */
    ArrayList<SubGenreList> subgenreList;

    public String getStatus() { return status; }

    public ArrayList<SubGenreList> getSubgenreList() { return subgenreList; }

    public static class SubGenreList implements Serializable {
        String genre_id = "";
        /**
         * Empty by default, so toString() never returns null for a spinner row.
         */
        String genre_name = "";

        public String getGenre_id() { return genre_id; }

        /**
         * Spinners show the sub-genre by its name.
         */
        @Override
        public String toString() { return genre_name; }
    }
}
