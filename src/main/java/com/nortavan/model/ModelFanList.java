package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fans of the logged user, offered as share targets. status 1 means the list is filled.
 */
public class ModelFanList implements Serializable {
    /**
     * An int here, so compare with 1, not "1" as in the text-status replies.
     */
    int status = 0;
    /**
     * Starts null, so read it only when status is 1.
     */
    ArrayList<Data> data;

    public int getStatus() { return status; }

    public ArrayList<Data> getData() { return data; }

    public static class Data implements Serializable {
        String user_id = "";
        String user_name = "";
        String uc_pic = "";
        String category = "";

        public String getUser_id() { return user_id; }

        public String getUser_name() { return user_name; }

        public String getUc_pic() { return uc_pic; }

        public String getCategory() { return category; }
    }
}
