package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Categories of one primary account type. status "0" means failure.
 */
public class ModelCategoryList implements Serializable {
    /**
     * Text status, unlike the int status of list replies such as ModelGenre; compare it as a
     * string.
     */
    String status = "";
    String message = "";
    /**
     * Null until the reply fills it.
     */
    ArrayList<PrimaryType> primary_type;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public ArrayList<PrimaryType> getPrimary_type() { return primary_type; }

    /**
     * Also the base of ModelLanguage.CatDetail, so a field added here appears in both replies.
     */
    public static class PrimaryType implements Serializable {
        String category_id = "";
        String category_name = "";

        public String getCategory_id() { return category_id; }

        public String getCategory_name() { return category_name; }

        /**
         * Spinners show the category by its name.
         */
        @Override
        public String toString() { return category_name; }
    }
}
