package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Free user names proposed for a taken one. status "1" means uniqueName is filled.
 */
public class ModelSuggestionUniqueName implements Serializable {
    String status = "";
    /**
     * Stays null unless the response fills it; read it only when status is "1".
     */
    ArrayList<String> uniqueName;

    public String getStatus() { return status; }

    public ArrayList<String> getUniqueName() { return uniqueName; }
}
