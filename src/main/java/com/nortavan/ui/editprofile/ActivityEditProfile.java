/*
 * Lets the user edit their profile, starting from the profile passed in the "list_data" extra.
 * PreEditProfile loads countries, genders and states into the spinners and calls back through
 * getCountry and getStates. Those callbacks keep the lists that Save needs to turn spinner
 * positions into ids. Saving posts the form through simplePostRequest and, on success, returns to
 * the profile screen. Tapping the picture opens a bottom sheet whose upload callback asks for
 * storage permission, opens an image picker and uploads the chosen image through
 * multipartPostRequest, with latestType carrying the chosen upload kind from the bottom sheet to
 * onActivityResult.
 */
package com.nortavan.ui.editprofile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelCountry;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelState;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.utils.Method;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class ActivityEditProfile extends ActivityBase implements ProfileBottomSheet.Interfacedata, PreEditProfile.interEditProfile, View.OnClickListener {

    /**
     * Created in onCreate only when the "list_data" extra is present; init then uses it to start
     * the country request.
     */
    PreEditProfile preEditProfile;

    private ImageView ivProfile, ivBack;

    private Context mContext;

    private CustomButton btCancel, btSave;

    private CustomTextMedium etDOB;

    private Spinner spGender, spCountry, spState;

    private CustomEditText etProfileName, etMobile, etAdd, etCity;

    /**
     * Profile passed in by the caller, which supplies the initial field values, the picture and
     * the spinner preselection.
     */
    private ModelLoggedProfile.UserDetail modelLoggedProfile1;

    private SharedPref pref;

    private ProfileBottomSheet profileBottomSheet;

    Call<ModelCountry> countryCall;

    Call<ModelState> stateCall;

    Call<ModelBase> profileCall;

    /**
     * Filled by the callbacks from PreEditProfile and null until they arrive, which the Save guard
     * checks.
     */
    private ArrayList<ModelCountry.CountryData> countryData;

    private ArrayList<ModelState.StateData> stateData;

    private  ArrayList<ModelCountry.GenderList> genderLists;

    /**
     * Holds the date picked for date of birth; it starts at now.
     */
    final Calendar myCalendar = Calendar.getInstance();

    Method methods;

    /**
     * Upload kind chosen in the bottom sheet: "profile", "post", or empty after a result that is
     * not a successful pick.
     */
    String latestType = "";
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    public final int PICK_IMAGE_REQUEST = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        pref = SharedPref.getInstance(this);

        profileBottomSheet = new ProfileBottomSheet(this);

        methods = new Method(mContext);
        // Any exception thrown by init is printed and not rethrown, so the screen stays open with
        // whatever was bound so far.
        try {
            if (getIntent().hasExtra("list_data")) {
                modelLoggedProfile1 = (ModelLoggedProfile.UserDetail) getIntent().getSerializableExtra("list_data");
                preEditProfile = new PreEditProfile(this, modelLoggedProfile1);
            }
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() throws Exception {
        ivProfile = findViewById(R.id.ivProfile);
        etProfileName = findViewById(R.id.etProfileName);
        etDOB = findViewById(R.id.etDOB);
        etAdd = findViewById(R.id.etAdd);
        etCity = findViewById(R.id.etCity);
        spCountry = findViewById(R.id.spCountry);
        spState = findViewById(R.id.spState);
        btCancel = findViewById(R.id.btCancel);
        btSave = findViewById(R.id.btSave);
        spGender = findViewById(R.id.spGender);
        ivBack = findViewById(R.id.ivBack);
        etMobile = findViewById(R.id.etMobile);
        // Text fields and picture start from the passed-in profile, while the spinners are filled
        // later by PreEditProfile.
        Glide.with(getApplicationContext()).load(modelLoggedProfile1.getUc_pic()).into(ivProfile);
        etProfileName.setText(modelLoggedProfile1.getUser_name());
        etAdd.setText(modelLoggedProfile1.getUser_address());
        etCity.setText(modelLoggedProfile1.getUc_city());
        etMobile.setText(modelLoggedProfile1.getUser_phone());
        etDOB.setText(modelLoggedProfile1.getUc_dob());
        etDOB.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Starts the country request. The spinners are set from its callback, so they stay empty
        // until the reply arrives.
        preEditProfile.getCountry(countryCall, stateCall, spCountry, spState, spGender);

        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("header", "0");
                profileBottomSheet.setArguments(args);
                profileBottomSheet.show(((ActivityEditProfile) mContext).getSupportFragmentManager(), profileBottomSheet.getTag());
            }
        });
    }

    @Override
    public void getCountry(ArrayList countryList, ArrayList<ModelCountry.GenderList> genderList) {
        countryData = new ArrayList<>();
        // Copies the entries into a list of its own, while the gender list is kept as the same
        // reference.
        countryData.addAll(countryList);
        genderLists=genderList;
    }

    @Override
    public void getStates(ArrayList stateList) {
        stateData = new ArrayList<>();
        stateData.addAll(stateList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btCancel:
            case R.id.ivBack:
                // Cancel and back both reopen the profile screen with no transition animation and
                // close this one.
                startActivity(new Intent(mContext, ActivityMainUserProfile.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.btSave:

                // Saving is skipped until the country, gender and state lists have arrived and
                // each spinner has a selection.
                if (genderLists == null || countryData == null || stateData == null
                        || spGender.getSelectedItemPosition() < 0 || spGender.getSelectedItemPosition() >= genderLists.size()
                        || spCountry.getSelectedItemPosition() < 0 || spCountry.getSelectedItemPosition() >= countryData.size()
                        || spState.getSelectedItemPosition() < 0 || spState.getSelectedItemPosition() >= stateData.size()) {
                    break;
                }
                // Each spinner position picks the matching list entry's id; for example, gender
                // position 1 sends genderLists.get(1).getId(). The token comes from the stored
                // session, and the reply is handled by simplePostRequest's callbacks.
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), "updateProfile", etProfileName.getText().toString(),
                        genderLists.get(spGender.getSelectedItemPosition()).getId(), etDOB.getText().toString(),
                        etMobile.getText().toString(), etAdd.getText().toString(), countryData.get(spCountry.getSelectedItemPosition()).getCountry_id(),
                        stateData.get(spState.getSelectedItemPosition()).getId(), etCity.getText().toString());
                break;
            case R.id.etDOB:
                // The dialog opens on myCalendar's date: now at first, or the last date picked.
                DatePickerDialog pickerDialog = new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Limits the date to today, so a date of birth can't be in the future.
                pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                pickerDialog.show();

                break;
        }
    }


    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };


    /**
     * Its success callback hides the progress dialog that onActivityResult shows before the
     * upload, and shows the reply text when it is not empty.
     */
    MultipartPostRequest multipartPostRequest = new MultipartPostRequest(mContext, profileCall, new MultipartPostRequest.PostResponse() {
        @Override
        public void success(String response, String resp) {
            ProjectUtils.pauseProgressDialog();
            if (!"".equalsIgnoreCase(response)) {
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void error(String response, String resp) {

        }
    });

    /**
     * On success the reply text is shown and the user goes back to the profile screen. On error
     * only the text is shown and the form stays open.
     */
    SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
        @Override
        public void success(String response, String resp) {
            if (response != null) {
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(mContext, ActivityMainUserProfile.class));
                overridePendingTransition(0, 0);
                finish();
            }
        }

        @Override
        public void error(String response, String resp) {
            if (response != null) {
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }

        }
    });

    private void updateLabel() {
        // Formats as year-month-day, so 5 March 1990 becomes "1990-03-05". Locale.US keeps ASCII
        // digits whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        etDOB.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void upload(boolean state, String type) {
        // With state true, "profile" or "post" becomes latestType, and any other type keeps the
        // previous latestType for the permission check. With state false, only "view" acts,
        // showing the current picture in a dialog.
        if (state) {
            if (type.equals("profile")) {
                latestType = "profile";
            } else if (type.equals("post")) {
                latestType = "post";
            }
            getPermission(latestType);

        } else {
            if (type.equals("view")) {
                new DialogDiscovered(mContext).showImageDialog(modelLoggedProfile1.getUc_pic());
            }
        }

    }

    @Override
    public void uploadPost(boolean state, String type) {

    }

    @Override
    public void profileUpdate() {

    }

    public void getPermission(String type) {
        // Asks for both storage permissions. The picker opens only when all are granted and the
        // kind is "profile", so "post" ends after the permission request.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted() && "profile".equals(type)) {
                            pickImage();
                        }
                        report.isAnyPermissionPermanentlyDenied();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    private void pickImage() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // setAction replaces ACTION_PICK, so the chooser lists apps that answer GET_CONTENT for
        // images.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick with a URI is previewed at once and uploaded from the file path
        // resolved by methods. Any other result, including results for other request codes, clears
        // latestType.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = methods.getPathImage(uri);
                if (latestType.equals("profile")) {
                    ivProfile.setImageURI(uri);
                    Log.v("EDITPROFILE", latestType + "_asas_" + path);
                    // This dialog stays up until multipartPostRequest's success callback hides it.
                    ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
                    SharedPref preferences = SharedPref.getInstance(mContext);
                    multipartPostRequest.uploadVideoCover(mContext, preferences.getUser("user_session").getUserData().getToken(), "profile", path);
                }

            }
        } else {
            latestType = "";
        }
    }
}
