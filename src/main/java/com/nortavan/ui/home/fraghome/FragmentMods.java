/*
 * Shows four tiles that each record a mode choice under the shared "social_from" preference key
 * and then open a home-area screen in the frameHome container. Clicks arrive in onClick, which
 * writes the preference first and then calls replaceFragment, so the choice is already stored when
 * the target screen is created. replaceFragment goes back to an existing back-stack entry instead
 * of stacking a duplicate.
 */
package com.nortavan.ui.home.fraghome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.utils.sharedpref.SharedPref;

public class FragmentMods extends Fragment implements View.OnClickListener {
    private Bundle bundle;
    private View view;
    /**
     * Each tile is clickable as a whole, and init sends all four to this fragment's onClick.
     */
    private LinearLayoutCompat llSocial, llMovie, llMusic, llTelevision;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_modes, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        llSocial = view.findViewById(R.id.llSocial);
        llMovie = view.findViewById(R.id.llMovie);
        llMusic = view.findViewById(R.id.llMusic);
        llTelevision = view.findViewById(R.id.llTelevision);
        llSocial.setOnClickListener(this);
        llMovie.setOnClickListener(this);
        llMusic.setOnClickListener(this);
        llTelevision.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Television, Music and Movie store "3", "1" and "2" and all open FragmentHome, while
        // Social stores "video" and opens FragmentSocialPage; FragmentSearchGenre sends this same
        // stored value to its genre request.
        SharedPref pref = SharedPref.getInstance(getActivity());
        switch (view.getId()) {
            case R.id.llTelevision:
                pref.setValue("social_from", "3");
                replaceFragment(new FragmentHome());
                break;
            case R.id.llMusic:
                pref.setValue("social_from", "1");
                replaceFragment(new FragmentHome());
                break;
            case R.id.llMovie:
                pref.setValue("social_from", "2");
                replaceFragment(new FragmentHome());
                break;
            case R.id.llSocial:
                pref.setValue("social_from", "video");
                replaceFragment(new FragmentSocialPage());
                break;
        }
    }


    private void replaceFragment(Fragment f) {
        bundle = new Bundle();
        String tag = f.getClass().getName();
        FragmentManager fm = getFragmentManager();
        // Pops entries above the entry named tag and leaves that entry on top; true means
        // something was popped, so the earlier instance is shown and f is discarded.
        boolean fragmentPopped = fm.popBackStackImmediate(tag, 0);
        // The arguments are an empty Bundle, attached even when f ends up unused.
        f.setArguments(bundle);
        // A new transaction runs only when nothing was popped and no fragment has this tag, which
        // also covers the target already being on top.
        if (!fragmentPopped && fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frameHome, f, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Naming the entry with the class-name tag is what lets the next popBackStackImmediate
            // call find it.
            ft.addToBackStack(tag);
            ft.commit();
        }
    }
}
