/*
 * Loads another user's channel videos and lists them. init sets a vertical LinearLayoutManager and
 * starts a request built from the stored local user token and ActivityOtherProfile.userID. When
 * the response arrives with status 1, an AdapterOtherChannel is built from it and attached. The
 * progress bar is hidden on success and on failure, and the list stays empty unless the status is
 * 1.
 */
package com.nortavan.ui.otherprofile.fragPro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelChannel;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.otherprofile.adausermain.AdapterOtherChannel;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * fragment to show channel of other user
 */
public class FragmentOtherChannel extends Fragment {

    private RecyclerView rvChannel;
    ProgressBar pBar;
    private Context mContext;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);

        // The activity context is used for the layout manager and later for the adapter.
        mContext = getActivity();
        init(view);
        return view;
    }

    private void init(View view) {

        pBar = view.findViewById(R.id.pBar);
        rvChannel = view.findViewById(R.id.rvChannel);
        rvChannel.setLayoutManager(new LinearLayoutManager(mContext));

        getChannelVideo();
    }


    /**
     * WebService action : getChannelVideo
     * Description : gets channel video
     */
    private void getChannelVideo() {

        final ApiInterface apiinterface = ApiClient.getClient().create(ApiInterface.class);
        // The static userID is read when the request is made, so it reflects the most recently
        // launched profile.
        Call<ModelChannel> callChannelVid = apiinterface.getChannelVideo(ActivityBase.localUserToken, ActivityOtherProfile.userID);

        callChannelVid.enqueue(new Callback<ModelChannel>() {
            @Override
            public void onResponse(Call<ModelChannel> call, Response<ModelChannel> response) {
                // Hidden before the body is checked, so null bodies and non-success statuses also
                // stop the spinner.
                pBar.setVisibility(View.GONE);

                if (response.body() != null) {

                    if (response.body().getStatus() == 1) {

                        ModelChannel modelChannel = response.body();

                        if (modelChannel.getStatus() == 1) {

                            AdapterOtherChannel adapter = new AdapterOtherChannel(mContext, modelChannel);
                            rvChannel.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelChannel> call, Throwable t) {

                // On network failure only the spinner is removed; no adapter is set.
                pBar.setVisibility(View.GONE);
            }
        });

    }
}
