/*
 * Loads the logged-in user's channel videos into a list. Express users get a permission layout
 * instead, whose button opens the settings screen. onCreateView registers this fragment with the
 * host ActivityMainUserProfile, then init binds the views and calls getChannelVideo.
 * getChannelVideo fetches the channel using the token and user ID kept statically in ActivityBase.
 * A successful response gets a fresh AdapterMainChannel; every other outcome hides the progress
 * bar and shows the empty view. Scrolling the list slides the bottom navigation bar, passed in
 * through the constructor, out of view or back in.
 */
package com.nortavan.ui.userprofile.fragPro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelChannel;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.setting.ActivitySetting;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.InterfaceProfile;
import com.nortavan.ui.userprofile.adausermain.AdapterMainChannel;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentChannel extends Fragment implements InterfaceProfile {

    /**
     * Set only by the one-argument constructor. It stays null when the no-argument constructor is
     * used, as the system does when it recreates a fragment; the scroll handler's catch then
     * absorbs the failure, so the bar simply stays put.
     */
    private BottomNavigationView bottom_navigation;
    private RecyclerView rvChannel;
    private AdapterMainChannel adapterChannel;
    private ActivityMainUserProfile activityMainUserProfile;
    private CustomButton btShowDashboard;
    private Context mContext;
    private ProgressBar pBar;
    /**
     * Empty-state view: hidden when a load succeeds, shown on every other outcome, including a
     * transport failure.
     */
    private LinearLayout llVideoFound;

    public FragmentChannel() {
    }

    public FragmentChannel(BottomNavigationView bottom_navigation) {
        this.bottom_navigation = bottom_navigation;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The host must be an ActivityMainUserProfile; any other activity makes this cast throw.
        activityMainUserProfile = (ActivityMainUserProfile) getActivity();
        activityMainUserProfile.setPublishPosts(this);
        mContext = getActivity();

        // Express users get the permission layout instead of the list, so no channel request is
        // made for them.
        if (!activityMainUserProfile.isExpressUser()) {
            view = inflater.inflate(R.layout.fragment_channel, container, false);
            init(view);
        } else {
            view = inflater.inflate(R.layout.layout_dialog_permission, container, false);
            CustomButton btAllow = view.findViewById(R.id.btAllow);
            btAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens settings; nothing in this branch loads the channel list.
                    startActivity(new Intent(mContext, ActivitySetting.class));
                }
            });
        }
        return view;
    }

    private void init(View view) {
        btShowDashboard = view.findViewById(R.id.btShowDashboard);
        rvChannel = view.findViewById(R.id.rvChannel);
        pBar = view.findViewById(R.id.pBar);
        llVideoFound = view.findViewById(R.id.llVideoFound);
        // Each row is stacked vertically; the adapter itself is attached only once the first
        // response arrives.
        rvChannel.setLayoutManager(new LinearLayoutManager(mContext));
        btShowDashboard.setOnClickListener(view1 -> mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class)));
        if (activityMainUserProfile.isExpressUser()) {
            new DialogDiscovered(mContext).upgradeAccount();
        }
        getChannelVideo();
        // Access level "4" hides the upload button and any other value shows it. With the literal
        // as receiver, a null level gives false, so the button shows.
        if ("4".equalsIgnoreCase(SharedPref.getInstance(mContext).getUser("user_session").getUserData().getUser_accesslevel())) {
            btShowDashboard.setVisibility(View.GONE);
        } else {
            btShowDashboard.setVisibility(View.VISIBLE);
        }
    }

    private void getChannelVideo() {
        // Token and user ID are read from ActivityBase at call time, so they have to be populated
        // before this request runs.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelChannel> mService = apiService.getChannelVideo(ActivityBase.localUserToken, ActivityBase.localUserID);
        mService.enqueue(new Callback<ModelChannel>() {
            @Override
            public void onResponse(Call<ModelChannel> call, Response<ModelChannel> response) {
                // A null body, such as from an error status code, hides the progress bar and shows
                // the "no video" view.
                if (response.body() != null) {
                    int code = response.code();
                    if (response.body().getStatus() == 1) {
                        ModelChannel modelMainResponse = response.body();
                        if (modelMainResponse.getStatus() == 1) {
                            llVideoFound.setVisibility(View.GONE);
                            // Every successful response, including a reload started from the
                            // adapter's click listener, replaces the adapter with one built from
                            // the whole response.
                            adapterChannel = new AdapterMainChannel(mContext, modelMainResponse);
                            rvChannel.setAdapter(adapterChannel);
                            rvChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    try {
                                        // Positive dy moves down the list, so the bar slides down
                                        // by its own height and out of view. Negative dy returns
                                        // it to translation 0, and a dy of 0 leaves it where it
                                        // is.
                                        if (dy > 0) {
                                            bottom_navigation.clearAnimation();
                                            bottom_navigation.animate().translationY(bottom_navigation.getHeight()).setDuration(200);
                                        } else if (dy < 0) {
                                            bottom_navigation.clearAnimation();
                                            bottom_navigation.animate().translationY(0).setDuration(200);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onScrollStateChanged(RecyclerView rv, int state) {
                                    super.onScrollStateChanged(rv, state);
                                }
                            });
                            pBar.setVisibility(View.GONE);
                            // A deleted video leaves the list: it is loaded again.
                            adapterChannel.setOnItemClickListener((view, viewModel, pos) -> getChannelVideo());
                            // An OK response whose channel list is empty keeps the new, empty
                            // adapter but also shows the empty-state view.
                            if (modelMainResponse.getChannel().size() == 0) {
                                pBar.setVisibility(View.GONE);
                                llVideoFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            pBar.setVisibility(View.GONE);
                            llVideoFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pBar.setVisibility(View.GONE);
                        llVideoFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    pBar.setVisibility(View.GONE);
                    llVideoFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ModelChannel> call, Throwable t) {
                // Only the throwable's text is logged; the user sees the empty view, not an error
                // message.
                Log.e("TAG", t.toString());
                pBar.setVisibility(View.GONE);
                llVideoFound.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Left empty: profile details pushed by the host activity aren't used by this fragment.
     */
    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {
    }
}
