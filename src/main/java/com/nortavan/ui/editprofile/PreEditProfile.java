/*
 * Loads the lists behind the edit-profile spinners and preselects the user's stored values.
 * getCountry fetches countries and genders, reports them to the activity through interEditProfile
 * and fills the country and gender spinners. It also attaches a listener that, for each country
 * chosen, calls getState to fetch and fill that country's states. Both requests run asynchronously
 * through Retrofit, and getIndex matches stored values to spinner items by their text.
 */
package com.nortavan.ui.editprofile;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.nortavan.R;
import com.nortavan.model.ModelCountry;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelState;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreEditProfile {

    private interEditProfile interEditProfile;

    private Context mContext;

    public interface interEditProfile {
        public void getCountry(ArrayList countryList, ArrayList<ModelCountry.GenderList> genderList);

        public void getStates(ArrayList stateList);

        public void profileUpdate();
    }

    private ModelLoggedProfile.UserDetail modelLoggedProfile1;

    /**
     * interEditProfile must be an ActivityEditProfile, since it is also cast to serve as the
     * Context for toasts and adapters.
     */
    public PreEditProfile(interEditProfile interEditProfile, ModelLoggedProfile.UserDetail modelLoggedProfile1) {
        this.interEditProfile = interEditProfile;
        this.modelLoggedProfile1 =modelLoggedProfile1;
        mContext = (ActivityEditProfile)interEditProfile;
    }

    public void getCountry(Call<ModelCountry> countryCall, Call<ModelState> stateCall, Spinner spCountry, Spinner spState, Spinner spGender) throws Exception {
        ApiInterface apiInterface =
                ApiClient.getClient().create(ApiInterface.class);
        countryCall = apiInterface.getCountry();
        countryCall.enqueue(new Callback<ModelCountry>() {
            @Override
            public void onResponse(Call<ModelCountry> countryCall, Response<ModelCountry> response) {
                response.code();
                // A null body (non-2xx reply) has nothing to read, so the reply is ignored.
                if (response.body() == null) {
                    return;
                }
                // Status "0" means the server refused the request, and its message is shown with a
                // full stop added.
                if (response.body().getStatus().equals("0")) {
                    Toast.makeText(mContext, response.body().getMessage() + ".", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<ModelCountry.CountryData> countryData = response.body().getCountryData();
                    ArrayList<ModelCountry.GenderList> genderList = response.body().getGender_list();
                    ArrayList<ModelState.StateData> stateData = new ArrayList<>();
                    // The activity receives the lists before the adapters are set, so its Save
                    // handler can turn positions into ids.
                    interEditProfile.getCountry(response.body().getCountryData(),genderList);
                    try {
                        // Adapters display each item's toString, which getIndex also compares
                        // against.
                        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.spinner, countryData);
                        spCountry.setAdapter(adapter);
                        ArrayAdapter genderAdapter = new ArrayAdapter(mContext, R.layout.spinner, genderList);
                        spGender.setAdapter(genderAdapter);
                        // Stored gender and country are matched case-insensitively. A null stored
                        // value throws here and is caught, and the country listener below is still
                        // attached.
                        spGender.setSelection(getIndex(spGender,modelLoggedProfile1.getUc_gender().toLowerCase()));
                        spCountry.setSelection(getIndex(spCountry,modelLoggedProfile1.getCountry_name().toLowerCase()));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Each country selection starts a state request with that country's
                            // id.
                            ModelCountry.CountryData countryData = ((ModelCountry.CountryData) adapterView.getSelectedItem());
                            getState(countryData.getCountry_id(), spState,stateCall);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }

            }

            @Override
            public void onFailure(Call<ModelCountry> countryCall, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * stateCode is the id of the country whose states are requested.
     */
    private void getState(String stateCode, Spinner spState, Call<ModelState> stateCall) {
        ApiInterface apiInterface =
                ApiClient.getClient().create(ApiInterface.class);
        stateCall = apiInterface.getStates(stateCode);
        stateCall.enqueue(new Callback<ModelState>() {
            @Override
            public void onResponse(Call<ModelState> stateCall, Response<ModelState> response) {
                response.code();
                // A missing body or a status of "0" leaves the state spinner untouched.
                if (response.body() != null && !response.body().getStatus().equals("0")) {
                    interEditProfile.getStates(response.body().getStateData());
                    ArrayList<ModelState.StateData> stateData = response.body().getStateData();
                    ArrayList<ModelCountry.GenderList> genderList = new ArrayList<>();
                    ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.spinner, stateData);
                    spState.setAdapter(adapter);
                    // Preselects the state whose text matches the profile's getName value.
                    spState.setSelection(getIndex(spState,modelLoggedProfile1.getName()));
                    spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            ((ModelState.StateData) adapterView.getSelectedItem()).getId();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }

            }

            @Override
            public void onFailure(Call<ModelState> stateCall, Throwable t) {
                // Failures are only logged, and the spinner keeps its previous states.
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Linear search returning the first item whose text equals myString ignoring case. It returns
     * -1 when myString is null, the spinner is empty or nothing matches; for example, items "Male"
     * and "Female" with "female" give 1.
     */
    private int getIndex(Spinner spinner, String myString){
        if(myString == null || spinner.getCount() == 0) {
            return -1;
        }
        int index = -1;
        for (int i=0;i<spinner.getCount();i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
