package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The website modes (music, movies, social, ...). Cached whole in preferences; status "1" means
 * the list is filled.
 */
public class WebsiteModes implements Serializable {
    String status = "";
    /**
     * Stays null unless the response or cache fills it; check status before iterating.
     */
    ArrayList<WebsiteMode> website_mode;

    public String getStatus() { return status; }

    public ArrayList<WebsiteMode> getWebsite_mode() { return website_mode; }

    public static class WebsiteMode implements Serializable {
        String mode_id = "";
        String mode = "";
        /**
         * The status of this one mode, separate from the list-level status above.
         */
        String status = "";
        String icon = "";
        /**
         * "1" on the mode to select when the user has not picked one.
         */
        String default_mode = "";

        /**
         * Leaves default_mode empty, so a mode built here is never picked as the default.
         */
        public WebsiteMode(String mode_id, String mode, String status, String icon) {
            this.mode_id = mode_id;
            this.mode = mode;
            this.status = status;
            this.icon = icon;
        }

        public String getMode_id() { return mode_id; }

        public String getMode() { return mode; }

        public String getIcon() { return icon; }

        public String getDefault_mode() { return default_mode; }

        /**
         * Spinners show the mode by its name.
         */
        @Override
        public String toString() { return mode; }
    }
}
