/*
 * Collects the signup profile for one account type, checks it and sends it to the server.
 * onCreateView reads the arguments bundle and shared preferences. init then wires the views, fills
 * name and email from the stored session and starts the country request. Choosing a country starts
 * the state request, and choosing a state sets state_id. Picking a birth date stores the year,
 * fills the date field and asks the server for username suggestions, which the user can tap. The
 * Next button runs checkValidation, which calls saveUserProfile only when every rule passes; c_id,
 * state_id, year and genderList link the network callbacks to validation and saving.
 */
package com.nortavan.ui.signupprocess.frag;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nortavan.R;
import com.nortavan.model.ModelCountry;
import com.nortavan.model.ModelLogin;
import com.nortavan.model.ModelState;
import com.nortavan.model.ModelSuggestionUniqueName;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.ui.signupprocess.BottomSheetLevel;
import com.nortavan.ui.signupprocess.adapters.AdapterSuggestionUserName;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for its own views and acts as the callback for BottomSheetLevel, whose chosen
 * level arrives in filterType and is written into tvLevel.
 */
public class FragmentProfile extends Fragment implements View.OnClickListener, BottomSheetLevel.InterfaceBottomSheet {

    private Context mContext;
    private CustomTextExtraBold tvDetails;
    private RelativeLayout rlBack;
    private CustomButton btNext;
    private Spinner spCountry, spState, spGender;
    private CustomEditText etProfileName, etDOB, etAccountPhone, etEmail,
            etMailingAddress, etReferName, etCity, etReferNumber, etReferMail, etUserUniqueName;
    /**
     * Holds the last picked birth date. The picker is seeded from it, so reopening the dialog
     * shows the previous choice, and updateLabel formats it into etDOB.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Both start empty and checkValidation treats empty as not selected. Only the spinner
     * selection listeners fill them, and getState clears state_id again whenever the country
     * changes.
     */
    private String c_id = "", state_id = "";
    /**
     * Only the most recent state request is kept here, and the back button cancels it.
     */
    private Call<ModelState> call;
    private SharedPref pref;
    private Bundle bundle;
    private RecyclerView rvSuggestion;
    /**
     * Stays 0 until a date is picked. getBirthYear slices the decimal text of this value to build
     * suggestion suffixes.
     */
    private int year;
    private CustomTextSemiBold tvDet;
    private View viewLevel;
    private CustomTextMedium tvLevel, tvPubUrl, tvTandC;
    private AppCompatCheckBox MyCheckBox;
    private ImageButton ivHelp;
    private LinearLayout llIconText;
    /**
     * Filled from the country response and used as the gender spinner's adapter data.
     * saveUserProfile indexes it by the spinner's selected position, so the two must keep the same
     * order.
     */
    ArrayList<ModelCountry.GenderList> genderList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_profile, container, false);
        mContext = getContext();
        bundle = getArguments();
        pref = SharedPref.getInstance(mContext);
        // init runs after mContext, bundle and pref are assigned because it reads all three.
        init(fragView);
        return fragView;
    }

    private void init(View fragView) {
        viewLevel = fragView.findViewById(R.id.viewLevel);
        tvLevel = fragView.findViewById(R.id.tvLevel);
        ivHelp = fragView.findViewById(R.id.ivHelp);
        tvDet = fragView.findViewById(R.id.tvDet);
        tvDetails = fragView.findViewById(R.id.tvDetails);
        rlBack = fragView.findViewById(R.id.rlBack);
        btNext = fragView.findViewById(R.id.btNext);
        spCountry = fragView.findViewById(R.id.spCountry);
        spState = fragView.findViewById(R.id.spState);
        spGender = fragView.findViewById(R.id.spGender);
        llIconText = fragView.findViewById(R.id.llIconText);

        etProfileName = fragView.findViewById(R.id.etProfileName);
        etEmail = fragView.findViewById(R.id.etEmail);
        etDOB = fragView.findViewById(R.id.etDOB);
        etReferName = fragView.findViewById(R.id.etReferName);
        etReferNumber = fragView.findViewById(R.id.etReferNumber);
        etReferMail = fragView.findViewById(R.id.etReferMail);
        etCity = fragView.findViewById(R.id.etCity);
        etAccountPhone = fragView.findViewById(R.id.etAccountPhone);
        etMailingAddress = fragView.findViewById(R.id.etMailingAddress);
        MyCheckBox = fragView.findViewById(R.id.MyCheckBox);
        etUserUniqueName = fragView.findViewById(R.id.etUserUniqueName);
        rvSuggestion = fragView.findViewById(R.id.rvSuggestion);
        tvPubUrl = fragView.findViewById(R.id.tvPubUrl);
        tvTandC = fragView.findViewById(R.id.tvTandC);

        // The accType argument is the type name, matched without regard to case: "ICON" shows
        // llIconText, "BRAND" shows the level selector and its divider, and any other value hides
        // llIconText.
        if (bundle != null) {
            if ("ICON".equalsIgnoreCase(bundle.getString("accType"))) {
                llIconText.setVisibility(View.VISIBLE);
            } else if ("BRAND".equalsIgnoreCase(bundle.getString("accType"))) {
                tvLevel.setVisibility(View.VISIBLE);
                viewLevel.setVisibility(View.VISIBLE);
            } else {
                llIconText.setVisibility(View.GONE);
            }
        }

        String fir, sec;
        fir = String.valueOf(bundle.getString("accType"));
        sec = String.valueOf(bundle.getString("accType")).toLowerCase();
        // Keep the first letter of the account type as is and lower-case the rest
        String first = "";
        for (int i = 0; i < fir.length(); i++) {
            if (i == 0) {
                char ch = bundle.getString("accType").charAt(i);
                first = first + ch;
            } else {
                String ch = String.valueOf(bundle.getString("accType").charAt(i)).toLowerCase();
                first = first + ch;
            }
        }

        // For an accType of "BRAND" the loop above yields "Brand", so this heading reads "Add
        // Your", a line break, then "Brand Details".
        String dtl = "Add Your\n" + first + " Details";
        String det = "Add Fill Your " + first + " Details";

        tvDetails.setText(dtl);
        tvDet.setText(det);

        btNext.setOnClickListener(this);
        etDOB.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        tvLevel.setOnClickListener(this);

        // Html.fromHtml turns the markup into styled text, with "Terms & Conditions" underlined
        // and red. Tapping the text sends an ACTION_VIEW intent, so the terms page opens in
        // whichever app handles web links.
        tvTandC.setText(Html.fromHtml("I Agree To The Discovered <u><font color='red'>Terms & Conditions</font></u>."), TextView.BufferType.SPANNABLE);
        tvTandC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://videosite.example/terms-and-privacy"));
                startActivity(myIntent);
            }
        });
        tvPubUrl.setText("Profile URL :-  https://videosite.example/");
        // Rewrites the URL preview on every keystroke. Before the first edit the label keeps the
        // text set just above; after it, the label shows the Public URL prefix followed by the
        // typed name.
        etUserUniqueName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvPubUrl.setText("Public URL:-  https://videosite.example/" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefilled from the stored session. getEmailFirstName later reads this field to build
        // suggestions.
        etEmail.setText(pref.getUser("user_session").getUserData().getUser_email().trim());

        // getCountry is declared to throw Exception. If it throws, the profile name prefill on the
        // next line is skipped as well.
        try {
            getCountry();
            etProfileName.setText(pref.getUser("user_session").getUserData().getUser_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds candidate names and serializes them as a JSON array string for the getUserSuggestions
     * request. Suggestions appear only after a date is picked, because only the date listener
     * calls this. A failed request is ignored and the list keeps whatever it showed before.
     */
    private void removeDuplicate() {
        ArrayList<String> suggestionList = new ArrayList<>();
        suggestionList.addAll(getUserSuggestions());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < suggestionList.size(); i++) {
            jsonArray.put(suggestionList.get(i));
        }
        Call<ModelSuggestionUniqueName> call = ApiClient.getClient().create(ApiInterface.class).getUserSuggestions(jsonArray.toString());
        call.enqueue(new Callback<ModelSuggestionUniqueName>() {
            @Override
            public void onResponse(Call<ModelSuggestionUniqueName> call, Response<ModelSuggestionUniqueName> response) {
                if (response.body() != null) {
                    // Only status "1" replaces the adapter; any other status leaves the suggestion
                    // list unchanged.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        // A horizontal staggered grid with a span count of 2 lays the suggestions
                        // out in two rows that scroll sideways.
                        rvSuggestion.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
                        ArrayList<String> uniqueName = response.body().getUniqueName();
                        // The HashSet drops repeated names. Its order is arbitrary, and the
                        // shuffle that follows randomizes the order anyway.
                        final HashSet<String> hs = new HashSet<>(uniqueName);
                        uniqueName.clear();
                        uniqueName.addAll(hs);
                        Collections.shuffle(uniqueName);

                        AdapterSuggestionUserName adpAdapterTransport = new AdapterSuggestionUserName(getActivity(), uniqueName);
                        rvSuggestion.setAdapter(adpAdapterTransport);
                        // Tapping a suggestion writes it into etUserUniqueName, which also
                        // refreshes the URL preview through the text watcher.
                        adpAdapterTransport.setOnItemListener(new AdapterSuggestionUserName.itemData() {
                            @Override
                            public void itemDetail(String s) {
                                etUserUniqueName.setText(s);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelSuggestionUniqueName> call, Throwable t) {
            }
        });
    }

    /**
     * Returns ten candidates from the name parts, the email part before "@", slices of the birth
     * year, a random number and one fixed literal. For the name "Ana Lee", email part "ana" and
     * year 1994, the first nine are: AnaLee, LeeAna, LeeAna1994, ana1994, Lee94, Ana plus a
     * number, ana94, ana4 and Lee1994.
     */
    private ArrayList<String> getUserSuggestions() {
        ArrayList<String> suggestionList = new ArrayList<>();
        Random random = new Random();
        // nextInt(1000) gives a value from 0 to 999, appended to the first name.
        int randomWithNextInt = random.nextInt(1000);
        suggestionList.add(concatenateString(getFirstLastName(0), getFirstLastName(1)));
        suggestionList.add(concatenateString(getFirstLastName(1), getFirstLastName(0)));
        suggestionList.add(concatenateString((getFirstLastName(1) + getFirstLastName(0)), getBirthYear(0)));
        suggestionList.add(concatenateString(getEmailFirstName(), "" + getBirthYear(0)));
        suggestionList.add(concatenateString(getFirstLastName(1), "" + getBirthYear(2)));
        suggestionList.add(concatenateString(getFirstLastName(0), "" + randomWithNextInt));
        suggestionList.add(concatenateString(getEmailFirstName(), "" + getBirthYear(2)));
        suggestionList.add(concatenateString(getEmailFirstName(), "" + getBirthYear(3)));
        suggestionList.add(concatenateString(getFirstLastName(1), "" + getBirthYear(0)));
        suggestionList.add("jordanK");
        return suggestionList;
    }

    /**
     * If either part is empty it returns the whole profile name instead. For a one-word name such
     * as "Ana", the missing last name makes every candidate that needs it fall back to "Ana", and
     * the HashSet later removes those repeats.
     */
    private String concatenateString(String fl, String br) {
        if ("".equalsIgnoreCase(fl)) {
            return etProfileName.getText().toString();
        } else if ("".equalsIgnoreCase(br)) {
            return etProfileName.getText().toString();
        } else {
            String unique = fl + br;
            return unique;

        }
    }

    /**
     * Returns part 0 or part 1 of the profile name, or "" when the name is empty or that part does
     * not exist.
     */
    private String getFirstLastName(int index) {
        String str = "";
        if (!"".equalsIgnoreCase(etProfileName.getText().toString())) {
            try {
                String fi = etProfileName.getText().toString();
                // The limit of 2 keeps everything after the first space in index 1. For example,
                // "Ana Maria Lee" gives "Ana" and "Maria Lee".
                String proName[] = fi.split(" ", 2);
                str = proName[index];
            } catch (IndexOutOfBoundsException ignore) {
            }
        }
        return str;
    }

    /**
     * Returns the year text from position nuN onward. For 1994, position 0 gives "1994", 2 gives
     * "94" and 3 gives "4". When nuN is past the end of the text, the catch returns the full year.
     */
    private String getBirthYear(int nuN) {
        String y = "";
        try {
            y = String.valueOf(year).substring(nuN);
        } catch (Exception e) {
            y = String.valueOf(year);
        }
        return y;
    }

    /**
     * Returns the text before the first "@" in the email field, or "" when the field is empty or
     * starts with "@".
     */
    private String getEmailFirstName() {
        String emailAdd = "";
        if (!"".equalsIgnoreCase(etEmail.getText().toString())) {
            String e = etEmail.getText().toString();
            String[] separated = e.split("@");
            if (!"".equalsIgnoreCase(separated[0])) {
                emailAdd = separated[0];
            }
        }
        return emailAdd;
    }

    @Override
    public void onClick(View view) {
        // Handles the views registered in init, choosing the branch by view id.
        switch (view.getId()) {
            case R.id.btNext:
                checkValidation();
                break;
            case R.id.etDOB:
                // Seeded from myCalendar, so the dialog opens on the previous choice, or on
                // today's date if none was made. The chosen date goes to the date listener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The maximum date is the current time, so no future date can be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.ivHelp:
                String tooltipData = getString(R.string.tooltip_text);
                // The help text is shown as a long toast, not as a tooltip view.
                Toast.makeText(mContext,tooltipData+"",Toast.LENGTH_LONG).show();
                break;
            case R.id.rlBack:
                // Cancelling the pending state request stops a late response from filling spState
                // after leaving. Retrofit reports the cancelled call through onFailure, which only
                // logs it.
                if (call != null) {
                    call.cancel();
                }
                // The preference accType holds a numeric id, unlike the bundle's type name. Id "4"
                // goes back to FragmentAccountType, and every other value goes to
                // FragmentSelectYourType.
                if ("4".equals(pref.getValue("accType"))) {
                    replaceFragment(new FragmentAccountType());
                } else {
                    replaceFragment(new FragmentSelectYourType());
                }

                break;
            case R.id.tvLevel:
                // The sheet gets this fragment as its callback, so the level it reports comes back
                // through filterType.
                BottomSheetLevel bottomSheetLevel = new BottomSheetLevel(FragmentProfile.this);
                bottomSheetLevel.show(getFragmentManager(), "Show Sheet");
                break;
        }
    }

    /**
     * The lambda's year parameter hides the field, so this.year is needed to store it. The year
     * must be stored before removeDuplicate runs, because the suggestions read it.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.year = year;
        updateLabel();
        removeDuplicate();
    };

    /**
     * Status "0" shows the server message and leaves the spinners empty. Any other status fills
     * the country and gender spinners and preselects "United States" through
     * ProjectUtils.getIndex.
     */
    private void getCountry() throws Exception {
        Call<ModelCountry> call = ApiClient.getClient().create(ApiInterface.class).getCountry();
        call.enqueue(new Callback<ModelCountry>() {
            @Override
            public void onResponse(Call<ModelCountry> call, final Response<ModelCountry> response) {
                if (response.body() != null) {
                    if (response.body().getStatus().equals("0")) {
                        Toast.makeText(mContext, response.body().getMessage() + ".", Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<ModelCountry.CountryData> countryList = response.body().getCountryData();
                        genderList = response.body().getGender_list();

                        try {
                            ArrayAdapter<ModelCountry.CountryData> adapter = new ArrayAdapter<ModelCountry.CountryData>(getActivity(), R.layout.spinner, countryList);
                            spCountry.setAdapter(adapter);
                            spCountry.setSelection(ProjectUtils.getIndex(spCountry, "United States"));

                            ArrayAdapter<ModelCountry.GenderList> adapterGender = new ArrayAdapter<ModelCountry.GenderList>(getActivity(), R.layout.spinner, genderList);
                            spGender.setAdapter(adapterGender);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // A Spinner reports its current selection once it is laid out after a
                        // listener is set. So the preselected country sets c_id and loads its
                        // states without any user action.
                        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                ModelCountry.CountryData spinnerCountry = (ModelCountry.CountryData) parent.getSelectedItem();
                                c_id = spinnerCountry.getCountry_id();
                                getState(c_id);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelCountry> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Each call replaces the field, so only the latest state request can be cancelled from the
     * back button. state_id is cleared when the country changes. It stays empty until the new list
     * fires a selection.
     */
    private void getState(String id) {
        state_id = "";
        call = ApiClient.getClient().create(ApiInterface.class).getStates(id);
        call.enqueue(new Callback<ModelState>() {
            @Override
            public void onResponse(Call<ModelState> call, Response<ModelState> response) {
                int statusCode = response.code();
                // The state list is used only when there is a body and its status is not "0";
                // otherwise spState is left untouched.
                if (response.body() != null && !response.body().getStatus().equals("0")) {
                    ArrayList<ModelState.StateData> stateList = response.body().getStateData();
                    ArrayAdapter<ModelState.StateData> adapter = new ArrayAdapter<ModelState.StateData>(getActivity(), R.layout.spinner, stateList);
                    spState.setAdapter(adapter);
                    // The same automatic first callback selects the first state in the new list,
                    // which fills state_id.
                    spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ModelState.StateData spinnerState = (ModelState.StateData) parent.getSelectedItem();
                            state_id = spinnerState.getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ModelState> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Runs the rules in order and shows a toast for the first one that fails. The name needs more
     * than 2 characters, counted before trimming. Gender must not be the "gender" placeholder, and
     * the phone needs at least 5 characters after trimming. Country, state, city, the terms
     * checkbox and the public URL must all be set.
     */
    private void checkValidation() {
        if (etProfileName.getText().toString().length() <= 2) {
            Toast.makeText(mContext, "Enter Correct User Name.", Toast.LENGTH_SHORT).show();
        } else if (spGender.getSelectedItem() == null || "gender".equalsIgnoreCase(spGender.getSelectedItem().toString())) {
            Toast.makeText(mContext, "Please Select Gender.", Toast.LENGTH_SHORT).show();
        } else if (etDOB.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Please Select Date of Birth.", Toast.LENGTH_SHORT).show();
        } else if (etAccountPhone.getText().toString().trim().length() <= 4) {
            Toast.makeText(mContext, "Please Enter Account Phone No.", Toast.LENGTH_SHORT).show();
        } else if (!ProjectUtils.isValidEmail(etEmail.getText().toString().trim())) {
            Toast.makeText(mContext, "Please Enter correct Email Address.", Toast.LENGTH_SHORT).show();
        } else if ("".equals(c_id)) {
            Toast.makeText(mContext, "Please Select Country.", Toast.LENGTH_SHORT).show();
        } else if ("".equals(state_id)) {
            Toast.makeText(mContext, "Please Select State.", Toast.LENGTH_SHORT).show();
        } else if (etCity.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Please Enter correct City.", Toast.LENGTH_SHORT).show();
        } else if (!MyCheckBox.isChecked()) {
            Toast.makeText(mContext, "Please Accept terms&condition.", Toast.LENGTH_SHORT).show();
        } else if (etUserUniqueName.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Please Enter Your Public Url.", Toast.LENGTH_SHORT).show();
        } else {
            // Account id "1" also requires a valid refer email and a refer name. Id "3" requires a
            // level other than the "level*" placeholder. Any other id saves directly.
            if ("1".equals(pref.getValue("accType"))) {
                if (!ProjectUtils.isValidEmail(etReferMail.getText().toString().trim())) {
                    Toast.makeText(mContext, "Please Enter Correct Refer Email Address.", Toast.LENGTH_SHORT).show();
                } else if (etAccountPhone.getText().toString().trim().length() <= 4) {
                    Toast.makeText(mContext, "Please Enter Account Phone No.", Toast.LENGTH_SHORT).show();
                } else if (etReferName.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "Please Enter correct Refer Name.", Toast.LENGTH_SHORT).show();
                } else {
                    saveUserProfile();
                }
            } else if ("3".equalsIgnoreCase(pref.getValue("accType"))) {
                if (tvLevel.getText().toString().equalsIgnoreCase("level*")) {
                    Toast.makeText(mContext, "Please Select Level.", Toast.LENGTH_SHORT).show();
                } else {
                    saveUserProfile();
                }
            } else {
                saveUserProfile();
            }
        }
    }

    /**
     * Maps "default" preferences to what the server expects. A default account type becomes id "0"
     * with an empty utype; any other value is sent as is with utype "standard". A default category
     * or your_type becomes the text "[0]".
     */
    private void saveUserProfile() {
        String utype, accTypeId;
        if ((pref.getValue("accType").equalsIgnoreCase("default"))) {
            accTypeId = "0";
            utype = "";
        } else {
            accTypeId = pref.getValue("accType");
            utype = "standard";
        }
        String catg, yType;
        if ((pref.getValue("category").equalsIgnoreCase("default"))) {
            catg = "[0]";
        } else {
            catg = pref.getValue("category");
        }
        if ((pref.getValue("your_type").equalsIgnoreCase("default"))) {
            yType = "[0]";
        } else {
            yType = pref.getValue("your_type");
        }

        // Reads the gender id from genderList at the spinner's selected position, and sends the
        // session token with the form fields.
        Call<ModelLogin> call = ApiClient.getClient().create(ApiInterface.class).saveProfile(pref.getUser("user_session").getUserData().getToken(),
                etProfileName.getText().toString(), etEmail.getText().toString(), genderList.get(spGender.getSelectedItemPosition()).getId(),
                etDOB.getText().toString(), etAccountPhone.getText().toString(), etMailingAddress.getText().toString(),
                c_id, state_id, etCity.getText().toString(), accTypeId, catg,
                yType, etReferName.getText().toString(), etReferNumber.getText().toString(), etReferMail.getText().toString(),
                etUserUniqueName.getText().toString(), utype, "Android");
        // The progress dialog opens before the request is queued. Both callbacks close it, whether
        // the call succeeds or fails.
        ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
        call.enqueue(new Callback<ModelLogin>() {
            @Override
            public void onResponse(Call<ModelLogin> call, Response<ModelLogin> response) {
                int code = response.code();
                ProjectUtils.pauseProgressDialog();
                try {
                    // A null body throws inside this try. The catch then shows "Please Try Again."
                    // in place of a server message.
                    if (response.body().getStatus().equals("0")) {
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Account id "1" shows the congratulation dialog without saving a session.
                        // Other ids mark the user as logged in, store the response as the session,
                        // start the home screen in a new task and finish the signup activity.
                        if ("1".equals(pref.getValue("accType"))) {
                            conngratsDialog();
                        } else {
                            pref.setBooleanValue("is_login", true);
                            pref.setUser("user_session", response.body());
                            Intent intent = new Intent(getActivity(), ActivityHomeWebsite.class);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            ((ActivitySignupProcess) mContext).finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelLogin> call, Throwable t) {
                ProjectUtils.pauseProgressDialog();
                Toast.makeText(mContext, "Something went wrong, Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void conngratsDialog() {
        // Opens a full-screen dialog. It is cancelable, so pressing back closes it and leaves the
        // user on the filled-in form.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_congratulation);
        CustomButton btHome = dialog.findViewById(R.id.btHome);

        // The Home button opens the login screen in a new task and finishes the host. The cast
        // requires the fragment to be hosted by ActivitySignupProcess.
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ActivityLogin.class);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                ((ActivitySignupProcess) mContext).finish();
            }
        });
        dialog.show();
    }

    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits ASCII in every device language. For example, 7 March 1994
        // becomes 1994-03-07, the exact text sent as the birth date.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDOB.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Passes the bundle's accType on to the new fragment. It first tries to pop back to an
     * existing back-stack entry named by the fragment's class; flag 0 pops only the entries above
     * that entry.
     */
    private void replaceFragment(Fragment frag) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("accType", bundle.getString("accType"));

        String backStateName = frag.getClass().getName();
        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        frag.setArguments(bundle1);
        // A new replace transaction into adsAnaFrame is committed only if nothing was popped and
        // no fragment already uses the tag. The transaction is added to the back stack under the
        // same name, so a later call can pop back to it.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.adsAnaFrame, frag, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Stores the level chosen in the bottom sheet as the label text. checkValidation treats the
     * "level*" placeholder as no level chosen.
     */
    @Override
    public void filterType(String type) {
        tvLevel.setText(type);
    }
}
