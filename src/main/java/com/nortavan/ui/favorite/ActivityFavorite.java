/*
 * Shows the signed-in user's favourite videos as a paged, searchable list, with the collection
 * entry of the bottom navigation checked. init wires the views and gives the RecyclerView to
 * AdapterFavorites. getFavoriteVideo then fetches pages of ten through Retrofit, using a start
 * offset string, and feeds each successful reply into the adapter. When the last row scrolls into
 * view, the adapter calls its load-more listener, and this class uses post_total to decide whether
 * to request another page after a one-second delay. Pull-to-refresh empties the adapter and starts
 * again from offset 0, and the latest request is cancelled when the activity is destroyed.
 */
package com.nortavan.ui.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortavan.R;
import com.nortavan.model.ModelFavorite;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.BottomNavigationBehavior;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityFavorite extends ActivityBase implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView ivBack, ivSearch;
    private CustomTextSemiBold tvHeading;
    private CustomEditText etSearch;
    /**
     * Empty-state panel, shown when a reply's status is not 1 or when the request fails.
     */
    private LinearLayout llVideoFound;
    private ProgressBar pBar;
    /**
     * The server's count of favourites, from each page's reply; load-more asks for another page
     * while it is larger than the rows held.
     */
    private int post_total = 0;
    private AdapterFavorites adapterFavorites;
    private Context mContext;

    /**
     * Holds only the most recently started request, since each getFavoriteVideo call overwrites
     * it, so onDestroy can cancel just that one.
     */
    private Call<ModelFavorite> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_favorite);
        mContext = this;
        Menu menu = bottom_navigation.getMenu();
        // The cast requires the bar's parent to be a CoordinatorLayout, because the scroll
        // behaviour is attached through its layout parameters.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams();
        layoutParams.setBehavior(new BottomNavigationBehavior());
        bottom_navigation.setBackground(ContextCompat.getDrawable(this, R.color.background_color_white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        menu.findItem(R.id.menu_collection).setChecked(true);
        manageHomeIcon(mode);
        init();


    }

    private void init() {
        RecyclerView rvFav = findViewById(R.id.rvFav);
        ivSearch = findViewById(R.id.ivSearch);
        tvHeading = findViewById(R.id.tvHeading);
        etSearch = findViewById(R.id.etSearch);
        CustomButton btBrowseVideo = findViewById(R.id.btBrowseVideo);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        llVideoFound = findViewById(R.id.llVideoFound);
        pBar = findViewById(R.id.pBar);
        ivBack = findViewById(R.id.ivBack);
        rvFav.setLayoutManager(new LinearLayoutManager(mContext));
        btBrowseVideo.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The layout manager must be set before this line, because the adapter's constructor
        // attaches its load-more scroll listener only when a LinearLayoutManager is already
        // present.
        adapterFavorites = new AdapterFavorites(mContext, new ArrayList<>(), rvFav);
        rvFav.setAdapter(adapterFavorites);
        swipeRefreshLayout.setRefreshing(true);
        // The spinner shows at once, and the first fetch, from offset 0, is posted to the view's
        // message queue so it runs after onCreate returns.
        swipeRefreshLayout.post(() -> getFavoriteVideo("0"));
        // A view keeps a single click listener, so this replaces the one set above. Tapping
        // ivSearch opens the in-place search field, and the activity's onClick is reached only
        // from btBrowseVideo.
        ivSearch.setOnClickListener((View v) -> {
            etSearch.setVisibility(View.VISIBLE);
            tvHeading.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until the back arrow hides it explicitly.
            imm.toggleSoftInputFromWindow(ivSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        });
        ivBack.setOnClickListener((View v) -> {
            etSearch.setVisibility(View.GONE);
            tvHeading.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            etSearch.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ivSearch.getApplicationWindowToken(), 0);
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, matching titles against the whole current text
                // rather than just the change.
                String text = s.toString();
                adapterFavorites.filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter calls this when the last row becomes visible. getItemCount counts ad rows as
        // well as favourites, so with post_total 25 and 20 favourites loaded (24 rows) another
        // page is requested. Fewer than 10 favourites give page 0 and only release the loading
        // flag.
        adapterFavorites.setOnLoadMoreListener(current_page -> {
            // current_page is item count divided by 10, and the request passes current_page * 10
            // as the start offset, so a count of 20 asks for "20".
            if (post_total > adapterFavorites.getItemCount() && current_page != 0) {
                requestAction(current_page * 10);
            } else {
                adapterFavorites.setLoaded();
            }
        });


    }

    /**
     * Appends the page to the adapter, which also extends the copy it searches.
     */
    private void displayApiResult(List<ModelFavorite.FavoriteList> channel_videos) {
        adapterFavorites.insertData(channel_videos);
    }

    /**
     * page is a start offset passed as a string, not a page number, and the page size is fixed at
     * ten.
     */
    private void getFavoriteVideo(String page) {
        pBar.setVisibility(View.GONE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        call = apiService.getFavorite(localUserToken, page + "", 10 + "", localTime);
        call.enqueue(new Callback<ModelFavorite>() {
            @Override
            public void onResponse(Call<ModelFavorite> call, final Response<ModelFavorite> response) {
                response.raw().cacheResponse();
                response.raw().networkResponse();
                // The refresh spinner stops for any reply, including one without a body. A null
                // body leaves the list and the empty-state panel as they were.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        pBar.setVisibility(View.GONE);
                        llVideoFound.setVisibility(View.GONE);
                        // Refreshed from every successful page and read by the load-more test.
                        post_total = response.body().getTotal_count();
                        displayApiResult(response.body().getMyfav_video());
                    } else {
                        pBar.setVisibility(View.GONE);
                        llVideoFound.setVisibility(View.VISIBLE);
                    }
                }


            }

            @Override
            public void onFailure(Call<ModelFavorite> call, Throwable exception) {
                pBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                llVideoFound.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {

        startActivity(new Intent(mContext, ActivitySearch.class));

    }

    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, ActivityHomeWebsite.class));
        overridePendingTransition(0, 0);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) call.cancel();
    }


    /**
     * Waits one second, then fetches the page starting at item_count; for example, 20 becomes the
     * offset string "20".
     */
    private void requestAction(final int item_count) {
        new Handler().postDelayed(() -> getFavoriteVideo(item_count + ""), 1000);
    }

    @Override
    public void onRefresh() {

        new Handler().postDelayed(() -> {
            adapterFavorites.resetListData();
            getFavoriteVideo("0");
        }, 1000);
    }
}
