/*
 * Offers three buttons, video, photo and blog, that each pick a social mode and open
 * FragmentSocialPage for it. onClick stores the mode under "social_from" in the shared preferences
 * and also passes it to replaceFragment, which puts it in the new page's arguments under the same
 * key. The preference is written first because a page already on the back stack is reused and
 * never sees the new arguments.
 */
package com.nortavan.ui.home.fraghome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;

public class FragmentSocialMode extends Fragment implements View.OnClickListener {

    private View view;
    private CustomButton btSocVideo, btSocPhoto, btSocBlog;
    private SharedPref pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social_mode, container, false);
        pref = SharedPref.getInstance(getActivity());
        // init reads from the view field, so it must run after the inflate above.
        init();
        return view;
    }

    private void init() {
        btSocVideo = view.findViewById(R.id.btSocVideo);
        btSocPhoto = view.findViewById(R.id.btSocPhoto);
        btSocBlog = view.findViewById(R.id.btSocBlog);
        btSocVideo.setOnClickListener(this);
        btSocPhoto.setOnClickListener(this);
        btSocBlog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button stores and passes the same string, so the photo button writes "photo" to
        // both the preference and the argument.
        switch (view.getId()) {
            case R.id.btSocVideo:
                pref.setValue("social_from", "video");
                replaceFragment(new FragmentSocialPage(), "video");
                break;
            case R.id.btSocPhoto:
                pref.setValue("social_from", "photo");
                replaceFragment(new FragmentSocialPage(), "photo");
                break;
            case R.id.btSocBlog:
                pref.setValue("social_from", "blog");
                replaceFragment(new FragmentSocialPage(), "blog");
                break;

        }
    }

    private void replaceFragment(Fragment f, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("social_from", from);
        String tag = f.getClass().getName();
        FragmentManager fm = getFragmentManager();
        // Arguments are attached before the pop, so the bundle is on f whether or not f is used.
        f.setArguments(bundle);
        // If a FragmentSocialPage entry exists, the stack returns to it and f with its arguments
        // is dropped, leaving the stored preference as the only record of the chosen mode.
        boolean fragmentPopped = fm.popBackStackImmediate(tag, 0);
        // A new page is committed only when nothing was popped and no fragment has the tag; all
        // three modes share one tag, the class name, so they share one back-stack entry.
        if (!fragmentPopped && fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frameHome, f, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }
}
