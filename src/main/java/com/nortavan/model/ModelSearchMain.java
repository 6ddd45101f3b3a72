package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sections of the search home screen, each a list of videos; a missing section is null.
 */
public class ModelSearchMain implements Serializable {
    /**
     * new_realeased is spelled as the reply key, so correcting the spelling would leave the
     * section null.
     */
    ArrayList<ModelSeeAllVideo.AllVideo> new_realeased;
    ArrayList<ModelSeeAllVideo.AllVideo> most_popular;
    ArrayList<ModelSeeAllVideo.AllVideo> top_of_the_month;

    public ArrayList<ModelSeeAllVideo.AllVideo> getNew_realeased() { return new_realeased; }

    public ArrayList<ModelSeeAllVideo.AllVideo> getMost_popular() { return most_popular; }

    public ArrayList<ModelSeeAllVideo.AllVideo> getTop_of_the_month() { return top_of_the_month; }
}
