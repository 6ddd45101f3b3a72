/*
 * Lets a user pick one or more categories as chips during signup and stores their ids before
 * moving on. Creating the view starts a request for the category list of the account type saved in
 * SharedPref. Its response fills the chip field's dropdown with category names and keeps the full
 * records in primaryTypes. Each chip that is created removes its name from the dropdown adapter,
 * so a name cannot be chosen twice. Continue maps chip texts back to ids and saves them as a JSON
 * array under "your_type", while Back cancels the request, and both buttons navigate through
 * replaceFragment, which forwards the "accType" argument.
 */
package com.nortavan.ui.signupprocess.frag;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.model.ModelCategoryList;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.google.android.material.snackbar.Snackbar;
import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.NachoTextView;
import com.hootsuite.nachos.chip.ChipSpan;
import com.hootsuite.nachos.chip.ChipSpanChipCreator;
import com.hootsuite.nachos.tokenizer.SpanChipTokenizer;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSelectYourType extends Fragment implements View.OnClickListener {

    private RelativeLayout rlBack;
    private CustomButton btYourType;
    ArrayAdapter<String> adapter;
    private Spinner spinner;
    private String accType = "";
    private NachoTextView nacho_text_view;
    private Context mContext;
    /**
     * Kept so the Back button can cancel the category request; it is assigned in getCategory,
     * which runs from onCreateView before any click can arrive.
     */
    private Call<ModelCategoryList> call;
    private Bundle bundle1;
    /**
     * Full category records from the last successful response; their names are matched against
     * chip text to recover the ids.
     */
    private ArrayList<ModelCategoryList.PrimaryType> primaryTypes;
    private SharedPref pref;


    public FragmentSelectYourType() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_select_your_type, container, false);

        mContext = getActivity();
        pref = SharedPref.getInstance(getActivity());

        init(mView);

        return mView;
    }

    private void init(View mView) {
        rlBack = mView.findViewById(R.id.rlBack);
        btYourType = mView.findViewById(R.id.btYourType);
        spinner = mView.findViewById(R.id.spinner);
        nacho_text_view = mView.findViewById(R.id.nacho_text_view);
        rlBack.setOnClickListener(this);
        btYourType.setOnClickListener(this);

        // The arguments are only read later, in replaceFragment, which copies their "accType" into
        // the next fragment.
        bundle1 = getArguments();

        // Starts empty so that pressing Continue before the response arrives matches no chips and
        // stores an empty array instead of failing on a null list.
        primaryTypes = new ArrayList<>();

        initSpinner();
    }

    private void initSpinner() {
        // The request is asynchronous, so the tokenizer below is installed before the dropdown
        // adapter exists, which is why the chip creator checks for a null adapter.
        getCategory();
        try {

            nacho_text_view.setChipTokenizer(new SpanChipTokenizer<>(getActivity(), new ChipSpanChipCreator() {
                @Override
                public ChipSpan createChip(@NonNull Context context, @NonNull CharSequence text, @NonNull Object data) {
                    if (adapter != null) {
                        // ArrayAdapter.remove drops the first entry equal to the chip text, taking
                        // that category out of the suggestions; typed text that matches no entry
                        // leaves the list unchanged.
                        adapter.remove(text.toString());
                    }

                    return new ChipSpan(context, text, null, data);
                }

                @Override
                public void configureChip(@NonNull ChipSpan chip, @NonNull ChipConfiguration chipConfiguration) {
                    super.configureChip(chip, chipConfiguration);

                    chip.setShowIconOnLeft(true);

                }
            }, ChipSpan.class));

            nacho_text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nacho_text_view.showDropDown();
                    // Moves the cursor to the end so new input goes after the existing chips
                    // rather than between them.
                    nacho_text_view.setSelection(nacho_text_view.getText().length());
                }
            });
        } catch (Exception ex) {
            Toast.makeText(mContext, "Issue", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigates to the given fragment and passes along "accType" from this fragment's arguments.
     * If an entry named after the fragment's class is already on the back stack,
     * popBackStackImmediate returns to it and the new instance is not used. Otherwise, when no
     * fragment holds that tag, the new one replaces adsAnaFrame and is pushed under the same name
     * so a later call can pop back to it.
     */
    private void replaceFragment(Fragment fragment) {

        Bundle bundle = new Bundle();
        bundle.putString("accType", bundle1.getString("accType"));

        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        fragment.setArguments(bundle);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.adsAnaFrame, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rlBack:
                // Stops a category response that is still in flight from updating this fragment
                // after it has been left.
                call.cancel();
                replaceFragment(new FragmentAccountType());
                break;
            case R.id.btYourType:
                if (!nacho_text_view.getAllChips().isEmpty()) {

                    JSONArray jsonArray = new JSONArray();
                    // The nested loop compares each chip with every category, ignoring case. For
                    // chips Actor and Singer that match categories with ids 3 and 7, the array
                    // gets those two ids in chip order. A chip that matches no category adds
                    // nothing.
                    for (int s = 0; s < nacho_text_view.getAllChips().size(); s++) {
                        for (int k = 0; k < primaryTypes.size(); k++) {
                            if (nacho_text_view.getAllChips().get(s).getText().toString().equalsIgnoreCase(primaryTypes.get(k).getCategory_name())) {
                                jsonArray.put(primaryTypes.get(k).getCategory_id());
                            }
                        }
                    }
                    pref.setValue("your_type", jsonArray.toString());

                    replaceFragment(new FragmentProfile());
                } else {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please select your profession", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.note_text_color));
                    snackbar.show();
                }
                break;
        }
    }

    private void getCategory() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The account type comes from SharedPref here, not from the fragment arguments that
        // replaceFragment reads.
        call = apiService.chooseYourType(pref.getValue("accType"));
        call.enqueue(new Callback<ModelCategoryList>() {
            @Override
            public void onResponse(Call<ModelCategoryList> call, Response<ModelCategoryList> response) {
                response.code();
                // Retrofit leaves the body null on a non-2xx response, so the dropdown stays empty
                // and no message is shown.
                if (response.body() == null) {
                    return;
                }

                // On status "0" the server message is shown and the adapter stays unset, so
                // primaryTypes stays empty and no chip can be matched to an id.
                if (response.body().getStatus().equals("0")) {
                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    // Replaces the empty list from init; channelTypes keeps the same order, so
                    // each dropdown name lines up with its record.
                    primaryTypes = response.body().getPrimary_type();
                    ArrayList<String> channelTypes = new ArrayList<>();
                    for (int i = 0; i < response.body().getPrimary_type().size(); i++) {
                        channelTypes.add(response.body().getPrimary_type().get(i).getCategory_name());
                    }
                    adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_dropdown_item_1line, channelTypes);
                    nacho_text_view.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ModelCategoryList> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
            }
        });
    }
}
