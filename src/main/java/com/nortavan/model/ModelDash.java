package com.nortavan.model;

import java.io.Serializable;

/**
 * Dashboard figures of the logged user. Every figure is text as sent by the server, and may be
 * null when the server leaves it out.
 */
public class ModelDash implements Serializable {
    String status = "";
    /**
     * Starts null; getData returns it unchecked, so check it before reading any figure.
     */
    Data data;

    public String getStatus() { return status; }

    public Data getData() { return data; }

    /**
     * Every figure is a String even when numeric. Parsing one throws on null or non-digit text, so
     * check before any arithmetic.
     */
    public static class Data implements Serializable {
        String viewCount;
        String videouploaded;
        String advertising;
        String averageEarningPerVideo;

        public String getViewCount() { return viewCount; }

        public String getVideouploaded() { return videouploaded; }

        public String getAdvertising() { return advertising; }

        public String getAverageEarningPerVideo() { return averageEarningPerVideo; }
    }
}
