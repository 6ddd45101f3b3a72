/*
 * Runs a three-step flow for publishing a channel video. Step one picks or records a video and
 * uploads it with FileUploadService using temporary AWS credentials. Step two chooses a
 * server-made or custom thumbnail. Step three fills a metadata form. The panels rlOne, rlTwo and
 * rlThree mark the visible step, and postID links the server calls across steps. PreChannelUpload
 * is created with this activity and reports back through the ChannelUpload callbacks. Its lookups
 * chain in order: setLanguage fills the spinners, a website-mode selection loads genres into
 * setGenre, and a genre selection loads sub-genres into setSubGenre. videoPath holds the video
 * file path in step one and the picked thumbnail image path in step two.
 */
package com.nortavan.ui.uploadchvideo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.nortavan.R;
import com.nortavan.model.ModelAmazonToken;
import com.nortavan.model.ModelChannelVideoUpload;
import com.nortavan.model.ModelGenre;
import com.nortavan.model.ModelIVS;
import com.nortavan.model.ModelLanguage;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelSubGenre;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.setting.ActivitySetting;
import com.nortavan.utils.Method;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.dtui.AndroidVideoCaptureExample;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.uploadservices.FileUploadService;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.example.loadinganimation.LoadingAnimation;
import com.hootsuite.nachos.NachoTextView;
import com.hootsuite.nachos.terminator.ChipTerminatorHandler;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import tourguide.tourguide.TourGuide;

