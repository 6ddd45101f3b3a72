/*
 * Builds the fan picker in onCreateView, reads the post id from the arguments and then fetches the
 * fan list with the stored session token. The adapter, the tap handler and the search watcher are
 * attached only once a good reply arrives while the view still exists, so typing before then
 * filters nothing. Each tap sends one request through SimplePostRequest, and both its success and
 * error messages end as toasts.
 */
package com.nortavan.ui.home.fraghome;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelFanList;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.home.adapterhome.AdapterSuggestedUser;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Share-on-discovered page of the home share options: lists the user's fans, filtered by the
 * search field, and sends the post (argument "post_id", empty if none) to a tapped fan as a
 * notification, as the home share dialog does. Tapping outside the card goes back.
 */
public class FragmentShareDiscovered extends Fragment {
    /**
     * The host activity, captured in onCreateView and used by the request callbacks and the
     * toasts.
     */
    private Context mContext;
    /**
     * Defaults to empty so that a missing "post_id" argument still reaches the share request as ""
     * rather than null.
     */
    private String postId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_discovered, container, false);
        mContext = getActivity();
        if (getArguments() != null) {
            // The default form returns "" also when the bundle lacks the key.
            postId = getArguments().getString("post_id", "");
        }
        RecyclerView rvSuggestUser = view.findViewById(R.id.rvSuggestUser);
        TextView etPeople = view.findViewById(R.id.etPeople);
        // Clicks on the card are consumed so only the area around it closes the page.
        view.findViewById(R.id.llInsideLayout).setOnClickListener(v -> {
        });
        // Tapping the area around the card pops this page off the host's back stack, showing the
        // screen beneath it.
        view.findViewById(R.id.viewoutside).setOnClickListener(v -> getFragmentManager().popBackStack());
        rvSuggestUser.setLayoutManager(new LinearLayoutManager(mContext));
        getFanList(rvSuggestUser, etPeople);
        return view;
    }

    private void getFanList(RecyclerView rvSuggestUser, TextView etPeople) {
        // Built once before the fetch so every fan tap reuses the same helper; both callbacks only
        // show the server's message.
        SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String msg, String type) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String msg, String type) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Fetched once per view creation, with the session token kept in ActivityBase.
        ApiClient.getClient().create(ApiInterface.class).getFanList(ActivityBase.localUserToken, "").enqueue(new Callback<ModelFanList>() {
            @Override
            public void onResponse(Call<ModelFanList> call, Response<ModelFanList> response) {
                // Stops on a missing body, a status other than 1, or a destroyed view, so a late
                // reply never touches detached views; the list then stays empty with no message.
                if (response.body() == null || response.body().getStatus() != 1 || getView() == null) {
                    return;
                }
                AdapterSuggestedUser adapter = new AdapterSuggestedUser(response.body().getData(), postId, mContext);
                rvSuggestUser.setAdapter(adapter);
                // Each tap sends the post to that fan's user id with the values "shareNoti" and
                // "4".
                adapter.setOnItemClickListener((v, data, position) ->
                        simplePostRequest.insertData(ActivityBase.localUserToken, postId, "shareNoti", "4", data.getUser_id()));
                // Attached only here, after the list exists; every change passes the whole current
                // text to adapter.filter.
                etPeople.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.filter(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }

            @Override
            public void onFailure(Call<ModelFanList> call, Throwable t) {
                // A network failure only shows a toast; the list stays empty and nothing retries.
                Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
