package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Genres of one mode. status is compared as an int, 1 meaning the list is filled.
 */
public class ModelGenre implements Serializable {
    int status = 0;
    /**
     * Starts null; check it before filling a spinner.
     */
    ArrayList<Genre> genre_list;

    public int getStatus() { return status; }

    public ArrayList<Genre> getGenre_list() { return genre_list; }

    /**
     * equals is not overridden, so match a chosen genre by genre_id or name, never by object.
     */
    public static class Genre implements Serializable {
        String genre_id = "";
        String genre_name = "";
        String mode_id = "";
        String image = "";

        public String getGenre_id() { return genre_id; }

        public String getGenre_name() { return genre_name; }

        public String getMode_id() { return mode_id; }

        public String getImage() { return image; }

        /**
         * Spinners show the genre by its name.
         */
        @Override
        public String toString() { return genre_name; }
    }
}
