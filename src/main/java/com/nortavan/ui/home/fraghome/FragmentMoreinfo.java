/*
 * Shows the title, description and author line of one video passed in the arguments, and opens the
 * single-video screen for it when the button is tapped. onCreateView reads the arguments and
 * captures the activity before init, because init pulls the video out of the arguments at once and
 * fills the text views from it.
 */
package com.nortavan.ui.home.fraghome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelHomeVideo;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextBold;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;

public class FragmentMoreinfo extends Fragment implements View.OnClickListener {

    private Context mContext;
    View view;
    Bundle bundle;
    private RecyclerView rvComment;
    /**
     * Kept as a field so onClick can read its post id after init has run.
     */
    private ModelHomeVideo.Video video;
    CustomButton btSignUp;
    CustomTextSemiBold tvBy;
    CustomTextBold tvTittle;
    CustomTextViewRegular tvDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bundle = this.getArguments();
        view = inflater.inflate(R.layout.fragment_moreinfo, container, false);
        mContext = getActivity();
        init(view);
        return view;
    }

    private void init(View view) {
        rvComment = view.findViewById(R.id.rvComment);
        btSignUp = view.findViewById(R.id.btSignUp);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvBy = view.findViewById(R.id.tvBy);
        tvTittle = view.findViewById(R.id.tvTittle);
        btSignUp = view.findViewById(R.id.btSignUp);
        btSignUp.setOnClickListener(this);

        // Requires the arguments to hold a Serializable ModelHomeVideo.Video under "list_data";
        // init assumes both the bundle and that entry are present.
        video = (ModelHomeVideo.Video) bundle.getSerializable("list_data");
        tvTittle.setText(video.getTitle());
        tvDesc.setText(video.getDescription());
        // Renders as "name, category", so a user name "A" with category "B" shows "A, B".
        tvBy.setText(video.getUser_name() + ", " + video.getUser_cate() + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSignUp:
                // Passes the video's post id as the "post_id" extra, starting the activity from
                // the context captured in onCreateView.
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id", video.getPost_id()));
                break;
        }
    }
}
