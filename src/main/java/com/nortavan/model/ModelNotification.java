package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the logged user's notifications. status 1 means the page is filled.
 */
public class ModelNotification implements Serializable {
    int status = 0;
    /**
     * Starts null; check it before reading the page.
     */
    ArrayList<Notification> notifications;

    public int getStatus() { return status; }

    public ArrayList<Notification> getNotifications() { return notifications; }

    /**
     * com_text is the comment text for comment notifications and "" otherwise; ThumbImage is ""
     * when no post is involved.
     */
    public static class Notification implements Serializable {
        String user_name = "";
        String user_pic = "";
        String message = "";
        /**
         * Test this for empty to tell a comment notification from the others.
         */
        String com_text = "";
        /**
         * When empty, load no thumbnail.
         */
        String ThumbImage = "";
        String created_at = "";

        public String getUser_name() { return user_name; }

        public String getUser_pic() { return user_pic; }

        public String getMessage() { return message; }

        public String getCom_text() { return com_text; }

        public String getThumbImage() { return ThumbImage; }

        public String getCreated_at() { return created_at; }
    }
}
