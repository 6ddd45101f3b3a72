package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Search suggestions for a typed query. status 1 means searchData is filled.
 */
public class ModelSearchContent implements Serializable {
    int status = 0;
    /**
     * Starts null, so read it only when status is 1.
     */
    ArrayList<String> searchData;

    public int getStatus() { return status; }

    public ArrayList<String> getSearchData() { return searchData; }
}
