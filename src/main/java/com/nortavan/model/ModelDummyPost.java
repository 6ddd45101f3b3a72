package com.nortavan.model;

import java.io.Serializable;

/**
 * Locally built sample post used to fill the social page before real posts load.
 */
public class ModelDummyPost implements Serializable {
    /**
     * Only coverUrl has a getter; outside this package the other fields can be set but not read
     * back.
     */
    int id;
    String userHandle = "";
    String title = "";
    String coverUrl = "";
    String url = "";

    public void setId(int id) { this.id = id; }

    public void setUserHandle(String userHandle) { this.userHandle = userHandle; }

    public void setTitle(String title) { this.title = title; }

    public String getCoverUrl() { return coverUrl; }

    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

    public void setUrl(String url) { this.url = url; }
}
