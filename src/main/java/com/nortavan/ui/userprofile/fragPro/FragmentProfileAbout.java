/*
 * Shows the profile's "about" text as HTML in a WebView with JavaScript turned off. The text is
 * the first user detail of the host activity's modelLoggedProfile. Any exception, for example a
 * profile not yet loaded, an empty detail list or a null text, is swallowed and leaves the WebView
 * blank.
 */
package com.nortavan.ui.userprofile.fragPro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.InterfaceProfile;

public class FragmentProfileAbout extends Fragment implements InterfaceProfile {

    WebView wvAbout;
    View view;
    ActivityMainUserProfile activityMainUserProfile;

    public FragmentProfileAbout() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_about, container, false);
        wvAbout = view.findViewById(R.id.wvAbout);
        activityMainUserProfile = (ActivityMainUserProfile) getActivity();
        // The host must be an ActivityMainUserProfile, or this cast throws before anything is
        // shown.
        activityMainUserProfile.setPublishPosts(this);
        wvAbout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_color_white));
        init(view);
        return view;
    }

    private void init(View view) {
        try {
            // Newlines are removed, not replaced, so "a\nb" loads as "ab".
            String strAbout = activityMainUserProfile.modelLoggedProfile.getUserDetail().get(0).getUc_about().replace("\n", "");
            wvAbout.getSettings().setJavaScriptEnabled(false);
            // With a null base URL the page loads as about:blank, so relative links and resources
            // in the text have nothing to resolve against.
            wvAbout.loadDataWithBaseURL(null, strAbout, "text/html", "UTF-8", null);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {

    }
}
