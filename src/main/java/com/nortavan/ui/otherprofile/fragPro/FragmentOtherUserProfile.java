/*
 * Loads the first page at offset 0 as soon as the view is built; further pages come from the
 * adapter's load-more callback, each 10 posts on and after a one-second delay. Every page goes
 * both into the adapter rows and into profileArrayList, which holds only the posts, drives the
 * paging check and feeds the video player of the CustomRecyclerView. The player is paused in
 * onPause and released with the view, and rvMainProfile set to null marks the view as gone so late
 * replies are dropped.
 */
package com.nortavan.ui.otherprofile.fragPro;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.otherprofile.adausermain.AdapterOtherUserProfile;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Profile" tab of another user's profile: the collection headers and the posts of
 * ActivityOtherProfile.userID, paged 10 at a time. The tab is built after the profile has loaded,
 * so the host's modelLoggedProfile (headers, post count) is already there.
 */
public class FragmentOtherUserProfile extends Fragment {

    private CustomRecyclerView rvMainProfile;
    private AdapterOtherUserProfile adapter;
    /**
     * Only the real posts, without header or ad rows; its size is what paging compares with
     * postCount.
     */
    private ArrayList<ModelLoggedProfile.publishPost> profileArrayList;
    /**
     * Offset of the latest page asked for; it grows by limit before each further request, e.g. 0,
     * then 10, then 20.
     */
    private int start = 0;
    private final int limit = 10;
    /**
     * Total posts of the user, read from the host; it stays 0 when the host has no profile, and
     * then 0 > size never holds, so only the first page loads.
     */
    private int postCount = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ActivityOtherProfile activity = (ActivityOtherProfile) getActivity();
        profileArrayList = new ArrayList<>();
        if (activity.modelLoggedProfile != null) {
            postCount = activity.modelLoggedProfile.getPost_count();
        }
        rvMainProfile = view.findViewById(R.id.rvMainProfile);
        rvMainProfile.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts empty; rows arrive later through insertData.
        adapter = new AdapterOtherUserProfile(activity, new ArrayList<>(), initGlide(), rvMainProfile, activity);
        rvMainProfile.setAdapter(adapter);
        // Same paging rule as the own profile: another page while the total exceeds the posts
        // loaded (the rows also hold the headers and ad rows).
        adapter.setOnLoadMoreListener(current_page -> {
            if (postCount > profileArrayList.size()) {
                start = start + limit;
                // Copied into finals for the delayed lambda. The page value is current_page + 3,
                // and the reply hands current_page - 4 to the player, so current_page 2 becomes 5
                // here and 1 there.
                final int page = current_page + 3, offset = start;
                new Handler().postDelayed(() -> requestListPostApi(page, offset), 1000);
            }
        });
        // First page at offset 0 with page value 0, which reaches setMediaObjects as -4.
        requestListPostApi(0, 0);
        return view;
    }

    private RequestManager initGlide() {
        // Glide bound to this fragment, so its loads follow the fragment's lifecycle.
        return Glide.with(this).setDefaultRequestOptions(new RequestOptions());
    }

    private void requestListPostApi(int current_page, int start) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Token, viewed user's id, offset, limit, "1", local time and an empty last value, all
        // sent as strings.
        Call<ModelLoggedProfile> call = apiService.getProfileInfo("" + ActivityBase.localUserToken, "" + ActivityOtherProfile.userID,
                "" + start, "" + limit, "1", ActivityBase.localTime, "");
        call.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(@NonNull Call<ModelLoggedProfile> call, @NonNull Response<ModelLoggedProfile> response) {
                // A null rvMainProfile means onDestroyView already ran, so the reply is dropped.
                if (response.body() != null && response.body().getStatus() == 1 && rvMainProfile != null) {
                    adapter.insertData(response.body().getPublish_post());
                    // The adapter and the list must receive the same page, or the paging check and
                    // the player's mapping of rows to posts fall apart.
                    profileArrayList.addAll(response.body().getPublish_post());
                    // The rows use the own profile's holders, so the player maps them the same way.
                    rvMainProfile.setMediaObjects(profileArrayList, "mainProfile", (current_page - 4));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelLoggedProfile> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onPause() {
        if (rvMainProfile != null) {
            // Pauses playback before super.onPause when the tab leaves the screen.
            rvMainProfile.onPausePlayer();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (rvMainProfile != null) {
            // Releasing and then nulling the field keeps onResponse and onPause from reaching a
            // released player.
            rvMainProfile.releasePlayer();
            rvMainProfile = null;
        }
        super.onDestroyView();
    }
}
