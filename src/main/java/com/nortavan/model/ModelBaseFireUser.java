/*
 * A serializable wrapper around one list of ModelFirebaseUser. The list starts null and the getter
 * returns the stored reference, so callers must null-check it, and their edits change this
 * object's list.
 */
package com.nortavan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelBaseFireUser implements Serializable {
    ArrayList<ModelFirebaseUser>
            modelFirebaseUsers;

    public ArrayList<ModelFirebaseUser> getModelFirebaseUsers() {
        return modelFirebaseUsers;
    }

    public void setModelFirebaseUsers(ArrayList<ModelFirebaseUser>
                                              modelFirebaseUsers) {
        this.modelFirebaseUsers = modelFirebaseUsers;
    }
}
