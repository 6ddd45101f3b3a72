/*
 * Shows the signed-in user's dashboard figures. On creation it binds the views and wires a button
 * that opens a fixed web page in a browser, plus a back arrow that closes the screen, then asks
 * the API for the dashboard data. The reply arrives on a Retrofit callback, which hides the
 * progress bar and fills the four figure texts when the status is "1".
 */
package com.nortavan.ui.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nortavan.R;
import com.nortavan.model.ModelDash;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomTextBold;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDashboard extends ActivityBase {


    private Context mContext;
    private CustomTextBold tvUploadedVideoCount, tvMoney, tvAdsCount, tvAVGMoney;
    private ProgressBar pBar;
    private ImageView ivBack;
    private CustomTextSemiBold btShowDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mContext = this;
        init();
    }

    private void init() {
        tvAVGMoney = findViewById(R.id.tvAVGMoney);
        ivBack = findViewById(R.id.ivBack);
        pBar = findViewById(R.id.pBar);
        tvMoney = findViewById(R.id.tvMoney);
        tvUploadedVideoCount = findViewById(R.id.tvUploadedVideoCount);
        tvAdsCount = findViewById(R.id.tvAdsCount);
        btShowDashboard = findViewById(R.id.btShowDashboard);

        btShowDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://videoportal.example/backend/advertising";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is first tied to one browser package. If no activity can take it, the
                // package is cleared and the same intent goes to any app that can view the link.
                i.setPackage("com.android.chrome");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
// Chrome browser presumably not installed so allow user to choose instead
                    i.setPackage(null);
                    startActivity(i);
                }

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last, after every view is bound, because the callback writes into those views.
        getDashboardData();
    }

    private void getDashboardData() {
        pBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the token kept by ActivityBase, with a fixed second argument of "0".
        Call<ModelDash> dashBoardCall = apiInterface.getDashboardData(localUserToken, "0");

        dashBoardCall.enqueue(new Callback<ModelDash>() {
            @Override
            public void onResponse(Call<ModelDash> call, Response<ModelDash> response) {
                // A reply without a body leaves the texts as they are, and only a status of "1"
                // fills them.
                if (response.body() != null) {
                    pBar.setVisibility(View.GONE);
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        pBar.setVisibility(View.GONE);
                        // Missing values get a default: the view count shows "0", the upload count
                        // an empty text, and advertising "0" without a dollar sign.
                        if (response.body().getData().getViewCount() != null) {
                            tvAdsCount.setText(response.body().getData().getViewCount());
                        } else {
                            tvAdsCount.setText("0");
                        }

                        if (response.body().getData().getVideouploaded() != null) {
                            tvUploadedVideoCount.setText(response.body().getData().getVideouploaded());
                        } else {
                            tvUploadedVideoCount.setText("");
                        }

                        if (response.body().getData().getAdvertising() != null) {
                            // An amount of "12.5" shows as "$12.5".
                            tvMoney.setText("$"+response.body().getData().getAdvertising());
                        } else {
                            tvMoney.setText("0");
                        }
                        // The average always gets the dollar prefix and is used as given.
                        tvAVGMoney.setText("$" + response.body().getData().getAverageEarningPerVideo());
                    } else {
                        pBar.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<ModelDash> call, Throwable t) {
                // A network failure only hides the progress bar, and the texts keep their layout
                // values.
                pBar.setVisibility(View.GONE);
            }
        });

    }


}
