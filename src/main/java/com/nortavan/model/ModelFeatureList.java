/*
 * A serializable holder for an int status, type and message strings, and a list of FeatureList
 * rows. Each row pairs a feature string with three boolean flags. The accessors only store and
 * return values, and the list starts null.
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelFeatureList implements Serializable {
    int status = 0;
    String type = "";
    String message = "";
    /**
     * getFeaturesList returns this reference itself. Callers see null until setFeaturesList runs,
     * and their edits change this object's list.
     */
    ArrayList<
            FeatureList> featuresList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<FeatureList> getFeaturesList() {
        return featuresList;
    }

    public void setFeaturesList(
            ArrayList<FeatureList> featuresList) {
        this.featuresList = featuresList;
    }

    /**
     * FeatureList is a static nested class, so rows can be created alone with new
     * ModelFeatureList.FeatureList(). The three flags start false and are independent, so a row
     * may hold any mix of them.
     */
    public static class FeatureList implements Serializable {
        String features = "";
        boolean visitor;
        boolean express;
        boolean standard;

        public String getFeatures() {
            return features;
        }

        public void setFeatures(String features) {
            this.features = features;
        }

        public boolean isVisitor() {
            return visitor;
        }

        public void setVisitor(boolean visitor) {
            this.visitor = visitor;
        }

        public boolean isExpress() {
            return express;
        }

        public void setExpress(boolean express) {
            this.express = express;
        }

        public boolean isStandard() {
            return standard;
        }

        public void setStandard(boolean standard) {
            this.standard = standard;
        }
    }


}
