package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the channel upload and thumbnail calls: the publish id of the video and the thumbnails
 * to pick from. status "1" means success.
 */
public class ModelChannelVideoUpload implements Serializable {
    /**
     * Text status; success is "1", compared as a string.
     */
    String status = "";
    String message = "";
    /**
     * Empty when the reply names no post; callers then keep their current post id.
     */
    String pubId = "";
    /**
     * Starts null, unlike the string fields, which start as empty text; check it before listing
     * thumbnails.
     */
    ArrayList<Thumbs> thumbs;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public String getPubId() { return pubId; }

    public ArrayList<Thumbs> getThumbs() { return thumbs; }

    public static class Thumbs implements Serializable {
        /**
         * Numeric text; callers parse it with Integer.parseInt.
         */
        String thumb_id = "";
        /**
         * Image URL of the thumbnail.
         */
        String name = "";

        public String getThumb_id() { return thumb_id; }

        public String getName() { return name; }
    }
}
