package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * States of one country. status "0" means none were found.
 */
public class ModelState implements Serializable {
    String status = "";
    /**
     * Never initialised here, so it stays null unless the response fills it; check status before
     * iterating.
     */
    ArrayList<StateData> stateData;

    public String getStatus() { return status; }

    public ArrayList<StateData> getStateData() { return stateData; }

    public static class StateData implements Serializable {
        /**
         * Empty by default, so getId() and toString() never return null.
         */
        String id = "";
        String name = "";

        public String getId() { return id; }

        /**
         * Spinners show the state by its name, and the edit screen selects the saved state by it.
         */
        @Override
        public String toString() { return name; }
    }
}
