/*
 * Shows a share screen whose discovered tile opens FragmentShareDiscovered in the frameHome
 * container. The tile's click goes through onClick to replaceFragment, which either returns to an
 * earlier FragmentShareDiscovered entry on the back stack or commits a new fading replace recorded
 * under the class name.
 */
package com.nortavan.ui.home.fraghome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;

public class FragmentShare extends Fragment implements View.OnClickListener {
    View view;
    LinearLayout llDiscovered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        llDiscovered = view.findViewById(R.id.llDiscovered);
        llDiscovered.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDiscovered:
                replaceFragment(new FragmentShareDiscovered());
                break;

        }
    }

    private void replaceFragment(Fragment f) {
        String tag = f.getClass().getName();
        FragmentManager fm = getFragmentManager();
        // True only if entries above the named one were popped; with flags 0 that entry stays on
        // top, and f is then never shown.
        boolean fragmentPopped = fm.popBackStackImmediate(tag, 0);

        // The tag check also stops a second copy when the target is already on top and nothing was
        // popped.
        if (!fragmentPopped && fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frameHome, f, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }
}
