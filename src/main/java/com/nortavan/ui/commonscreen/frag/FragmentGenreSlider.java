/*
 * Shows the slider rows of one genre in a vertical RecyclerView. The genre id, mode and level
 * arrive through the constructor; onCreateView inflates the layout and init requests the genre
 * videos at once, showing the progress bar until a reply arrives. A successful reply becomes an
 * AdapterHomeSlider, and tapping a row opens ActivitySearch with extras built from the row, the
 * genre and the mode.
 */
package com.nortavan.ui.commonscreen.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelHomeVideoNew;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.adapnew.AdapterHomeSlider;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentGenreSlider extends Fragment {
    private Context mContext;
    private String genreId = "";
    private String mode = "";
    String levelAdapter = "";
    /**
     * Level sent to the server and checked on item clicks; the value "2" adds a genere_level extra
     * to the search intent.
     */
    String levelSlider = "";
    private RecyclerView rvSlider;
    private Call<ModelHomeVideoNew> call;
    private ProgressBar pBar;

    public FragmentGenreSlider() {
        // Required empty public constructor
    }

    /**
     * Stores the genre id, mode and level that getSliders and the click handler read; level_Type
     * goes into levelSlider.
     */
    public FragmentGenreSlider(String genreId, String mode, String level_Type) {
        this.genreId = genreId;
        this.mode = mode;
        levelSlider = level_Type;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_slider, container, false);
        // mContext is taken before init because the layout manager, the adapter and the click
        // intents all use it.
        mContext = getActivity();
        init(view);
        return view;
    }

    private void init(View v) {
        pBar = v.findViewById(R.id.pBar);
        rvSlider = v.findViewById(R.id.rvSlider);
        rvSlider.setLayoutManager(new LinearLayoutManager(mContext));
        getSliders(0);
    }

    private void getSliders(int pageNumber) {
        pBar.setVisibility(View.VISIBLE);
        // The token and time are read from ActivityBase's static fields at the moment of the call;
        // Retrofit on Android runs the callback below on the main thread.
        call = ApiClient.getClient().create(ApiInterface.class).getGenreVideo(ActivityBase.localUserToken, genreId, levelSlider, ActivityBase.localTime);
        call.enqueue(new Callback<ModelHomeVideoNew>() {
            @Override
            public void onResponse(Call<ModelHomeVideoNew> call, Response<ModelHomeVideoNew> response) {
                // The adapter is built only when the body exists, its status is 1 and it carries a
                // home-video list; the HTTP code is read but plays no part in the decision.
                if (response.body() != null) {
                    int code = response.code();
                    if (response.body().getStatus() == 1) {
                        if (response.body().getHomeVideos() != null) {
                            try {
                                pBar.setVisibility(View.GONE);
                                // The adapter always gets "2" as its last argument, whatever
                                // levelSlider holds.
                                AdapterHomeSlider adapterHomeSlider = new AdapterHomeSlider(mContext, response.body().getHomeVideos(), rvSlider, "2");
                                rvSlider.setAdapter(adapterHomeSlider);
                                // Both branches send icon_type 3, from_activity "mainProfile", the
                                // mode plus "crypt" as mode_text, and user_id as the row's type,
                                // slider type and genre joined by "|". For example, type 4, slider
                                // type 1 and genre "12" give "4|1|12". Only level "2" adds
                                // genere_level.
                                adapterHomeSlider.setOnItemClickListener((view, obj, position) -> {
                                    if ("2".equalsIgnoreCase(levelSlider)) {
                                        startActivity(new Intent(mContext, ActivitySearch.class)
                                                .putExtra("icon_type", 3)
                                                .putExtra("from_activity", "mainProfile")
                                                .putExtra("genere_level", "2")
                                                .putExtra("mode_text", mode + "crypt")
                                                .putExtra("user_id", obj.getType() + "|" + obj.getSlider_type() + "|" + genreId));
                                    } else {
                                        startActivity(new Intent(mContext, ActivitySearch.class)
                                                .putExtra("icon_type", 3)
                                                .putExtra("from_activity", "mainProfile")
                                                .putExtra("mode_text", mode + "crypt")
                                                .putExtra("user_id", obj.getType() + "|" + obj.getSlider_type() + "|" + genreId));
                                    }
                                });
                            } catch (Exception e) {
                                // The try covers only building the adapter and registering the
                                // listener; an exception thrown later inside the click lambda is
                                // not caught here.
                                pBar.setVisibility(View.GONE);
                                Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }


            }

            @Override
            public void onFailure(Call<ModelHomeVideoNew> call, Throwable t) {
                // A failed call only logs and hides the bar; the list is left without an adapter.
                Log.e("TAG", t.toString());
                pBar.setVisibility(View.GONE);
            }
        });
    }

}
