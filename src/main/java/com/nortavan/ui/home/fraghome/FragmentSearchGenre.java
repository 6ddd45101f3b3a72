/*
 * Loads a genre list from the server for the mode stored under "social_from" and shows it in a
 * horizontal, zooming carousel that the search box filters as the user types. onCreateView sets up
 * the context and preference store before init, since init reads the stored mode and starts the
 * request right away. The Retrofit callback creates the adapter only on status 1, and the text
 * watcher filters through that adapter, so filtering has no effect until a successful response
 * arrives. Tapping the music label swaps in FragmentHome through the same back-stack reuse the
 * other home screens use.
 */
package com.nortavan.ui.home.fraghome;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.nortavan.R;
import com.nortavan.model.ModelGenre;
import com.nortavan.ui.home.adapterhome.AdapterGenre;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearchGenre extends Fragment implements View.OnClickListener {
    private Context mContext;
    private RecyclerView rvRecycler;
    private SharedPref pref;
    /**
     * Held as a field so the request is kept past init; the callback receives this same call
     * object.
     */
    private Call<ModelGenre> call;
    /**
     * Stays null until a response with status 1 arrives; both the watcher and the click-free
     * carousel depend on it.
     */
    private AdapterGenre adapterGenre;
    private CarouselLayoutManager layoutManager;
    private CustomEditText etSearch;
    private CustomTextSemiBold tvMusic, tvMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_genre, container, false);
        mContext = getActivity();
        pref = SharedPref.getInstance(mContext);
        init(view);
        return view;
    }

    private void init(View view) {
        rvRecycler = view.findViewById(R.id.rvRecycler);
        etSearch = view.findViewById(R.id.etSearch);
        tvMode = view.findViewById(R.id.tvMode);
        tvMusic = view.findViewById(R.id.tvMusic);
        tvMusic.setOnClickListener(this);
        tvMode.setOnClickListener(this);
        // Horizontal orientation; the true flag turns on the library's circular layout, so
        // scrolling wraps from the last item back to the first.
        layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        rvRecycler.setLayoutManager(layoutManager);
        rvRecycler.setHasFixedSize(true);
        // Scales items by their distance from the carousel centre after each layout pass.
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // The mode written by FragmentMods or FragmentSocialMode, such as "1" or "video", becomes
        // the request's argument.
        getGenreList(pref.getValue("social_from"));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text typed before the list loads is ignored here, and it is not applied when the
                // adapter is created later.
                if(adapterGenre!=null)adapterGenre.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getGenreList(String from) {
        // Builds a service from the shared client for each request.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        call = apiService.getGenreList(from);
        call.enqueue(new Callback<ModelGenre>() {
            @Override
            public void onResponse(Call<ModelGenre> call, Response<ModelGenre> response) {
                // A missing body ends the callback silently, leaving any earlier adapter in place.
                if (response == null || response.body() == null) {
                    return;
                }
                int statusCode = response.code();
                // Only status 1 installs a new adapter built from the genre list and the layout
                // manager; any other value keeps the current carousel unchanged.
                switch (response.body().getStatus()) {
                    case 1:
                        adapterGenre = new AdapterGenre(response.body().getGenre_list(), mContext, layoutManager);
                        rvRecycler.setAdapter(adapterGenre);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<ModelGenre> call, Throwable t) {
                // Failures are only logged, so the carousel stays empty or as it was.
                Log.e("TAG", t.toString());

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the music label has a case here; clicks on the mode label, registered in init, do
        // nothing.
        switch (view.getId()) {
            case R.id.tvMusic:
                replaceFragment(new FragmentHome());

                break;
        }
    }

    private void replaceFragment(Fragment f) {
        String tag = f.getClass().getName();
        FragmentManager fm = getFragmentManager();
        // Returns to an existing FragmentHome entry if one is on the back stack; otherwise, when
        // no fragment holds the tag, a new one is added under its class name.
        boolean fragmentPopped = fm.popBackStackImmediate(tag, 0);

        if (!fragmentPopped && fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frameHome, f, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }

}