public class ActivityUploadChannelVideo extends ActivityBase implements View.OnClickListener,
        PreChannelUpload.ChannelUpload {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The in-app
     * recorder uses the literal 2222 instead of one of these constants.
     */
    private static final int PICK_VIDEO_REQUEST = 1004;
    static final int REQUEST_SETTINGS = 2002;
    static final int REQUEST_VIDEO_CAPTURED = 1001;
    private static final int REQUEST_IMAGE_CAPTURE = 12121;

    public static final String GALLERY_DIRECTORY_NAME = "Discovered Video";
    private Context mContext;
    private ArrayList<ModelLanguage.LanguageList> languageLists;
    private ArrayList<ModelLanguage.PrivacyStatus> statusArrayList;
    private ArrayList<ModelLanguage.WebsiteMode> modeArrayList;
    private ArrayList<ModelLanguage.CatDetail> catArrayList;
    private ArrayList<ModelGenre.Genre> genreArrayList;
    private ArrayList<String> ageList;
    private ArrayList<ModelSubGenre.SubGenreList> subGenreArrayList;
    /**
     * Used to turn a content Uri returned by a picker into a file path through getPathImage.
     */
    private Method methods;
    /**
     * Created with this activity as its callback target, so every server result comes back through
     * setLanguage, setGenre, setThumbImage, success, error and the other overridden callbacks.
     */
    private PreChannelUpload preChannelUpload;
    private ImageView ivBack;
    private CustomButton btUploadVideo;
    private Spinner spShareOnSocial;
    private Spinner spShareOnSocialCover;
    private Spinner spSelectCategory;
    private Spinner spSetPrivacy;
    private CustomTextSemiBold tvPath;
    private CustomEditText etVideoTittle;
    private CustomEditText etVideoDescription;
    private Spinner spAgeDesc;
    private Spinner spMode;
    private Spinner spGenre;
    private Spinner spSubGenre;
    private Spinner spSelectLanguage;
    private Uri videoUri;
    private CustomTextExtraBold processingTv;
    private SharedPref pref;
    private RelativeLayout rlOne;
    private RelativeLayout rlTwo;
    private RelativeLayout rlThree;
    private RelativeLayout rlUploadbt;
    private ListView lvThumbList;
    private NachoTextView nachoTextView;
    LinearLayout llLoader;
    private LinearLayout llSubGen;
    Animation animation;
    private CustomButton btNextToForm;
    private CustomButton btNextToThumb;
    private ArrayAdapter adapter;
    private boolean cameraFront = false;
    private ImageView ivSwitchCamera;
    private Animation in;
    private Animation out;
    private CircleImageView ivUp;
    private CircleImageView ivUpload;
    private CircleImageView ivUpDirect;
    private CircleImageView ivUploadDirect;
    private CustomTextSemiBold tvNote;
    private CustomTextSemiBold tvTapHere;
    private ThumbAdapter thumbAdapter;
    private File filePath;
    /**
     * Publication id sent with the custom thumbnail and with the form. It comes from the "pub_id"
     * extra, or from setThumbImage when the server returns a non-empty id.
     */
    private String postID = "";
    private boolean isFileUploadedCompleted = false;
    /**
     * Server id of the chosen ready-made thumbnail. The value 0 means none is chosen, and
     * btNextToForm refuses to continue in that case unless the custom radio is checked.
     */
    private int thumbID = 0;
    private RadioButton rbBut;
    private RoundedImageView image;
    private ModelLoggedProfile.UserDetail modelLoggedProfile1;
    /**
     * Empty means nothing is selected. uploadNow and the footer image tap both check it for that.
     * setThumbImage and a successful form clear it, so the same field can then hold the custom
     * thumbnail path.
     */
    private String videoPath = "";
    CustomTextMedium tvPercentage;
    private TourGuide mTourGuideHandler;
    private boolean isValidToken = false;
    /**
     * Built in amazonTokenDetails and read only by HttpPostTask, which must run after it is
     * assigned.
     */
    CognitoCachingCredentialsProvider credentialsProvider;
    private CustomButton btLogin;
    private LinearLayout llUploadSelections;
    private ImageView ivCaptureUpload;
    private RelativeLayout rlFile;
    private RelativeLayout rlCamera;
    LoadingAnimation loadingAnim;
    /**
     * True from the moment an upload is started until it fails. It blocks btLogin from starting a
     * second upload while one is in progress.
     */
    private boolean isUploading;
    AmazonCredentialProviderLocal amazonCredentialProvider;
    DialogDiscovered dialogDiscovered;
    /**
     * Both handles open the same private preferences file. myEdit writes the tooltip flag and sh
     * reads it in init.
     */
    SharedPreferences sharedPreferences, sh;
    SharedPreferences.Editor myEdit;
    private SimpleTooltip simpleTooltip;

    /**
     * Records which action asked for permissions, so returning from the settings screen can repeat
     * that same request.
     */
    String permissionType = "";
    /**
     * Filled by HttpPostTask from the Cognito credentials. Left empty when the fetch or the split
     * fails.
     */
    String secretKey = "";
    String accessKeyId = "";
    String awsToken = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isExpress() is true, only a permission prompt layout is shown. init and all field
        // setup are skipped, so no other method here may run in that mode.
        if (!isExpress()) {
            setContentView(R.layout.activity_upload_channel_video);
            this.mContext = this;
            methods = new Method(this);
            preChannelUpload = new PreChannelUpload(this);
            modelLoggedProfile1 = (ModelLoggedProfile.UserDetail) getIntent().getSerializableExtra("list_data");
            // Keeps the display on while this window is visible, so the screen does not time out
            // during a long upload.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            pref = SharedPref.getInstance(mContext);
            in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
            out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
            amazonCredentialProvider = new AmazonCredentialProviderLocal(mContext);
            // Must run before btLogin is tapped, because onClick asks this provider whether its
            // token is still valid.
            amazonCredentialProvider.initializeAmazonCredentialProvider();
            dialogDiscovered = new DialogDiscovered(mContext);

            sharedPreferences = getSharedPreferences("temprory_shared_pref", MODE_PRIVATE);
            myEdit = sharedPreferences.edit();

            sh = getSharedPreferences("temprory_shared_pref", MODE_PRIVATE);
            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            // Must come last, because init uses pref, preChannelUpload, sh and the animations
            // assigned above.
            init();
        } else {
            setContentView(R.layout.layout_dialog_permission);
            CustomButton btAllow = findViewById(R.id.btAllow);
            CustomTextMedium tvNoButton = findViewById(R.id.tvNoButton);
            tvNoButton.setVisibility(View.VISIBLE);
            btAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the settings screen without finishing, so this prompt is still shown
                    // when the user comes back.
                    startActivity(new Intent(ActivityUploadChannelVideo.this, ActivitySetting.class));
                }
            });
            tvNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void init() {
        llUploadSelections = findViewById(R.id.llUploadSelections);
        ivCaptureUpload = findViewById(R.id.ivCaptureUpload);
        llSubGen = findViewById(R.id.llSubGen);
        rlFile = findViewById(R.id.rlFile);
        rlOne = findViewById(R.id.rlOne);
        rlTwo = findViewById(R.id.rlTwo);
        rlThree = findViewById(R.id.rlThree);
        ivUpDirect = findViewById(R.id.ivUpDirect);
        ivUploadDirect = findViewById(R.id.ivUploadDirect);
        tvTapHere = findViewById(R.id.tvTapHere);
        ivBack = findViewById(R.id.ivBack);
        nachoTextView = findViewById(R.id.nacho_text_view);

        spShareOnSocial = findViewById(R.id.spShareOnSocial);
        spShareOnSocialCover = findViewById(R.id.spShareOnSocialCover);
        spSelectCategory = findViewById(R.id.spSelectCategory);
        spSetPrivacy = findViewById(R.id.spSetPrivacy);
        spAgeDesc = findViewById(R.id.spAgeDesc);
        spMode = findViewById(R.id.spMode);
        spGenre = findViewById(R.id.spGenre);
        spSubGenre = findViewById(R.id.spSubGenre);
        spSelectLanguage = findViewById(R.id.spSelectLanguage);
        etVideoTittle = findViewById(R.id.etVideoTittle);
        rlCamera = findViewById(R.id.rlCamera);
        etVideoDescription = findViewById(R.id.etVideoDescription);
        btNextToForm = findViewById(R.id.btNextToForm);
        btUploadVideo = findViewById(R.id.btUploadVideo);
        processingTv = findViewById(R.id.processingTv);
        tvNote = findViewById(R.id.tvNote);
        lvThumbList = findViewById(R.id.lvThumbList);
        btNextToThumb = findViewById(R.id.btNextToThumb);
        tvPercentage = findViewById(R.id.tvPercentage);
        loadingAnim = findViewById(R.id.loadingAnim);
        llLoader = findViewById(R.id.llLoader);
        tvPath = findViewById(R.id.tvPath);
        btLogin = findViewById(R.id.btLogin);
        ivSwitchCamera = findViewById(R.id.ivSwitchCamera);
        ivUp = findViewById(R.id.ivUp);
        ivUpload = findViewById(R.id.ivUpload);
        rlUploadbt = findViewById(R.id.rlUploadbt);

        // btNextToForm is not wired here. addFooter gives it its listener once the thumbnail list
        // exists.
        ivCaptureUpload.setOnClickListener(this);
        tvTapHere.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivUpload.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        btNextToThumb.setOnClickListener(this);
        btUploadVideo.setOnClickListener(this);
        ivUploadDirect.setOnClickListener(this);

        // A "pub_id" extra skips the video upload and asks for the thumbnails of an existing
        // publication. The reply reaches setThumbImage with tag "getThumbImage", or error with the
        // same tag.
        if (getIntent().hasExtra("pub_id")) {
            ProjectUtils.showProgressDialog(mContext, false, "please wait... ");
            Toast.makeText(mContext, "Getting thumbnail image", Toast.LENGTH_SHORT).show();
            postID = getIntent().getStringExtra("pub_id");
            preChannelUpload.getThumbImage(getIntent().getStringExtra("pub_id"));
        }
        // Start empty so that nothing is null before setLanguage replaces them with the server
        // lists.
        languageLists = new ArrayList<>();
        statusArrayList = new ArrayList<>();
        modeArrayList = new ArrayList<>();
        catArrayList = new ArrayList<>();
        ageList = new ArrayList<>();
        subGenreArrayList = new ArrayList<>();

        // The user type sent for the language lookup comes from the passed profile if there is
        // one, and otherwise from the stored session.
        if (modelLoggedProfile1 != null) {
            preChannelUpload.getLanguageData(modelLoggedProfile1.getUc_type());
        } else {
            preChannelUpload.getLanguageData(pref.getUser("user_session").getUserData().getUser_primaryType());
        }

        nachoTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = "";
                for (int i = 0; i < nachoTextView.getAllChips().size(); i++) {
                    text = nachoTextView.getText().toString().replace(nachoTextView.getAllChips().get(i).getText(), "");
                }
                // Each text change requests tag suggestions. The results arrive in videoTagData,
                // which attaches them as the drop-down adapter.
                preChannelUpload.getVideoTag(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike onTextChanged, this sends the whole field text, chips included, so each
                // keystroke causes two suggestion requests.
                preChannelUpload.getVideoTag(editable.toString());
            }
        });
        nachoTextView.setOnClickListener(view -> {
            nachoTextView.showDropDown();
            nachoTextView.setSelection(nachoTextView.getText().length());
        });
        // Typing a space turns all of the typed text into chips. readyForUpload later reads the
        // chips as the tag list.
        nachoTextView.addChipTerminator(' ', ChipTerminatorHandler.BEHAVIOR_CHIPIFY_ALL);

        // The two tooltips appear only until the second one is closed, because showCameraToolTip
        // is what stores should_show_tooltip as true. NEXT here dismisses this tooltip and opens
        // that one.
        if (!sh.getBoolean("should_show_tooltip", false)) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.tooltipview, null);
            /* inflate the layout */
            SimpleTooltip.Builder builder = new SimpleTooltip.Builder(mContext);
            builder.anchorView(ivUpload);
            builder.gravity(Gravity.BOTTOM);
            builder.animated(true);
            builder.text("Tap here to upload  video.");
            builder.contentView(view, R.id.tvTooltipTextView);
            builder.transparentOverlay(false);
            builder.dismissOnOutsideTouch(false);
            builder.dismissOnInsideTouch(false);
            simpleTooltip = builder.build();
            simpleTooltip.show();
            final CustomButton btNext = view.findViewById(R.id.btNext);
            btNext.setText("NEXT");
            btNext.setOnClickListener(view1 -> {
                simpleTooltip.dismiss();
                showCameraToolTip();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the selection controls first and then checks videoPath. With an empty path it returns
     * with those controls still hidden and the processing text showing. Otherwise it queues a
     * FileUploadService job with the path and the three credential values, and then registers a
     * status callback.
     */
    void uploadNow(String secretKey, String accessKeyId, String awss) {
        tvNote.setVisibility(View.GONE);
        llUploadSelections.setVisibility(View.GONE);
        processingTv.setVisibility(View.VISIBLE);
        ivUp.setVisibility(View.GONE);
        ivUpload.setVisibility(View.GONE);
        tvTapHere.setVisibility(View.GONE);
        if (videoPath.equals("")) {
            isUploading = false;
            return;
        }
        isUploading = true;
        Intent mServiceIntent = new Intent(this, FileUploadService.class);
        mServiceIntent.putExtra("mFilePath", "" + videoPath);
        mServiceIntent.putExtra("awsAccessKey", accessKeyId);
        mServiceIntent.putExtra("awsSecurityKey", secretKey);
        mServiceIntent.putExtra("awsToken", awss);
        FileUploadService.enqueueWork(this, mServiceIntent);
        try {
            llLoader.setVisibility(View.VISIBLE);
            tvPercentage.setText("1%");
            tvTapHere.setVisibility(View.GONE);
        } catch (Exception e) {
            tvTapHere.setVisibility(View.VISIBLE);
            e.printStackTrace();
            isUploading = false;
        }
        // The status listener is registered after the work is enqueued. On completion the final
        // path and message go to preChannelUpload.uploadVideoPath, whose result setThumbImage
        // handles under the tag "uploadvideopath".
        FileUploadService.getUploadStatus(new FileUploadService.UploadStatus() {
            @Override
            public void getStatus(boolean isComplete, String fullPath, String message) {
                if (isComplete) {
                    llLoader.setVisibility(View.GONE);
                    preChannelUpload.uploadVideoPath(fullPath, message);
                } else {
                    try {
                        isUploading = false;
                        dialogDiscovered.dialogMonetizeVideoCompleted(false, "Your Video Is Uploaded In Channel, If Not Found Please Try Again...");
                        processingTv.setText("Your Video Is Uploaded In Channel, If Not Found Please Try Again...");
                        llLoader.setVisibility(View.GONE);
                    } catch (Exception e) {
                        isUploading = false;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void getProgress(int progress) {
                // Every progress report reasserts the uploading state and shows the value as a
                // percentage, for example 42 becomes "42%".
                isUploading = true;
                llLoader.setVisibility(View.VISIBLE);
                tvPercentage.setText(progress + "%");
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                // Stops a second tap from queueing another upload job while progress is still
                // being reported.
                if (isUploading) {
                    Toast.makeText(mContext, "Uploading in process, Please wait ...", Toast.LENGTH_SHORT).show();
                } else {
                    // When isTokenValid() returns true, the credentials stored in preferences
                    // are reused. Otherwise fresh credentials are fetched and the upload starts
                    // from the callback.
                    if (amazonCredentialProvider.isTokenValid()) {
                        uploadNow(pref.getValue("secretKey"), pref.getValue("accessKeyId"), pref.getValue("awsToken"));
                    } else {
                        amazonCredentialProvider.setAmazonCredentialData(new AmazonCredentialProviderLocal.amazonCredential() {
                            @Override
                            public void amazonCredAccess(String secret_Key, String access_key, String awss) {
                                tvTapHere.setVisibility(View.GONE);
                                isUploading = true;
                                uploadNow(secret_Key, access_key, awss);
                            }

                            @Override
                            public void onError(String error) {
                                isUploading = false;
                                tvTapHere.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, "Please try again", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvTapHere:
            case R.id.ivUpload:
                // Both the hint text and the upload icon lead to the gallery picker once all
                // permissions are granted.
                permissionType = "uploadVideo";
                getPermission("uploadVideo");
                break;
            case R.id.ivUploadDirect:
                // Leads to the in-app recorder once all permissions are granted.
                permissionType = "uploadVideoDirect";
                getPermission("uploadVideoDirect");
                break;
            case R.id.btUploadVideo:
                readyForUpload();
                break;
        }
    }

    /**
     * Checks the title and then the description. The first empty field gets an error and nothing
     * is sent. Otherwise the spinner positions are used as indexes into the parallel lists to get
     * ids, so setLanguage and setGenre must both have run: genreArrayList stays null until
     * setGenre. The reply comes back through success with tag "form", or through error.
     */
    private void readyForUpload() {
        if (etVideoTittle.getText().toString().equals("")) {
            etVideoTittle.setError("Enter Video Title");
        } else if (etVideoDescription.getText().toString().equals("")) {
            etVideoDescription.setError("Enter Video Description");
        } else {
            String isShareOnSocial = "0", isShareOnSocialCover = "0";
            // Share flags go out as "1" only when the spinner text equals "yes" in any case, and
            // as "0" otherwise.
            if (spShareOnSocial.getSelectedItem().toString().equalsIgnoreCase("yes")) {
                isShareOnSocial = "1";
            }
            if (spShareOnSocialCover.getSelectedItem().toString().equalsIgnoreCase("yes")) {
                isShareOnSocialCover = "1";
            }
            ProjectUtils.showProgressDialog(mContext, true, "Uploading video...");
            // Chip texts become a JSON array string. For example, chips "rock" and "live" are sent
            // as ["rock","live"].
            JSONArray array = new JSONArray();
            for (int i = 0; i < nachoTextView.getAllChips().size(); i++) {
                array.put(nachoTextView.getAllChips().get(i).getText());
            }
            String sub_genre_id = "";
            // Any failure while reading the sub-genre, such as a position outside a shorter list,
            // falls back to sending an empty id.
            try {
                if (subGenreArrayList != null && subGenreArrayList.size() > 0) {
                    sub_genre_id = subGenreArrayList.get(spSubGenre.getSelectedItemPosition()).getGenre_id();
                }
            } catch (Exception e) {
                sub_genre_id = "";
            }
            preChannelUpload.uploadForm("" + postID, "" + modeArrayList.get(spMode.getSelectedItemPosition()).getMode_id(),
                    "" + genreArrayList.get(spGenre.getSelectedItemPosition()).getGenre_id(),
                    "" + catArrayList.get(spSelectCategory.getSelectedItemPosition()).getCategory_id(),
                    "" + languageLists.get(spSelectLanguage.getSelectedItemPosition()).getId(),
                    "" + ageList.get(spAgeDesc.getSelectedItemPosition()),
                    "" + etVideoTittle.getText().toString(),
                    "" + etVideoDescription.getText().toString(),
                    "" + array,
                    "" + isShareOnSocial,
                    "" + isShareOnSocialCover,
                    "" + localUserID, "" + statusArrayList.get(spSetPrivacy.getSelectedItemPosition()).getId(), "" + sub_genre_id
            );
        }
    }

    /**
     * Adds one extra row, built from the thumbnail row layout, that lets the user pick an image
     * from the gallery as a custom thumbnail. It also gives btNextToForm its listener. It relies
     * on setThumbImage having created thumbAdapter first, so that the adapter's click hook can be
     * registered.
     */
    private void addFooter() {
        final View footer = LayoutInflater.from(mContext).inflate(R.layout.adapter_list_thumbnail, null, false);
        image = footer.findViewById(R.id.image);
        LinearLayout llUpload = footer.findViewById(R.id.llUpload);
        ImageView ivFooUploadThumb = footer.findViewById(R.id.ivFooUploadThumb);
        CustomTextSemiBold tvFooNOteText = footer.findViewById(R.id.tvFooNOteText);
        rbBut = footer.findViewById(R.id.rbBut);
        rbBut.setVisibility(View.VISIBLE);
        ivFooUploadThumb.setVisibility(View.VISIBLE);
        tvFooNOteText.setVisibility(View.VISIBLE);
        llUpload.setVisibility(View.VISIBLE);
        btNextToForm.setOnClickListener(view -> {
            // A checked custom radio sends the picked image, held in videoPath, together with
            // postID. Otherwise a ready-made thumbnail id must have been chosen.
            if (rbBut.isChecked()) {
                preChannelUpload.uploadCustomThumb(videoPath, postID);
            } else {
                if (thumbID == 0) {
                    Toast.makeText(mContext, "Please Select At-least One Thumbnail For Video.", Toast.LENGTH_SHORT).show();
                } else {
                    preChannelUpload.updateThumb(thumbID);
                }
            }
        });
        if (thumbAdapter != null) {
            // Picking a ready-made thumbnail unchecks the custom radio, so the two choices exclude
            // each other.
            thumbAdapter.getClickItem((clickedView, id) -> {
                rbBut.setChecked(false);
                thumbID = id;
            });
        }
        // Tapping the footer image toggles the custom choice, but only after an image has been
        // picked. Checking it also tells the adapter to reselect its images.
        image.setOnClickListener(view -> {
            if (!videoPath.equalsIgnoreCase("")) {
                if (rbBut.isChecked()) {
                    rbBut.setChecked(false);
                } else {
                    rbBut.setChecked(true);
                    thumbAdapter.reselectImage();
                }
            }
        });
        // The "image" request leads to pickImage and fills videoPath with the image path in
        // onActivityResult.
        llUpload.setOnClickListener(view -> getPermission("image"));
        lvThumbList.addFooterView(footer);
    }

    /**
     * Asks for storage, camera and audio permissions through Dexter. The type picks what happens
     * only when all of them are granted. A permanent denial of any of them opens the settings
     * dialog.
     */
    public void getPermission(final String type) {
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if ("uploadVideo".equals(type)) {
                        pickVideo();
                    } else if ("image".equalsIgnoreCase(type)) {
                        pickImage();
                    } else if ("uploadVideoDirect".equalsIgnoreCase(type)) {
                        // Replaces the VM policy with one that has no checks enabled before
                        // starting the recorder.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        captureVideo();
                    }
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the system prompt directly, without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant" +
                "them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in the system settings. onActivityResult repeats the
        // stored permission request only if that screen returns RESULT_OK.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    /**
     * Opens a chooser to pick a video from the device
     */
    private void pickVideo() {
        Intent intent;
        // setAction replaces ACTION_PICK, so the chooser is built for an ACTION_GET_CONTENT
        // request limited to video types.
        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST);
    }

    private void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        // Although the code is named for capture, this is a gallery pick. Its result sets the
        // custom thumbnail in the footer.
        startActivityForResult(Intent.createChooser(pickPhoto, getString(R.string.most_pop_vid)), REQUEST_IMAGE_CAPTURE);
    }

    void captureVideo() {
        Intent intent = new Intent(mContext, AndroidVideoCaptureExample.class);
        // The recorder is expected to return the saved file path in the "result" extra, which
        // onActivityResult reads under code 2222.
        startActivityForResult(intent, 2222);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each video branch shows only the last path segment and reveals the upload button when
        // the path is non-empty. For example, "/storage/clips/a.mp4" is shown as "a.mp4".
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri contentURI = data.getData();
                try {
                    videoPath = methods.getPathImage(contentURI);
                    if (!videoPath.equalsIgnoreCase("")) {
                        String arr[] = videoPath.split("/");
                        tvPath.setText(arr[arr.length - 1]);
                        rlUploadbt.setVisibility(View.VISIBLE);
                    } else {
                        rlUploadbt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                if (data != null && data.getData() != null) {
                    Uri contentURI = data.getData();
                    // The picked image path overwrites videoPath. This is why setThumbImage clears
                    // that field before the footer appears.
                    videoPath = methods.getPathImage(contentURI);
                    if (image != null) {
                        // The footer must exist, that is, setThumbImage must have run, before the
                        // image preview and the checked radio are applied.
                        rbBut.setChecked(true);
                        image.setImageURI(Uri.parse(videoPath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_VIDEO_CAPTURED && resultCode == RESULT_OK) {
            try {
                // A missing result Intent makes data.getData() throw. The broad catch below
                // absorbs that, and videoPath is left unchanged.
                videoUri = data.getData();
                videoPath = methods.getPathImage(videoUri);
                if (!videoPath.equalsIgnoreCase("")) {
                    String arr[] = videoPath.split("/");
                    tvPath.setText(arr[arr.length - 1]);
                    rlUploadbt.setVisibility(View.VISIBLE);
                } else {
                    rlUploadbt.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
            getPermission(permissionType);
        }
        // result of the in-app video recorder
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    videoPath = data.getStringExtra("result");
                    if (!videoPath.equalsIgnoreCase("")) {
                        String arr[] = videoPath.split("/");
                        tvPath.setText(arr[arr.length - 1]);
                        rlUploadbt.setVisibility(View.VISIBLE);
                    } else {
                        rlUploadbt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the lists and their spinner adapters with the server data. It selects "English
     * (American)" through ProjectUtils.getIndex by default. The mode listener set here starts the
     * genre lookup.
     */
    @Override
    public void setLanguage(ModelLanguage modelLanguage) {
        ageList = modelLanguage.getAges();
        languageLists = modelLanguage.getLanguage_list();
        statusArrayList = modelLanguage.getPrivacy_status();
        modeArrayList = modelLanguage.getWebsite_mode();
        catArrayList = modelLanguage.getCatDetail();
        try {
            ArrayAdapter ageAdapter = new ArrayAdapter<>(mContext,
                    R.layout.spinner, ageList);
            spAgeDesc.setAdapter(ageAdapter);
            ArrayAdapter langaugeLists = new ArrayAdapter<>(mContext,
                    R.layout.spinner, languageLists);
            spSelectLanguage.setAdapter(langaugeLists);
            spSelectLanguage.setSelection(ProjectUtils.getIndex(spSelectLanguage, "English (American)"));

            ArrayAdapter adapter2 = new ArrayAdapter<>(mContext,
                    R.layout.spinner, modeArrayList);
            spMode.setAdapter(adapter2);

            ArrayAdapter statusArrayLists = new ArrayAdapter<>(mContext,
                    R.layout.spinner, statusArrayList);
            spSetPrivacy.setAdapter(statusArrayLists);

            ArrayAdapter catArrayLists = new ArrayAdapter<>(mContext,
                    R.layout.spinner, catArrayList);
            spSelectCategory.setAdapter(catArrayLists);

            spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Shows the sub-genre row only for the mode named "game", compared in any
                    // case. The genre list for the chosen mode is then requested, and it arrives
                    // in setGenre.
                    if ("game".equalsIgnoreCase(modeArrayList.get(spMode.getSelectedItemPosition()).getMode())) {
                        llSubGen.setVisibility(View.VISIBLE);
                    } else {
                        llSubGen.setVisibility(View.GONE);
                    }
                    preChannelUpload.getGenreList(modeArrayList.get(spMode.getSelectedItemPosition()).getMode_id());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the genres that readyForUpload indexes by position. It requests sub-genres for the
     * current selection right away, and requests them again whenever the user selects another
     * genre.
     */
    @Override
    public void setGenre(ArrayList<ModelGenre.Genre> modelGenres) {
        genreArrayList = modelGenres;
        ArrayAdapter statusArrayLists = new ArrayAdapter<>(mContext,
                R.layout.spinner, modelGenres);
        spGenre.setAdapter(statusArrayLists);
        preChannelUpload.getSubGenreList(modelGenres.get(spGenre.getSelectedItemPosition()).getGenre_id());
        spGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                preChannelUpload.getSubGenreList(modelGenres.get(position).getGenre_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void setSubGenre(ModelSubGenre modelSubGenre) {
        // An empty sub-genre list replaces the old list, so an earlier selection is not sent.
        subGenreArrayList = modelSubGenre.getSubgenreList();
        if (modelSubGenre.getSubgenreList().size() == 0) {
            return;
        }
        // Shows the sub-genre row when any sub-genres exist, even if the mode hid it.
        llSubGen.setVisibility(View.VISIBLE);
        ArrayAdapter statusArrayLists = new ArrayAdapter<>(mContext,
                R.layout.spinner, modelSubGenre.getSubgenreList());
        spSubGenre.setAdapter(statusArrayLists);
    }

    /**
     * Closes the progress dialog and keeps any non-empty publication id. For tags "getThumbImage"
     * and "uploadvideopath" it moves to the thumbnail step. Any other tag ends the upload state
     * with the fallback message.
     */
    @Override
    public void setThumbImage(ModelChannelVideoUpload modelChannelVideoUpload, String tag) {
        ProjectUtils.pauseProgressDialog();
        if (!"".equalsIgnoreCase(modelChannelVideoUpload.getPubId())) {
            postID = modelChannelVideoUpload.getPubId();
        }
        if (tag.equalsIgnoreCase("getThumbImage") || tag.equalsIgnoreCase("uploadvideopath")) {
            try {
                ivUpDirect.setVisibility(View.GONE);
                ivUploadDirect.setVisibility(View.GONE);
                tvTapHere.setVisibility(View.GONE);
                tvPercentage.setText("100%");
                llLoader.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After one second, videoPath is cleared, the thumbnail list is built, rlOne slides
            // out, rlTwo slides in, and the footer is added. The footer is added last because it
            // needs thumbAdapter.
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                videoPath = "";
                thumbAdapter = new ThumbAdapter(modelChannelVideoUpload.getThumbs(), mContext);
                lvThumbList.setAdapter(thumbAdapter);
                rlOne.startAnimation(out);
                rlTwo.startAnimation(in);
                rlOne.setVisibility(View.GONE);
                thumbAdapter.notifyDataSetChanged();
                addFooter();

            }, 1000);
        } else {
            isUploading = false;
            btNextToThumb.setVisibility(View.GONE);
            try {
                processingTv.setText("Your Video Is Uploaded In Channel, If Not Found Please Try Again...");
                llLoader.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void videoTagData(List<String> list) {
        // Each reply replaces the suggestion adapter instead of merging with the previous list.
        adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_dropdown_item_1line, list);
        nachoTextView.setAdapter(adapter);
    }

    @Override
    public void success(String message, String tag) {
        ProjectUtils.pauseProgressDialog();
        // Tags "thumbImage" and "updateThumb" both move from the thumbnail panel to the form
        // panel.
        if ("thumbImage".equalsIgnoreCase(tag)) {
            ProjectUtils.pauseProgressDialog();
            rlTwo.startAnimation(out);
            rlThree.startAnimation(in);
            rlTwo.setVisibility(View.GONE);
        } else if ("updateThumb".equalsIgnoreCase(tag)) {
            ProjectUtils.pauseProgressDialog();
            rlTwo.startAnimation(out);
            rlThree.startAnimation(in);
            rlTwo.setVisibility(View.GONE);
        } else if ("form".equalsIgnoreCase(tag)) {
            rlOne.setVisibility(View.VISIBLE);
            isFileUploadedCompleted = true;
            ProjectUtils.pauseProgressDialog();
            videoPath = "";
            dialogDiscovered.dialogMonetizeVideoCompleted(true, "" + postID, message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void error(String message, String tag) {
        // A thumbnail-fetch failure only shows a toast. Every other tag opens the failure dialog,
        // and adds a toast when the message is not empty.
        if ("getThumbImage".equalsIgnoreCase(tag)) {
            Toast.makeText(mContext, "Error in getting thumb images, please complete video upload using incomplete channel video section in profile.", Toast.LENGTH_SHORT).show();
            return;
        }
        dialogDiscovered.dialogMonetizeVideoCompleted(false, message);
        if (!message.isEmpty()) {
            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void amazonTokenDetails(ModelAmazonToken modelAmazonToken) {

        // The expiry is in seconds and is stored in milliseconds. For example, "120" becomes
        // 120000. An empty expiry skips everything, and a non-numeric one makes Long.parseLong
        // throw.
        if (!modelAmazonToken.getExp_timestamp().equalsIgnoreCase("")) {
            long mTimestamp = Long.parseLong(modelAmazonToken.getExp_timestamp()) * 1000;
            pref.setLongValue("time_stamp", mTimestamp);
            pref.setAmazonData("ama_data", modelAmazonToken);
            isValidToken = isTokenValid(mTimestamp);
            // Passes the stored provided identity where the SDK expects the identity pool id, in
            // the US_WEST_2 region. HttpPostTask then fetches the credentials off the main thread.
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(), pref.getAmazonData("ama_data").getProvidedIdentity(), Regions.US_WEST_2);
            new HttpPostTask().execute();
        }

    }

    /**
     * True while the token is still valid, that is, while the current time is before the expiry.
     */
    boolean isTokenValid(long timestamp) {
        Date expdate = new Date(timestamp);
        long mTimestamp = System.currentTimeMillis();
        Date currentDate = new Date(mTimestamp);

        // Date.before is strict, so an expiry exactly equal to the current time counts as invalid.
        if (currentDate.before(expdate)) {

            System.out.println("Local TOKEN IS VALID");
        } else {
            System.out.println("Local TOKEN IS NOT VALID");
        }
        return currentDate.before(expdate);
    }

    @Override
    public void showIVSInfo(ModelIVS modelIVS) {

    }

    private class HttpPostTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... unused) {
            // Returned when fetching fails. It contains no separator, so splitting it gives one
            // element.
            String credentials = "NOT_AVAILABLE";
            try {
                AWSSessionCredentials isCredentialFetched = credentialsProvider.getCredentials();
                credentials = isCredentialFetched.getAWSSecretKey() + "@1@" +
                        isCredentialFetched.getAWSAccessKeyId() + "@1@" + isCredentialFetched.getSessionToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return credentials;
        }

        @Override
        protected void onPostExecute(String credentials) {
            super.onPostExecute(credentials);
            try {
                // With only one element, reading index 1 throws. The catch then clears the two
                // keys and leaves awsToken as it was.
                String[] mSetCredentials = credentials.split("@1@", 5);
                secretKey = mSetCredentials[0];
                accessKeyId = mSetCredentials[1];
                awsToken = mSetCredentials[2];
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                secretKey = "";
                accessKeyId = "";
            }
        }
    }

    /**
     * Second tooltip, anchored on the direct-record icon. Its CLOSE button dismisses it and stores
     * the flag that stops init from showing either tooltip again.
     */
    private void showCameraToolTip() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.tooltipview, null);
        /* inflate the layout */
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(mContext);
        builder.anchorView(ivUploadDirect);
        builder.gravity(Gravity.BOTTOM);
        builder.animated(true);
        builder.text("Tap here to record and upload video.");
        builder.contentView(view, R.id.tvTooltipTextView);
        builder.transparentOverlay(false);
        builder.dismissOnOutsideTouch(false);
        builder.dismissOnInsideTouch(false);
        SimpleTooltip simpleTooltip = builder.build();
        simpleTooltip.show();
        final CustomButton btNext = view.findViewById(R.id.btNext);

        btNext.setText("CLOSE");
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleTooltip.dismiss();
                myEdit.putBoolean("should_show_tooltip", true);
                // commit writes to disk synchronously before returning, so the flag is stored even
                // if the activity ends right after the tap.
                myEdit.commit();
            }
        });
    }
}
