package com.nortavan.model;

import java.io.Serializable;

/**
 * Generic reply of the action endpoints. status is text ("1" means success); cover_video carries
 * the new cover video value returned by the upload and form calls.
 */
public class ModelBase implements Serializable {
    /**
     * Compared as text, so success is the string "1", never the number 1.
     */
    String status = "";
    String message = "";
    String cover_video = "";

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public String getCover_video() { return cover_video; }
}
