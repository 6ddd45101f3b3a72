/*
 * A serializable holder of five strings, each with a plain getter and setter. All fields start
 * empty, and nothing is parsed or checked.
 */
package com.nortavan.model;

import java.io.Serializable;

public class ModelFirebaseConnection implements Serializable {
    String conn_status = "";
    String conn_uname = "";
    /**
     * update_at is kept as text, so comparing or ordering by it needs parsing. An unset value is
     * the empty string, which callers must handle before they parse.
     */
    String update_at = "";
    String last_message = "";
    String unique_id = "";

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getConn_status() {
        return conn_status;
    }

    public void setConn_status(String conn_status) {
        this.conn_status = conn_status;
    }

    public String getConn_uname() {
        return conn_uname;
    }

    public void setConn_uname(String conn_uname) {
        this.conn_uname = conn_uname;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }
}
