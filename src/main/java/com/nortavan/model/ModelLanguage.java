package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Choices of the video and live-stream forms: age ratings, languages, privacy states, modes and
 * categories. Each list fills one spinner, so the item types render their name via toString.
 * status "1" means the lists are filled.
 */
public class ModelLanguage implements Serializable {
    /**
     * Text status, compared with "1", unlike ModelGenre's int status.
     */
    String status = "";
    /**
     * Plain strings: an age has no separate id, only its text.
     */
    ArrayList<String> ages;
    ArrayList<LanguageList> language_list;
    ArrayList<PrivacyStatus> privacy_status;
    ArrayList<WebsiteMode> website_mode;
    /**
     * CatDetail adds nothing to PrimaryType, so code written for either category type works on
     * both.
     */
    ArrayList<CatDetail> catDetail;

    public String getStatus() { return status; }

    public ArrayList<String> getAges() { return ages; }

    public ArrayList<LanguageList> getLanguage_list() { return language_list; }

    public ArrayList<PrivacyStatus> getPrivacy_status() { return privacy_status; }

    public ArrayList<WebsiteMode> getWebsite_mode() { return website_mode; }

    public ArrayList<CatDetail> getCatDetail() { return catDetail; }

    public static class LanguageList implements Serializable {
        String id = "";
        String name = "";

        public String getId() { return id; }

        @Override
        public String toString() { return name; }
    }

    public static class PrivacyStatus implements Serializable {
        String id = "";
        String name = "";

        public String getId() { return id; }

        @Override
        public String toString() { return name; }
    }

    /**
     * The same mode record as the one of the website mode list.
     */
    public static class WebsiteMode extends WebsiteModes.WebsiteMode {
        public WebsiteMode() {
            // Hands four empty strings to the inherited constructor, giving this list item a
            // no-argument constructor.
            super("", "", "", "");
        }
    }

    /**
     * The same category record as the primary-type categories.
     */
    public static class CatDetail extends ModelCategoryList.PrimaryType {
    }
}
