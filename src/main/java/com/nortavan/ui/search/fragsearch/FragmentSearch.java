/*
 * Search screen combining a text field with live suggestions, push-to-talk voice input and a mode
 * filter dialog that lead to FragmentSearchResult. Typing three or more non-blank characters, or a
 * final speech result, calls getSearchContent, which replaces the suggestion list with the
 * server's results. Submitting from the keyboard or the filter dialog passes "text|type", where
 * type is the mode picked in the dialog and is empty until one is chosen. Voice input checks
 * RECORD_AUDIO through Dexter on each touch of ivSearch, starts listening on press and stops on
 * release. A one-time tooltip on the filter icon is tracked by a boolean in a private
 * SharedPreferences file.
 */
package com.nortavan.ui.search.fragsearch;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelSearchContent;
import com.nortavan.ui.search.SearchAdapter;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.facebook.FacebookSdk;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearch extends Fragment implements View.OnClickListener {

    RecyclerView rvListSearch;
    private ImageView ivFilters;
    private ImageView ivSearch;
    /**
     * The mode code appended after "|" in queries. It stays "" until the filter dialog sets it to
     * "1", "2" or "3".
     */
    private String type = "";
    private SpeechRecognizer speechRecognizer;
    public static final Integer RecordAudioRequestCode = 1;
    private Context mContext;
    Animation animation;
    LinearLayout linearLayout;

    /**
     * Request code for the app settings screen opened from showSettingsDialog.
     */
    static final int REQUEST_SETTINGS = 2002;
    private ImageView ivBack;
    ProgressBar pBar;
    private View view;
    /**
     * sh and sharedPreferences open the same file: myEdit writes through one, and sh reads the
     * tooltip flag.
     */
    SharedPreferences sh;
    SharedPreferences.Editor myEdit;
    SharedPreferences sharedPreferences;
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        mContext = getContext();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Together with etSearch.requestFocus in init, this opens the keyboard as soon as the
            // screen appears.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        sharedPreferences = getActivity().getSharedPreferences("temprory_shared_pref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        sh = getActivity().getSharedPreferences("temprory_shared_pref", Context.MODE_PRIVATE);

        animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_up);
        // init must run before speechInput, because speechInput attaches its touch listener to
        // ivSearch, which init looks up.
        init(view);
        speechInput();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The recognizer belongs to this view. It is released here and the field is cleared so
        // nothing uses it after the view is gone.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    CustomEditText etSearch;

    private void speechInput() {

        // A new recognizer is created on each view creation and paired with the release in
        // onDestroyView.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        speechRecognizer.setRecognitionListener(recognitionListener);

        // Every touch event, down or up, goes through the permission check. Returning false leaves
        // the event unconsumed.
        ivSearch.setOnTouchListener((v, motionEvent) -> {

            getPermission(motionEvent, speechRecognizerIntent);
            return false;
        });
    }

    public void getPermission(MotionEvent motionEvent, Intent speechRecognizerIntent) {
        // Only ACTION_DOWN starts listening and only ACTION_UP stops it; other actions such as
        // moves do nothing. A permanently denied permission opens the settings dialog instead.
        Dexter.withContext(mContext).withPermissions(Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                speechRecognizer.stopListening();
                            }
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                ivSearch.setImageResource(R.drawable.ic_mic_black_24dp);
                                speechRecognizer.startListening(speechRecognizerIntent);

                            }
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request shows the system prompt directly, with no
                        // separate explanation step.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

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

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        // Opens this app's details page in system settings, where the user can grant the
        // permission.
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    // receives speech recognition events
    RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle bundle) {

        }

        @Override
        public void onBeginningOfSpeech() {
            // Clears the field when speech begins, so the recognized text replaces the previous
            // query rather than adding to it.
            etSearch.setText("");
            etSearch.setHint("Listening...");
        }

        @Override
        public void onRmsChanged(float v) {

        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }

        @Override
        public void onEndOfSpeech() {
            etSearch.setHint("search");
        }

        @Override
        public void onError(int i) {

        }

        @Override
        public void onResults(Bundle bundle) {

            // The off icon returns once results arrive; the on icon was set when listening
            // started.
            ivSearch.setImageResource(R.drawable.ic_mic_black_off);

            // recognition results as a list of strings
            ArrayList<String> data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // put the first result into the search field
            etSearch.setText(data.get(0));
            // Setting the text also fires the TextWatcher. A result of three or more trimmed
            // characters is therefore requested both from onTextChanged and from this line.
            if (!"".equals(etSearch.getText().toString()))
                getSearchContent(etSearch.getText().toString());
        }

        @Override
        public void onPartialResults(Bundle bundle) {

        }

        @Override
        public void onEvent(int i, Bundle bundle) {

        }
    };

    /**
     * Initially empty, so the list shows no rows before the first search.
     */
    ArrayList<String> list;

    private void init(View view) {
        pBar = view.findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        ivFilters = view.findViewById(R.id.ivFilters);
        ivBack = view.findViewById(R.id.ivBack);
        ivSearch = view.findViewById(R.id.ivSearch);
        etSearch = view.findViewById(R.id.etSearch);
        rvListSearch = view.findViewById(R.id.rvList);
        etSearch.requestFocus();

        linearLayout = new LinearLayout(getContext());
        rvListSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        ivFilters.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        list = new ArrayList<>();
        // The tooltip is shown on every visit until the flag becomes true, either by pressing
        // CLOSE or by opening the filter dialog.
        if (!sh.getBoolean("should_show_search_tooltip", false)) {
            View tooltipView = LayoutInflater.from(mContext).inflate(R.layout.tooltipview, null);
            SimpleTooltip.Builder simpleTooltip = new SimpleTooltip.Builder(mContext);
            simpleTooltip.anchorView(ivFilters);
            simpleTooltip.gravity(Gravity.BOTTOM);
            simpleTooltip.animated(true);
            simpleTooltip.text("You can search video within a specific mode");
            simpleTooltip.contentView(tooltipView, R.id.tvTooltipTextView);
            simpleTooltip.transparentOverlay(false);
            // Neither touches inside nor touches outside dismiss the tooltip, so CLOSE is the only
            // way to hide it.
            simpleTooltip.dismissOnOutsideTouch(false);
            simpleTooltip.dismissOnInsideTouch(false);
            SimpleTooltip tooltip = simpleTooltip.build();
            tooltip.show();
            CustomButton btNext = tooltipView.findViewById(R.id.btNext);
            btNext.setText("CLOSE");
            btNext.setOnClickListener(v -> {
                tooltip.dismiss();
                myEdit.putBoolean("should_show_search_tooltip", true);
                // commit writes synchronously, so the flag is stored before the click handler
                // returns.
                myEdit.commit();
            });
        }

        SearchAdapter searchAdapter = new SearchAdapter(getContext(), list);
        rvListSearch.setAdapter(searchAdapter);


        // The keyboard search action with empty text shows a toast. Otherwise it opens results
        // with "text|type", e.g. "jazz|1" after choosing Music, or "jazz|" if no mode was chosen.
        // Returning true consumes the action either way.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                if (etSearch.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter Something for search..", Toast.LENGTH_SHORT).show();
                } else
                    replaceFragment(new FragmentSearchResult("fromSearch", etSearch.getText().toString() + "|" + type));
                return true;
            }
            return false;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are fetched only once the trimmed text is three or more
                // characters; shorter or empty text triggers no request here.
                if (s.toString().trim().length() >= 3) {
                    // The untrimmed text is sent, although the length test above uses the trimmed
                    // form.
                    getSearchContent((s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    private void getSearchContent(String s) {

        // Detaching the adapter empties the list while the request runs, so old suggestions are
        // gone even if the request fails.
        rvListSearch.setAdapter(null);
        rvListSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        pBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelSearchContent> call = apiInterface.searchContent(s);
        call.enqueue(new Callback<ModelSearchContent>() {
            @Override
            public void onResponse(Call<ModelSearchContent> call, Response<ModelSearchContent> response) {
                // A null body only hides the spinner. A body whose status is not 1 leaves the list
                // empty.
                if (response.body() != null) {
                    pBar.setVisibility(View.GONE);
                    if (response.body().getStatus() == 1) {
                        // Each successful response gets a fresh adapter instead of updating the
                        // one currently shown.
                        SearchAdapter searchAdapter = new SearchAdapter(getContext(), response.body().getSearchData());
                        rvListSearch.setAdapter(searchAdapter);

                    }
                } else {
                    pBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ModelSearchContent> call, Throwable tt) {
                // On failure the error is logged and the list stays empty.
                Log.e("TAG", tt.toString());
                pBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // ivBack pops the top back stack entry; ivFilters marks the tooltip as seen and opens the
        // mode dialog.
        switch (v.getId()) {

            case R.id.ivBack:
                getFragmentManager().popBackStack();
                break;

            case R.id.ivFilters:
                // Opening the filter counts as seeing the tooltip, so it is not shown on later
                // visits. A tooltip already on screen still waits for CLOSE.
                if (!sh.getBoolean("should_show_search_tooltip", false)) {
                    myEdit.putBoolean("should_show_search_tooltip", true);
                    myEdit.commit();
                }
                select();
                break;

            case R.id.ivSearch:
                if (etSearch.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter Something for search..", Toast.LENGTH_SHORT).show();
                } else
                    replaceFragment(new FragmentSearchResult("fromSearch", etSearch.getText().toString() + "|" + type));

                break;

        }
    }

    private void select() {
        Dialog dialog = new Dialog(getContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, only its two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_popups);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Spinner spPrivacy = dialog.findViewById(R.id.spPrivacy);
        // The item text, not its position, is mapped to type when btn_no is pressed.
        String[] data = new String[]{"Music", "Movies", "TV",};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_text, data);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_text);
        spPrivacy.setAdapter(spinnerArrayAdapter);

        CustomButton btn_yes = dialog.findViewById(R.id.btn_yes);
        // This button only dismisses the dialog: type is unchanged and no search starts.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomButton btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the three spinner items, Music gives "1", Movies gives "2" and TV reaches
                // the final branch for "3".
                if ("Movies".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    type = "2";
                } else if ("Music".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    type = "1";
                } else if ("Social Mode".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    type = "4";
                } else {
                    type = "3";
                }

                // type keeps the chosen value even when the text is empty, so the next search
                // submitted from the keyboard uses it.
                if (etSearch.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter Something for search..", Toast.LENGTH_SHORT).show();
                } else
                    replaceFragment(new FragmentSearchResult("fromSearch", etSearch.getText().toString() + "|" + type));
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getFragmentManager();
        // If a FragmentSearchResult entry is already on the back stack, the stack pops back to it
        // and the new fragment is not added. Otherwise frameHome is replaced and the entry is
        // recorded under the class name.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }


}
