package com.nortavan.ui.otherprofile;

import com.nortavan.model.ModelLoggedProfile;

/**
 * interface method of other users profile
 */
public interface InterfaceOtherUSerProfile {

    /**
     * Receives the profile data once the host activity has it.
     */
    void postDetails(ModelLoggedProfile modelLoggedProfile);

}
