/*
 * Inflates the fragment_blog_phot layout and returns it as this fragment's view; init receives
 * that view but has an empty body, so nothing is bound.
 */
package com.nortavan.ui.home.fraghome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nortavan.R;

public class FragmentBlogPhoto extends Fragment {
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blog_phot, container, false);

        init(view);
        return view;
    }

    private void init(View view) {

    }


}
