/*
 * Shows another user's about text in a WebView. On view creation it registers itself with the host
 * ActivityOtherProfile as the postDetails listener. It then loads the uc_about HTML of the first
 * user-detail entry from that activity's cached profile. Its postDetails is empty, so later
 * profile updates do not refresh the view.
 */
package com.nortavan.ui.otherprofile.fragPro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.otherprofile.InterfaceOtherUSerProfile;

/**
 * fragment to show about of other user profile
 */
public class FragmentOtherAbout extends Fragment implements InterfaceOtherUSerProfile {

    WebView wvAbout;
    View view;
    ActivityOtherProfile activityMainUserProfile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_about, container, false);
        wvAbout = view.findViewById(R.id.wvAbout);
        // The cast requires the host activity to be ActivityOtherProfile.
        activityMainUserProfile = (ActivityOtherProfile) getActivity();
        activityMainUserProfile.setPublishPosts(this);
        init(view);

        return view;
    }

    private void init(View view) {
        // Renders the HTML string as UTF-8, with no base URL and no history URL.
        wvAbout.loadDataWithBaseURL(null, activityMainUserProfile.modelLoggedProfile.getUserDetail().get(0).getUc_about(), "text/html", "UTF-8", null);
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {

    }
}
