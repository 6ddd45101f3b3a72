package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Known video tags matching a typed keyword. status "1" means tag_list is filled.
 */
public class ModelVideoKeyword implements Serializable {
    String status = "";
    /**
     * Stays null unless the response fills it; read it only when status is "1".
     */
    ArrayList<String> tag_list;

    public String getStatus() { return status; }

    public ArrayList<String> getTag_list() { return tag_list; }
}
