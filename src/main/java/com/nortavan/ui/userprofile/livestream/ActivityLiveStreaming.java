/*
 * Runs the screen where a user sets up live streaming. On creation it asks PreChannelUpload for
 * the user's IVS record. showIVSInfo, called back through the ChannelUpload interface, binds the
 * views with init and chooses what to show: the request pages, the go-live form, or the live
 * options. init loads the dropdown data and the request-page text. The mode, genre and sub-genre
 * callbacks then chain further fetches. The form is posted through MultipartPostRequest, and on
 * success local ivsInfo flags change so that Go Live opens the streaming activity with the parsed
 * stream key.
 */
package com.nortavan.ui.userprofile.livestream;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelAmazonToken;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelChannelVideoUpload;
import com.nortavan.model.ModelGenre;
import com.nortavan.model.ModelIVS;
import com.nortavan.model.ModelLanguage;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelRequestLiveStreaming;
import com.nortavan.model.ModelSubGenre;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.setting.ActivitySetting;
import com.nortavan.ui.uploadchvideo.PreChannelUpload;
import com.nortavan.utils.Method;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;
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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Setting up the information for Live Streaming.
 * function - Request and Decide to show live Request option.
 * */
public class ActivityLiveStreaming extends ActivityBase implements PreChannelUpload.ChannelUpload {
    /**
     * Request code for the image chooser; onActivityResult accepts a result only when it carries
     * this same value.
     */
    private final int PICK_IMAGE_REQUEST = 1001;
    String TAG = "ActivityLiveStreaming";
    /**
     * IVS data from the server, set in showIVSInfo. The Go Live handler and the upload success
     * callback both read it, so it must be non-null before either runs.
     */
    private ModelIVS.IVSData ivsInfo;
    private CustomEditText etVideoTittle;
    private CustomEditText etVideoDescription;
    private ImageView ivBack, ivPaste,ivReferesh;
    private Switch swLiveStream;
    private LinearLayout llShareApp, llLiveOption;
    ClipboardManager clipboard;
    private RadioGroup rbMode;
    private RadioButton rbLandscape, tempRadioButton;
    /**
     * orientation starts as "landscape" to match rbLandscape, which init checks. The two
     * orientation tiles overwrite it, and it is passed to the streaming screen as mode_text.
     */
    private String strDate = "", streamKey = "", videoPath = "", orientation = "landscape";
    private CustomTextSemiBold tvGetNewKey, tvDOB, btShowDashboard, tvImage;
    private LinearLayoutCompat llLandscape, llPortrait;
    /**
     * One Calendar is shared by the date listener, updateLabel and the time listener. It keeps the
     * last chosen date and time, and the date picker also uses it as its minimum.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Stores the picked day in myCalendar, then calls updateLabel, which shows the date and opens
     * the time picker.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.year = year;
        updateLabel();
    };
    private ArrayList<String> ageList;
    private ArrayList<ModelLanguage.LanguageList> languageLists;
    private ArrayList<ModelGenre.Genre> genreArrayList;
    private ArrayList<ModelSubGenre.SubGenreList> subGenreArrayList;
    private ArrayList<ModelLanguage.PrivacyStatus> statusArrayList;
    private ArrayList<ModelLanguage.WebsiteMode> modeArrayList;
    private ArrayList<ModelLanguage.CatDetail> catArrayList;
    private RelativeLayout rlTwo, rlThree;
    Method methods;
    private Call<ModelBase> modelBaseCall;
    private CustomButton btUploadVideo, btGoLive;
    private Spinner spSelectCategory, spSetPrivacy, spAgeDesc, spMode, spGenre, spSubGenre, spSelectLanguage;
    private int year;
    private Context mContext;
    private LinearLayout llSubGen;
    PreChannelUpload preChannelUpload;
    private CustomEditText etKey;
    String pasteData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only the non-express branch loads the streaming layout and builds methods and
        // preChannelUpload. Everything else here depends on those, so the express branch shows
        // only a permission layout with two choices: open settings or close.
        if (!isExpress()) {
            setContentView(R.layout.activity_live_streaming);
            mContext = ActivityLiveStreaming.this;
            methods = new Method(mContext);
            preChannelUpload = new PreChannelUpload(this);
            // Asynchronous. The reply arrives in showIVSInfo, which calls init; the views are not
            // bound until then.
            preChannelUpload.getIVSInfo();
        } else {
            setContentView(R.layout.layout_dialog_permission);
            CustomButton btAllow = findViewById(R.id.btAllow);
            CustomTextMedium tvNoButton = findViewById(R.id.tvNoButton);
            tvNoButton.setVisibility(View.VISIBLE);
            btAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityLiveStreaming.this, ActivitySetting.class));
                }
            });
            tvNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Binds the views, creates empty lists so the spinners have data before the server replies,
     * and starts the data fetches. It must run after setContentView and after preChannelUpload
     * exists, because it uses both.
     */
    private void init() {
        rbLandscape = findViewById(R.id.rbLandscape);
        llShareApp = findViewById(R.id.llShareApp);
        llLiveOption = findViewById(R.id.llLiveOption);
        rlTwo = findViewById(R.id.rlTwo);
        rlThree = findViewById(R.id.rlThree);
        swLiveStream = findViewById(R.id.swLiveStream);
        btUploadVideo = findViewById(R.id.btUploadVideo);
        ivReferesh = findViewById(R.id.ivReferesh);
        tvImage = findViewById(R.id.tvImage);
        llLandscape = findViewById(R.id.llLandscape);
        llPortrait = findViewById(R.id.llPortrait);

        btGoLive = findViewById(R.id.btGoLive);
        tvGetNewKey = findViewById(R.id.tvGetNewKey);
        btShowDashboard = findViewById(R.id.btShowDashboard);
        ivBack = findViewById(R.id.ivBack);
        spSelectCategory = findViewById(R.id.spSelectCategory);
        spSetPrivacy = findViewById(R.id.spSetPrivacy);
        spAgeDesc = findViewById(R.id.spAgeDesc);
        spMode = findViewById(R.id.spMode);
        spGenre = findViewById(R.id.spGenre);
        spSubGenre = findViewById(R.id.spSubGenre);
        spSelectLanguage = findViewById(R.id.spSelectLanguage);
        etVideoTittle = findViewById(R.id.etVideoTittle);
        etVideoDescription = findViewById(R.id.etVideoDescription);
        llSubGen = findViewById(R.id.llSubGen);
        tvDOB = findViewById(R.id.tvDOB);
        languageLists = new ArrayList<>();
        statusArrayList = new ArrayList<>();
        modeArrayList = new ArrayList<>();
        catArrayList = new ArrayList<>();
        ageList = new ArrayList<>();
        subGenreArrayList = new ArrayList<>();

        // The reply arrives in setLanguage, which fills the age, language, privacy, mode and
        // category spinners and replaces the lists created just above.
        preChannelUpload.getLanguageData(pref.getUser("user_session").getUserData().getUser_primaryType());
        relativeLayoutOneMethod();


        // The schedule date row is shown only while the switch is on. The same switch state is
        // sent as "1" or "0" with the upload.
        swLiveStream.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LinearLayout llDate = findViewById(R.id.llDate);
                if (b) {
                    llDate.setVisibility(View.VISIBLE);
                } else {
                    llDate.setVisibility(View.GONE);
                }
            }
        });

        llShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKeyAgain();
            }
        });

        btUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadStramDetails();

            }
        });

        tvDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens on the date already held in myCalendar, so reopening it shows
                // the last choice.
                DatePickerDialog dialog = new DatePickerDialog(mContext, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));


                // The minimum is the calendar's current moment: the present time on first open, or
                // the last picked date and time later. Earlier days cannot be chosen.
                dialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                dialog.show();
            }
        });

        tvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image picking goes through the storage permission check first. pickImage is
                // reached only when the permission is granted.
                getPermission();
            }
        });

        rbLandscape.setChecked(true);
        // Each orientation tile sets orientation, swaps the two tile backgrounds, and checks one
        // radio button while unchecking the other.
        llPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = "portrait";
                RadioButton rbLandscape = findViewById(R.id.rbLandscape);
                llPortrait.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_profile_list));
                llLandscape.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stream_ori_disabled));
                RadioButton rbPortrait = findViewById(R.id.rbPortrait);
                rbPortrait.setChecked(true);
                rbLandscape.setChecked(false);

            }
        });

        llLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = "landscape";
                llLandscape.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_profile_list));
                llPortrait.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stream_ori_disabled));
                RadioButton rbPortrait = findViewById(R.id.rbPortrait);
                RadioButton rbLandscape = findViewById(R.id.rbLandscape);
                rbPortrait.setChecked(false);
                rbLandscape.setChecked(true);
            }
        });

        ivBack.setOnClickListener(v -> finish());

        btGoLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "0" means streaming is disabled: it shows the server's disable reason, or
                // a default text when the reason is empty. Status "2" means the request is
                // pending. Any other status starts ActivityStramNow with the parsed stream key,
                // the live post id and the chosen orientation.
                if ("0".equalsIgnoreCase(ivsInfo.getStatus())) {
                    tvGetNewKey.setEnabled(false);
                    if (!"".equalsIgnoreCase(ivsInfo.getDisable_reason())) {
                        Toast.makeText(mContext, ivsInfo.getDisable_reason(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Currently you are disabled by Support Team.", Toast.LENGTH_SHORT).show();
                    }
                } else if ("2".equalsIgnoreCase(ivsInfo.getStatus())) {

                    Toast.makeText(mContext, "We are reviewing your request.", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(mContext, ActivityStramNow.class)
                            .putExtra("stream_key", "" + streamKey)
                            .putExtra("post_id", "" + ivsInfo.getLive_pid())
                            .putExtra("mode_text", orientation));
                    finish();
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure: title, description, image label,
     * then mode. It sends only when all of them pass.
     */
    private void uploadStramDetails() {

        if (etVideoTittle.getText().toString().equals("")) {
            etVideoTittle.setError("Enter Video Title");
        } else if (etVideoDescription.getText().toString().equals("")) {
            etVideoDescription.setError("Enter Video Description");
        } else if (tvImage.getText().toString().equals("")) {
            tvImage.setError("Please select Image");
        } else if ("select mode".equalsIgnoreCase(spMode.getSelectedItem().toString())) {
            Toast.makeText(mContext, "Please select modes", Toast.LENGTH_LONG).toString();
            CustomTextMedium errorText = (CustomTextMedium) spMode.getSelectedView();
            errorText.setError("Please Select Mode");
            errorText.setTextColor(Color.RED);

            ScrollView rlThreeScroll = findViewById(R.id.rlThreeScroll);
            rlThreeScroll.pageScroll(View.FOCUS_UP);
        } else {
            ProjectUtils.showProgressDialog(mContext, true, "Creating post...");
            // Each spinner's selected position is used directly as an index into the list loaded
            // for it. genreArrayList exists only after setGenre has run, and that follows choosing
            // a real mode. The schedule is sent as tvDOB's text.
            multipartPostRequest.uploadPost(mContext, pref.getUser("user_session").getUserData().getToken(),
                    "streamDetails",
                    "" + modeArrayList.get(spMode.getSelectedItemPosition()).getMode_id(),
                    "" + genreArrayList.get(spGenre.getSelectedItemPosition()).getGenre_id(),
                    "" + catArrayList.get(spSelectCategory.getSelectedItemPosition()).getCategory_id(),
                    "" + languageLists.get(spSelectLanguage.getSelectedItemPosition()).getId(),
                    "" + ageList.get(spAgeDesc.getSelectedItemPosition()),
                    "" + etVideoTittle.getText().toString(),
                    "" + etVideoDescription.getText().toString(),
                    statusArrayList.get(spSetPrivacy.getSelectedItemPosition()).getId(),
                    swLiveStream.isChecked() ? "1" : "0",
                    tvDOB.getText().toString(),
                    videoPath
            );
        }
    }

    /*
     * Fetches the profile's live post and shares its link with the user.
     * */
    public void getKeyAgain() {
        // Asks for the profile with only the fifth flag set to "1". The share link is built from
        // ivs_info's live post id, and nothing is shown when ivs_info is absent.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelLoggedProfile> call = apiService.getProfileInfo(localUserToken, localUserID, "0", "0", "0", "1", "0");
        call.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(Call<ModelLoggedProfile> call, Response<ModelLoggedProfile> response) {
                if (response.isSuccessful()) {
                    if (response.body().getIvs_info() != null) {
                        new DialogDiscovered(mContext).getLink(response.body().getIvs_info().getLive_pid(), "2");
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelLoggedProfile> call, Throwable t) {
                // On failure it closes any progress dialog, shows the error and closes the screen.
                ProjectUtils.pauseProgressDialog();
                Toast.makeText(mContext, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void setLanguage(ModelLanguage modelLanguage) {
        // These lists replace the ones from init. The spinner positions read in uploadStramDetails
        // index into them.
        ageList = modelLanguage.getAges();
        languageLists = modelLanguage.getLanguage_list();
        statusArrayList = modelLanguage.getPrivacy_status();
        modeArrayList = modelLanguage.getWebsite_mode();
        catArrayList = modelLanguage.getCatDetail();
        try {

            /*Show the age according to response*/
            ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner, ageList);
            spAgeDesc.setAdapter(ageAdapter);

            /*Show the Language according to response*/
            ArrayAdapter<ModelLanguage.LanguageList> languageAdapter = new ArrayAdapter<>(mContext, R.layout.spinner, languageLists);
            spSelectLanguage.setAdapter(languageAdapter);
            // Preselects the language whose entry matches "English (American)", using
            // ProjectUtils.getIndex on the adapter's items.
            spSelectLanguage.setSelection(ProjectUtils.getIndex(spSelectLanguage, "English (American)"));


            ArrayAdapter modeAdapter = new ArrayAdapter<>(mContext, R.layout.spinner, modeArrayList);
            // Adds the "Select Mode" prompt at position 0, ahead of the server's modes.
            modeAdapter.insert("Select Mode", 0);
            spMode.setAdapter(modeAdapter);

            ArrayAdapter<ModelLanguage.PrivacyStatus> privacyAdapter = new ArrayAdapter<>(mContext, R.layout.spinner, statusArrayList);
            spSetPrivacy.setAdapter(privacyAdapter);

            ArrayAdapter<ModelLanguage.CatDetail> categoryAdapter = new ArrayAdapter<>(mContext, R.layout.spinner, catArrayList);
            spSelectCategory.setAdapter(categoryAdapter);

            spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the prompt, so nothing happens until a real mode is chosen. A
                    // "game" mode shows the sub-genre row. Every real mode then fetches its
                    // genres, and the reply comes back through setGenre.
                    if (i != 0) {
                        if ("game".equalsIgnoreCase(modeArrayList.get(spMode.getSelectedItemPosition()).getMode()))
                            llSubGen.setVisibility(View.VISIBLE);
                        else
                            llSubGen.setVisibility(View.GONE);
                        preChannelUpload.getGenreList(modeArrayList.get(spMode.getSelectedItemPosition()).getMode_id());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (NullPointerException nullPointer) {
            nullPointer.printStackTrace();
        }

    }

    @Override
    public void setGenre(ArrayList<ModelGenre.Genre> genreLists) {
        // Saved so uploadStramDetails can map the genre spinner's position to a genre id.
        genreArrayList = genreLists;
        ArrayAdapter<ModelGenre.Genre> adapter = new ArrayAdapter<>(mContext, R.layout.spinner, genreLists);
        spGenre.setAdapter(adapter);
        // After the adapter is set, the first genre is normally selected, so its sub-genres are
        // fetched right away. A negative position means the list was empty, and then nothing is
        // fetched.
        if (spGenre.getSelectedItemPosition() >= 0)
            preChannelUpload.getSubGenreList(genreLists.get(spGenre.getSelectedItemPosition()).getGenre_id());

        spGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void setSubGenre(ModelSubGenre modelSubGenre) {
        // An empty sub-genre list leaves the row and the spinner as they were. A non-empty list
        // shows the row and replaces the spinner's adapter.
        if (modelSubGenre.getSubgenreList().size() != 0) {
            subGenreArrayList = modelSubGenre.getSubgenreList();
            llSubGen.setVisibility(View.VISIBLE);
            ArrayAdapter<ModelSubGenre.SubGenreList> adapter = new ArrayAdapter<>(mContext, R.layout.spinner, modelSubGenre.getSubgenreList());
            spSubGenre.setAdapter(adapter);
        }
    }


    /*There are total three options
     * If user has status 0 its mean IVS info was disabled for user to do that
     * If user has status 2 its mean user has initiated live request and is waiting for approval to get enabled for live.*/
    @Override
    public void showIVSInfo(ModelIVS ivsInfoModel) {
        // Only a top-level status of "1" with non-null IVS data goes on to parse the stream key
        // and pick a section. Every other case just calls init, which leaves the request pages as
        // laid out.
        if ("1".equalsIgnoreCase(ivsInfoModel.getStatus())) {
            try {

                ivsInfo = ivsInfoModel.getIvs_data();
                if (ivsInfo != null) {

                    try {
                        // getIvs_info holds JSON text. The key is read from its streamKey object's
                        // "value". init is reached only after that read succeeds, so a parse
                        // exception skips both the binding and the choice of section.
                        JSONObject jsonObject = new JSONObject(ivsInfo.getIvs_info());
                        JSONObject jsonObject1 = jsonObject.getJSONObject("streamKey");

                        /*Will contain key for streaming*/
                        streamKey = jsonObject1.getString("value");

                        init();
                        // Record status "0" gives a declined dialog. Status "1" with is_live "0"
                        // shows the go-live form. Status "2" gives a pending dialog. Status "1"
                        // with is_live "1" shows the live options. Other combinations keep the
                        // default layout.
                        if ("0".equalsIgnoreCase(ivsInfo.getStatus())) {
                            new DialogDiscovered(mContext).alreadyRequestedForLiveStream("Request declined", "Your request for live streaming has been declined.\n" +
                                    " We are happy to assist, please send us an email at support@streaming.example");
                        } else if ("1".equalsIgnoreCase(ivsInfo.getStatus()) && "0".equalsIgnoreCase(ivsInfo.getIs_live())) {

                            /*Go Live page*/
                            rlTwo.setVisibility(View.GONE);
                            rlThree.setVisibility(View.VISIBLE);
                        } else if ("2".equalsIgnoreCase(ivsInfo.getStatus())) {

                            new DialogDiscovered(mContext).alreadyRequestedForLiveStream("Request sent successfully", "We have received your request for live streaming. you will get notification and an email when it will get approved.");
                        } else if ("1".equalsIgnoreCase(ivsInfo.getStatus()) && "1".equalsIgnoreCase(ivsInfo.getIs_live())) {

                            rlTwo.setVisibility(View.GONE);
                            rlThree.setVisibility(View.GONE);
                            llLiveOption.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    init();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            init();
        }
    }


    /**
     * Saves the date part in strDate so the time listener can put it in front of the time, then
     * opens a 12-hour time picker set to the calendar's hour and minute.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);
        strDate = sdf1.format(myCalendar.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDOB.setText(sdf.format(myCalendar.getTime()));

        new TimePickerDialog(mContext, onStartTimeListener, myCalendar
                .get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * Stores the picked time and writes "date hour : minute  AM/PM". Example: hourOfDay 13, minute
     * 5 gives HOUR 1 with PM, so "1 : 5  PM"; hourOfDay 0 gives HOUR 0, which is shown as 12 AM.
     * The minute is not zero-padded.
     */
    TimePickerDialog.OnTimeSetListener onStartTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);

            String amPm = "";
            if (myCalendar.get(Calendar.AM_PM) == Calendar.AM) {
                amPm = "AM";
            } else if (myCalendar.get(Calendar.AM_PM) == Calendar.PM) {
                amPm = "PM";
            }

            String hour = "";
            if (myCalendar.get(Calendar.HOUR) == 0) {
                hour = "12";
            } else {
                hour = "" + myCalendar.get(Calendar.HOUR);
            }

            tvDOB.setText(strDate + " " + hour + " : " + minute + "  " + amPm);
        }
    };

    @Override
    public void amazonTokenDetails(ModelAmazonToken modelAmazonToken) {

    }

    @Override
    public void videoTagData(List<String> videoTags) {

    }

    @Override
    public void success(String message, String result) {

    }

    @Override
    public void error(String message, String result) {

    }

    @Override
    public void setThumbImage(ModelChannelVideoUpload videoUpload, String coverImage) {

    }


    /**
     * Shared callback for the stream-details upload. Both paths close the progress dialog that
     * uploadStramDetails opened.
     */
    MultipartPostRequest multipartPostRequest = new MultipartPostRequest(mContext,modelBaseCall,new MultipartPostRequest.PostResponse() {
        @Override
        public void success(String message, String result) {
            ProjectUtils.pauseProgressDialog();
            if (!"".equalsIgnoreCase(message)) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            // Hides the form and shows the live options. Setting status "1" and is_live "1"
            // locally lets Go Live pass its status checks and start streaming without fetching
            // again.
            rlThree.setVisibility(View.GONE);
            llLiveOption.setVisibility(View.VISIBLE);
            ivsInfo.setStatus("1");
            ivsInfo.setIs_live("1");
        }

        @Override
        public void error(String message, String result) {
            ProjectUtils.pauseProgressDialog();
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    });


    /**
     * Dexter asks for read access to external storage. The picker opens only when every requested
     * permission is granted. When a rationale is due, the request simply continues without any
     * explanation shown.
     */
    public void getPermission() {
        Dexter.withContext(mContext)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            pickImage();
                        }

                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    /*
     * Function to access the Image file from library.
     * */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // setAction replaces the ACTION_PICK given to the constructor, so the chooser is built for
        // ACTION_GET_CONTENT with an image MIME type.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only this request code, a RESULT_OK result and a non-null data URI. A cancelled
        // pick leaves videoPath and the label as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The image path is kept in videoPath and sent with the upload. Only the part after
            // the last '/' is shown, for example "/a/b/pic.jpg" becomes "pic.jpg". That makes
            // tvImage non-empty, so the image check in uploadStramDetails passes.
            videoPath = methods.getPathImage(uri);
            String fileNameSegments[] = videoPath.split("/");
            tvImage.setText("" + fileNameSegments[fileNameSegments.length - 1]);
        }
    }

    /*
     * This function will create pages for user.
     * Page will contains the information about about liver streaming and how to start...
     * */
    public void relativeLayoutOneMethod() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Fetches the text of the request pages. A failed or empty reply leaves those pages
        // unfilled.
        Call<ModelRequestLiveStreaming> modelRequestLiveStreamingCall = apiInterface.requestForLiveStreaming(localUserToken);
        modelRequestLiveStreamingCall.enqueue(new Callback<ModelRequestLiveStreaming>() {
            @Override
            public void onResponse(Call<ModelRequestLiveStreaming> call, Response<ModelRequestLiveStreaming> response) {
                if (response.isSuccessful() && response.body() != null) {
                    getPageText(response.body());
                }
            }

            @Override
            public void onFailure(Call<ModelRequestLiveStreaming> call, Throwable t) {

            }
        });


    }

    /**
     * Fills page one and sets up the two buttons. btNext's label serves as the page state: "next"
     * moves to page two, "Request Live Stream" collects and sends the answers, and any other label
     * opens the go-live form.
     */
    public void getPageText(ModelRequestLiveStreaming modelRequestLiveStreaming) {
        CustomTextSemiBold tvHeader = findViewById(R.id.tvHeader);
        CustomTextViewRegular tvTitle = findViewById(R.id.tvTitle);
        CustomTextViewRegular tvFooter = findViewById(R.id.tvFooter);
        CustomTextViewRegular tvFooterText = findViewById(R.id.tvFooterText);
        RecyclerView rvText = findViewById(R.id.rvText);
        Button btNext = findViewById(R.id.btNext);
        Button btPrevious = findViewById(R.id.btPrevious);

        tvHeader.setText(modelRequestLiveStreaming.getPage1().getHeader());
        tvTitle.setText(modelRequestLiveStreaming.getPage1().getTitle());
        tvFooter.setText(modelRequestLiveStreaming.getPage1().getFooter());

        // Page one's footer text is set only while Previous is hidden, that is, while page one is
        // showing.
        if (btPrevious.getVisibility() == View.GONE) {
            tvFooterText.setText(modelRequestLiveStreaming.getPage1().getFootertext());
        }


        rvText.setLayoutManager(new LinearLayoutManager(mContext));
        AdapterLiveStreamPage adapterLiveStreamPage = new AdapterLiveStreamPage(modelRequestLiveStreaming.getPage1().getText(), "page1");
        rvText.setAdapter(adapterLiveStreamPage);

        btPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the label to "next" and calls getPageText again, which redraws page one
                // and sets both click listeners again.
                btNext.setText("next");
                btPrevious.setVisibility(View.GONE);
                getPageText(modelRequestLiveStreaming);
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btNext.getText().toString().equalsIgnoreCase("next")) {
                    btNext.setText("Request Live Stream");
                    tvHeader.setText(modelRequestLiveStreaming.getPage2().getHeader());
                    btPrevious.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                    tvFooter.setVisibility(View.GONE);
                    tvFooterText.setText("");

                    rvText.setLayoutManager(new LinearLayoutManager(mContext));
                    AdapterLiveStreamPage adapterLiveStreamPage = new AdapterLiveStreamPage(modelRequestLiveStreaming.getPage2().getText(), "page2");
                    rvText.setAdapter(adapterLiveStreamPage);
                } else if (btNext.getText().toString().equalsIgnoreCase("Request Live Stream")) {
                    // Reads each row's etRaw field. put(i, …) places an answer at its row index
                    // and fills any skipped index with null, so the array's length is the last
                    // filled row plus one.
                    JSONArray etVal = new JSONArray();
                    int RecyclerViewItems = rvText.getAdapter().getItemCount();

                    for (int i = 0; i < RecyclerViewItems; i++) {
                        String strEditText = ((CustomEditText) rvText.getChildAt(i)
                                .findViewById(R.id.etRaw)).getText().toString();
                        try {

                            if (!"".equals(strEditText)) {
                                etVal.put(i, strEditText);
                            }

                        } catch (Exception e) {
                            Toast.makeText(mContext, "Error Creating Data.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Sends only when the array is longer than 3. For example, filling only rows 0
                    // to 2 gives length 3 and shows the "Enter Details above." toast, while
                    // filling row 4 alone gives length 5 and sends.
                    if (etVal.length() > 3) {
                        sendLiveStreamData(etVal.toString());
                    } else {
                        Toast.makeText(mContext, "Enter Details above.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    rlTwo.setVisibility(View.GONE);
                    rlThree.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /*
     * Function to call API for send request.
     * */
    public void sendLiveStreamData(String strEtVal) {

        // The progress dialog is closed on both the response and the failure path. Only a body
        // with status "1" also opens the request-sent dialog.
        ProjectUtils.showProgressDialog(mContext, true, "Creating Request...");
        Call<ModelBase> modelRequestLiveStreamingCall = ApiClient.getClient().create(ApiInterface.class).
                sendRequestToLiveStream(localUserToken, strEtVal);
        modelRequestLiveStreamingCall.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, Response<ModelBase> response) {
                ProjectUtils.pauseProgressDialog();

                if (response.isSuccessful()) {

                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        Toast.makeText(mContext, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();


                        new DialogDiscovered(mContext).alreadyRequestedForLiveStream("Request sent successfully", "We have received your request for live streaming. you will get notification and an email when it will get approved.");
                    } else {
                        Toast.makeText(mContext, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                ProjectUtils.pauseProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
