/*
 * Shows the user's notifications in a vertically scrolling list, fetched from the server in pages
 * with Retrofit. onCreate sets the base layout and hides the bottom navigation. init then wires
 * the views and click listeners, and insertItem attaches an empty adapter and requests page 0.
 * Each response either appends its items to the adapter and shows the list, or hides the list and
 * shows the empty-state layout. The pending request is kept in callbackCall so that onDestroy can
 * cancel it, and a cancelled request skips the UI updates in onFailure.
 */
package com.nortavan.ui.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelNotification;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotification extends ActivityBase implements View.OnClickListener {

    /**
     * Holds only the most recent request, because each getNotification call replaces it, so
     * onDestroy can cancel just that one.
     */
    private Call<ModelNotification> callbackCall;
    private RecyclerView rvNotification;
    private LinearLayout llVideoFound;
    private CustomButton btGoToProfile;
    LinearLayout llBack;
    private ImageView ivBack;
    private LinearLayout header;
    private Context mContext;
    AdapterNotification adapterNotification;
    /**
     * Starts at 0 and is compared with the adapter's item count to decide whether another page is
     * requested.
     */
    int post_total = 0;
    private ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_notification);
        mContext = this;
        // The bar is hidden, yet its item at index 2 still gets the home icon and is unchecked and
        // disabled, so that state is set if the bar is shown again.
        Menu menu = bottom_navigation.getMenu();
        bottom_navigation.setVisibility(View.GONE);
        bottom_navigation.setItemBackgroundResource(R.drawable.image_selector);
        MenuItem menuItem = menu.getItem(2);
        menuItem.setIcon(R.drawable.vector_home);
        menuItem.setChecked(false);
        menuItem.setEnabled(false);
        manageHomeIcon(mode);
        init();
    }

    private void init() {
        llBack = findViewById(R.id.llBack);
        ivBack = findViewById(R.id.ivBack);
        pBar = findViewById(R.id.pBar);
        btGoToProfile = findViewById(R.id.btGoToProfile);
        llVideoFound = findViewById(R.id.llVideoFound);
        rvNotification = findViewById(R.id.rvNotification);
        // A vertical LinearLayoutManager is needed by the adapter's scroll detector, which only
        // handles that manager type.
        rvNotification.setLayoutManager(new LinearLayoutManager(mContext));
        btGoToProfile.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llBack.setOnClickListener(this);
        insertItem();
    }

    /**
     * The adapter starts with an empty list so each response can append to it with insertData.
     */
    private void insertItem() {
        //set data and list adapter
        adapterNotification = new AdapterNotification(new ArrayList<ModelNotification.Notification>(), mContext);
        rvNotification.setAdapter(adapterNotification);

        // on item list clicked
        adapterNotification.setOnItemClickListener(new AdapterNotification.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModelNotification.Notification obj, int position) {

            }
        });

        // detect when scroll reach bottom
        adapterNotification.setOnLoadMoreListener(new AdapterNotification.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // A page is requested only when post_total exceeds the rows held and the reported
                // page is not 0. Otherwise setLoaded clears the adapter's loading flag so a later
                // scroll can trigger again. For example, current_page 2 leads to a request for
                // page 3.
                if (post_total > adapterNotification.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestAction(next_page);
                } else {
                    adapterNotification.setLoaded();
                }
            }
        });

        // load the first page
        getNotification(0);
    }

    private void displayApiResult(List<ModelNotification.Notification> items) {
        adapterNotification.insertData(items);
    }

    /**
     * Delays the request by one second using a Handler on the calling thread's looper, which is
     * the main thread here.
     */
    private void requestAction(final int page_no)
      {
          final int call_after=1000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNotification(page_no);

            }
        },call_after);
    }




    private void getNotification(int page_no)
    {

        // The progress bar stays visible until one of the callbacks hides it.
        pBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The page number goes as a string, and each request asks for 100 items, sending the base
        // class's localUserToken and localTime.
        callbackCall = apiInterface.getNotification(localUserToken,page_no+"","100",localTime);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be changed directly.
        callbackCall.enqueue(new Callback<ModelNotification>() {
            @Override
            public void onResponse(Call<ModelNotification> call, Response<ModelNotification> response) {
                ModelNotification resp = response.body();
                // Success means a parsed body with status 1. A null body, for example from an HTTP
                // error, falls into the empty-state branch.
                if (response.body() != null && response.body().getStatus() == 1) {
                    pBar.setVisibility(View.GONE);
                    rvNotification.setVisibility(View.VISIBLE);
                    llVideoFound.setVisibility(View.GONE);
                    displayApiResult(resp.getNotifications());

                } else {
                    pBar.setVisibility(View.GONE);
                    rvNotification.setVisibility(View.GONE);
                    llVideoFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ModelNotification> call, Throwable t) {
                // Cancelling from onDestroy also ends in onFailure, and this check keeps that path
                // from touching views of a destroyed activity.
                if (!call.isCanceled()) {
                    pBar.setVisibility(View.GONE);
                    rvNotification.setVisibility(View.GONE);
                    llVideoFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel is only called on a request that was started, and it ends in onFailure with
        // isCanceled set to true.
        if (callbackCall != null && callbackCall.isExecuted()) {
            callbackCall.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The profile button and both back controls all close the screen.
        switch (v.getId()) {
            case R.id.btGoToProfile:
                finish();
                break;
            case R.id.ivBack:
            case R.id.llBack:
                finish();
                break;
        }
    }
}
