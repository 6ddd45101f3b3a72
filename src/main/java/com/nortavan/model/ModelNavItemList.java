package com.nortavan.model;

import java.io.Serializable;

/**
 * A row of the navigation drawer: its title, which also identifies the action, and its icon.
 */
public class ModelNavItemList implements Serializable {
    /**
     * The action is picked by this text, so changing a title changes what the row does.
     */
    String title;
    int imgId;

    public ModelNavItemList(String title, int imgId) {
        this.title = title;
        this.imgId = imgId;
    }

    public String getTitle() { return title; }

    public int getImgId() { return imgId; }
}
