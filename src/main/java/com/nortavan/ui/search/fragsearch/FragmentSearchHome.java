/*
 * Shows the search home screen: it binds the layout, fetches the main search data from the API and
 * fills the recycler with an adapter built from the response. The fetch runs once after the view
 * is created and again on each pull-to-refresh, and both callbacks clear the progress bar and
 * refresh spinner. The search icon and bar open FragmentSearch, while every "see all" label opens
 * FragmentSearchResult with "all", all through replaceFragment. The pending call is kept in a
 * field so onDestroy can cancel it.
 */
package com.nortavan.ui.search.fragsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortavan.R;
import com.nortavan.model.ModelSearchMain;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.search.AdapterHomeVideoSearch;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearchHome extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    Context mContext;
    private ProgressBar pBar;
    private RecyclerView rvSearch;
    ImageView videoofmonth, popVideo,image,imageSnd,ivSearch;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds only the latest request; each fetch overwrites it, so onDestroy cancels just the most
     * recent one.
     */
    private Call<ModelSearchMain> modelSearchMainCall;
    private AdapterHomeVideoSearch adapterHomeVideoSearch;
    CustomTextSemiBold sellAllReleaseVid, seeAllPopuVid, seeAllVidofMon;
    RelativeLayout rlSearch;
    CircleImageView profileDeatils,profileDeatilstwo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_home, container, false);
        // Set before init because init and the fetch callbacks use it for the layout manager and
        // the adapter.
        mContext = getActivity();
        init(rootView);
        return rootView;
    }
    private void init(View rootView) {
        pBar = rootView.findViewById(R.id.pBar);
        rvSearch = rootView.findViewById(R.id.rvSearch);
        ivSearch =  rootView.findViewById(R.id.ivSearch);
        image =  rootView.findViewById(R.id.image);
        sellAllReleaseVid = rootView.findViewById(R.id.sellAllReleaseVid);
        seeAllPopuVid = rootView.findViewById(R.id.seeAllPopuVid);
        seeAllVidofMon = rootView.findViewById(R.id.seeAllVidofMon);
        sellAllReleaseVid.setOnClickListener(this);
        seeAllPopuVid.setOnClickListener(this);
        seeAllVidofMon.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        videoofmonth = rootView.findViewById(R.id.videoofmonth);
        popVideo = rootView.findViewById(R.id.popVideo);
        profileDeatils = rootView.findViewById(R.id.profileDeatils);
        profileDeatilstwo = rootView.findViewById(R.id.profileDeatil2);
        imageSnd = rootView.findViewById(R.id.imageSnd);
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        rvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        ArrayList<String> list = new ArrayList<>();
        list.add(" Releases");
        list.add("Most Popular Videos");
        list.add("Top Videos Of The Month");
        // Stays visible until the first response or failure hides it.
        pBar.setVisibility(View.VISIBLE);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setRefreshing(false);
        // Posting queues the first fetch on the view's message queue, so onCreateView returns the
        // view before the request starts.
        swipeRefresh.post(() -> getAllMainVideo("0"));
    }
    /**
     * Sends the stored user token with an empty second argument; the userId parameter is not
     * passed on.
     */
    private void getAllMainVideo(String userId) {
        SharedPref pref = SharedPref.getInstance(mContext);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        modelSearchMainCall = apiInterface.getSearchMain(ActivityBase.localUserToken, "");
        modelSearchMainCall.enqueue(new Callback<ModelSearchMain>() {
            @Override
            public void onResponse(Call<ModelSearchMain> call, Response<ModelSearchMain> response) {
                pBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // A null body, for example on an error status, keeps the previous adapter, so the
                // list is never cleared by a failed refresh.
                if (response.body() != null) {
                    adapterHomeVideoSearch = new AdapterHomeVideoSearch(mContext, response.body());
                    rvSearch.setAdapter(adapterHomeVideoSearch);
                }
            }

            @Override
            public void onFailure(Call<ModelSearchMain> call, Throwable t) {
                pBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated root.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if no fetch has started; cancelling stops callbacks from reaching views after
        // destroy.
        if (modelSearchMainCall != null) {
            modelSearchMainCall.cancel();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSearch:
            case R.id.rlSearch:
                replaceFragment(new FragmentSearch());
                break;
            case R.id.sellAllReleaseVid:
            case R.id.seeAllPopuVid:
            case R.id.seeAllVidofMon:
                // All three labels lead to the same result screen with the "all" argument.
                replaceFragment(new FragmentSearchResult("all"));
                break;
        }
    }
    private void replaceFragment(Fragment fragment) {
        // The fully qualified class name serves as both the fragment tag and the back-stack entry
        // name, for example "com.nortavan.ui.search.fragsearch.FragmentSearch".
        final String backStateName = fragment.getClass().getName();
        FragmentManager manager = getFragmentManager();
        // With flags 0 this pops entries above the named one and leaves it on top, returning true
        // if it was found; in that case no new transaction is made.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // A fragment already holding this tag also blocks a second copy, so the new instance
        // passed in is then discarded.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            // Swaps the fragment into the host's frameHome container; the back-stack entry lets
            // the back button return here.
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same fetch, whose callbacks turn the spinner off.
        getAllMainVideo("0");
    }
}
