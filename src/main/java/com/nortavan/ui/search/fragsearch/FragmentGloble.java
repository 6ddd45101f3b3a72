/*
 * Shows a paged list of videos under a header chosen by the mode argument, fetching ten items per
 * request from one of three endpoints. onCreateView restores mode, user_id, redirectTo and
 * levelSlider from the arguments. init then wires the list, sets the header and whatever videoType
 * or genreId the request needs, and loads the first page. Later pages are requested when the
 * adapter's load-more listener fires: next_page grows by ten before each delayed fetch, and
 * results are appended through the adapter. The back button either finishes the host activity or
 * swaps in FragmentSearchHome, depending on redirectTo.
 */
package com.nortavan.ui.search.fragsearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelSeeAllVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.search.ada.AdapterGolbeSearch;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentGloble extends Fragment implements View.OnClickListener {

    private RecyclerView rvSearch;
    private Context mContext;
    private String mode;
    private String user_id;
    private int post_total = 0;
    /**
     * Offset of the last requested page. It starts at 0 and grows by 10 per load-more, matching
     * the page size "10" sent with every request.
     */
    int next_page = 0;
    private CustomTextSemiBold tvHeader;
    private ImageView ivBack;
    /**
     * Only the mode "4" request reads this value; it stays empty unless init sets it.
     */
    private String videoType = "";
    /**
     * Defaults to "0" and is replaced by the third part of user_id in crypt modes.
     */
    private String genreId = "0";
    private SharedPref pref;
    /**
     * Selects the back button's action in onClick: 4 and 12911 open FragmentSearchHome, and any
     * other value finishes the activity.
     */
    private int redirectTo = 0;
    private AdapterGolbeSearch adapterGolbeSearch;
    private ProgressBar pBar;
    private String levelSlider = "";

    public FragmentGloble() {
    }

    public FragmentGloble(String mode, String user_id, int redirectTo, String levelSlider) {
        this.mode = mode;
        this.user_id = user_id;
        this.redirectTo = redirectTo;
        this.levelSlider = levelSlider;
        // Kept in the arguments as well: the system hands them back when it recreates the
        // fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putString("user_id", user_id);
        args.putInt("redirectTo", redirectTo);
        args.putString("levelSlider", levelSlider);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_globle, container, false);
        mContext = getActivity();
        pref = SharedPref.getInstance(mContext);
        // Values are read from the arguments rather than the fields, so a fragment recreated
        // through the empty constructor gets the same values; arguments must therefore be set, as
        // the four-argument constructor does.
        mode = getArguments().getString("mode");
        user_id = getArguments().getString("user_id");
        redirectTo = getArguments().getInt("redirectTo");
        levelSlider = getArguments().getString("levelSlider");
        init(view);

        return view;
    }

    private void init(View view) {

        ivBack = view.findViewById(R.id.ivBack);
        pBar = view.findViewById(R.id.pBar);
        tvHeader = view.findViewById(R.id.tvHeader);
        rvSearch = view.findViewById(R.id.rvSearch);
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list; each page is appended later through insertData.
        adapterGolbeSearch = new AdapterGolbeSearch(mContext, new ArrayList<>(), rvSearch, mode);
        rvSearch.setAdapter(adapterGolbeSearch);


        // A value of 0 from the adapter means no further page, so only the loading flag is
        // cleared. Otherwise next_page is advanced by 10 before the request, e.g. 0 becomes 10 for
        // the second page and 20 for the third.
        adapterGolbeSearch.setOnLoadMoreListener(value -> {
            if (value != 0) {
                requestAction(next_page = next_page + 10);
            } else
                adapterGolbeSearch.setLoaded();
        });

        ivBack.setOnClickListener(this);

        // In modes "1" to "3" only the header is set, "incomplete_video" and "4" also pick
        // videoType, and any mode containing "crypt" unpacks user_id.
        if ("1".equalsIgnoreCase(mode)) {

            tvHeader.setText("Musics");

        } else if ("2".equalsIgnoreCase(mode)) {

            tvHeader.setText("Movies");

        } else if ("3".equalsIgnoreCase(mode)) {

            tvHeader.setText("Television");

        } else if ("incomplete_video".equalsIgnoreCase(mode)) {
            tvHeader.setText("Incomplete Video");
            videoType = "incomplete_video";
        } else if ("4".equals(mode)) {
            // In mode "4", user_id acts as a selector rather than a user: "0" and "1" pick a named
            // category, and anything else sends an empty videoType.
            if (user_id.equals("0")) {
                tvHeader.setText("New Releases");
                videoType = "new_realeased";
            } else if (user_id.equals("1")) {
                tvHeader.setText("Top Videos Of The Month");
                videoType = "top_of_the_month";
            } else {
                tvHeader.setText("Most Popular Videos");
                videoType = "";
            }
        } else if (mode.contains("crypt")) {
            // user_id carries "title|userId|genreId" in this mode
            try {
                // For example, "Title|42|7" gives header "Title", user_id "42" and genreId "7".
                // With "Title|42" the header and user_id are set before the exception stops the
                // rest, so genreId stays "0".
                String[] s = user_id.split("\\|");
                tvHeader.setText(s[0]);
                user_id = s[1];
                genreId = s[2];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }


        // The first page is always offset "0", which is also the only offset that shows the
        // progress bar.
        getSeeAllVideo("0");
    }


    private void displayApiResult(final List<ModelSeeAllVideo.AllVideo> all_video) {
        adapterGolbeSearch.insertData(all_video);
    }

    /**
     * Held in a field so onDestroy can cancel it; each new page request overwrites it, so only the
     * latest call is cancelled.
     */
    private Call<ModelSeeAllVideo> call;

    private void getSeeAllVideo(String next_pagee) {
        if (next_pagee.equalsIgnoreCase("0"))
            pBar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);


        // Page size is always "10". Mode "4" sends videoType; crypt modes send user_id, the mode
        // with "crypt" removed, genreId and levelSlider; all other modes send user_id and mode
        // unchanged.
        if (mode.equals("4")) {

            call = apiInterface.seeAllVideo(ActivityBase.localUserToken, "" + videoType, "" + next_pagee, "10");

        } else if (mode.contains("crypt")) {
            // For example, mode "crypt2" is sent as "2".
            call = apiInterface.SeeAllSliderVideo(ActivityBase.localUserToken, "" + user_id, "" + mode.replace("crypt", ""), genreId, "" + next_pagee, "10", levelSlider);

        } else {
            call = apiInterface.seeAllChannelVideo(ActivityBase.localUserToken, user_id, mode, "" + next_pagee, "10");
        }

        call.enqueue(new Callback<ModelSeeAllVideo>() {
            @Override
            public void onResponse(Call<ModelSeeAllVideo> call, Response<ModelSeeAllVideo> response) {
                // With a null body the spinner is left as it is. Only status 1 appends rows, and
                // any other status just hides the spinner.
                if (response.body() != null) {
                    int responseStatus = response.code();
                    if (response.body().getStatus() == 1) {

                        pBar.setVisibility(View.GONE);
                        displayApiResult(response.body().getAll_video());
                    } else {
                        pBar.setVisibility(View.GONE);
                    }
                }


            }

            @Override
            public void onFailure(Call<ModelSeeAllVideo> call, Throwable t) {
                pBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        call.cancel();
    }

    private void requestAction(int next_page) {
        (new Handler()).postDelayed(() -> getSeeAllVideo("" + next_page), 1000);
    }

    @Override
    public void onClick(View v) {

        // Values 1, 2, 3 and the default all finish the activity; only 4 and 12911 behave
        // differently.
        if (redirectTo == 1) {
            getActivity().finish();
        } else if (redirectTo == 2) {
            getActivity().finish();

        } else if (redirectTo == 3) {
            getActivity().finish();

        } else if (redirectTo == 4 || redirectTo == 12911) {
            replaceFragment(new FragmentSearchHome());


        } else {
            getActivity().finish();
        }

    }

    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getActivity().getSupportFragmentManager();
        // If a FragmentSearchHome entry is on the back stack, the stack pops back to it. Only when
        // nothing was popped and no fragment has that tag is frameHome replaced and the entry
        // recorded under the class name, so a later call can pop to it.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }
}
