package com.nortavan.model;

import java.io.Serializable;

/**
 * Share links generated for a post or profile. status 1 means link is filled.
 */
public class ModelGenerateLink implements Serializable {
    /**
     * An int, unlike the text status of ModelBase; compare it with 1.
     */
    int status = 0;
    String message = "";
    /**
     * Starts null, so check it before calling toString or any getter.
     */
    Link link;

    public int getStatus() { return status; }

    public String getMessage() { return message; }

    public Link getLink() { return link; }

    /**
     * The same target as one URL per share channel.
     */
    public static class Link implements Serializable {
        String main = "";
        String facebook = "";
        String twitter = "";

        public String getMain() { return main; }

        public String getFacebook() { return facebook; }

        public String getTwitter() { return twitter; }

        /**
         * Renders as the main link, which is what a copied link holds.
         */
        @Override
        public String toString() { return main; }
    }
}
