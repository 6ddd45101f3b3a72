/*
 * Callback through which the profile activity hands loaded profile data to its registered
 * listener.
 */
package com.nortavan.ui.userprofile;

import com.nortavan.model.ModelLoggedProfile;

public interface InterfaceProfile {

    void postDetails(ModelLoggedProfile modelLoggedProfile);
}
