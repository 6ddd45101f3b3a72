/*
 * Displays a screen built only from the fragment_video_list layout, holding no data or state.
 */
package com.nortavan.ui.globevideolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nortavan.R;

public class FragmentVideoList extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }
}
