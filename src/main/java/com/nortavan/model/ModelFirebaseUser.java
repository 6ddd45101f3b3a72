package com.nortavan.model;

import java.io.Serializable;

/**
 * A chat user, read from the user search endpoint or assembled from the users and users_conn nodes
 * of the realtime database. Every field starts as "" so the chat screens can compare them without
 * null checks. last_seen and update_at are epoch milliseconds as text.
 */
public class ModelFirebaseUser implements Serializable {
    String user_id = "";
    String user_name = "";
    String user_uname = "";
    /**
     * Full picture URL used for display; uc_pic is the bare file name sent by the server.
     */
    String user_pic = "";
    String uc_pic = "";
    String status = "";
    /**
     * Text, so parse both values before comparing; string order matches time order only for equal
     * digit counts.
     */
    String last_seen = "";
    String last_message = "";
    /**
     * Like last_seen, parse it before comparing or sorting by it.
     */
    String update_at = "";
    /**
     * Key of the users_conn entry shared by both sides of a conversation.
     */
    String uniqueId = "";

    /**
     * The realtime database client uses this public no-argument constructor and the setters to
     * rebuild a user. Removing them breaks reading the users nodes.
     */
    public ModelFirebaseUser() {
    }

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) { this.user_id = user_id; }

    public String getUser_name() { return user_name; }

    public void setUser_name(String user_name) { this.user_name = user_name; }

    public String getUser_uname() { return user_uname; }

    public void setUser_uname(String user_uname) { this.user_uname = user_uname; }

    public String getUser_pic() { return user_pic; }

    public void setUser_pic(String user_pic) { this.user_pic = user_pic; }

    public String getUc_pic() { return uc_pic; }

    public void setUc_pic(String uc_pic) { this.uc_pic = uc_pic; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getLast_seen() { return last_seen; }

    public void setLast_seen(String last_seen) { this.last_seen = last_seen; }

    public String getLast_message() { return last_message; }

    public void setLast_message(String last_message) { this.last_message = last_message; }

    public String getUpdate_at() { return update_at; }

    public void setUpdate_at(String update_at) { this.update_at = update_at; }

    public String getUniqueId() { return uniqueId; }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
}
