/*
 * Shows search results for videos and people and lets the user refine them. Constructor arguments
 * decide the starting query, mode and which search runs first, and init wires every control.
 * Keyboard search, tab changes, the category spinner, the filter dialog and speech results all end
 * in getSearchContent. It sends the search box text to the API, and its callback either appends a
 * page to the current video adapter or hands both lists to displayApiResult. The fields mode,
 * post_total, videoList and searchAdapter are shared between these paths, so getNewVideoContent
 * and getPeopleContent install a fresh adapter and load-more listener before issuing the
 * first-page request.
 */
package com.nortavan.ui.search.fragsearch;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelSearchVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.search.PplAdapter;
import com.nortavan.ui.search.VideoAdapter;
import com.nortavan.ui.search.ada.AdapterTopPeople;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextViewRegular;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself handles clicks for the back, filter, list, grid, dropdown and tab views
 * through onClick.
 */
public class FragmentSearchResult extends Fragment implements View.OnClickListener {

    private Context mContext;
    private LinearLayout llMode;
    private RelativeLayout rlListAndGrid;
    private VideoAdapter searchAdapter;
    private ImageView ivListView, ivGridView, ivFilters, ivBack;
    private CustomTextViewRegular tvNoFound, tvMode, tvNoResFound;
    private CustomEditText etSearch;
    /**
     * Routing key from the caller. A value containing lowercase "all" only reveals the results
     * area, "fromSearch" starts a video search and "search" starts a people search. Any other
     * value starts no search from that check in init.
     */
    private String tag = "";
    private RecyclerView rvListSearch, rvListVideo;
    private ArrayList<String> list;
    /**
     * Category code taken from the constructor's "text|mode" string or from the filter dialog.
     * getPeopleContent resets it to empty.
     */
    private String mode = "";
    /**
     * Total result count from the last successful response. Both load-more listeners request
     * another page only while it exceeds the adapter's item count.
     */
    private int post_total = 0;
    /**
     * Only ever empty or a case variant of "fan". When set, init opens on the People tab.
     */
    private String type = "";
    private ImageView ivSearch;
    private boolean isGrid = false;
    private SpeechRecognizer speechRecognizer;
    public static final Integer RecordAudioRequestCode = 1;
    private PplAdapter pplAdapter;
    private Spinner spinner;
    private ImageView ivDropDownArrow;
    /**
     * Stays false until the spinner's first selection callback, which init's listener swallows.
     */
    private boolean flagSpin = false;
    private ProgressBar pBar;
    /**
     * Holds videos from the most recent response only, because getSearchContent replaces the list
     * before each request. The list and grid toggles rebuild their adapter from it without a new
     * request.
     */
    private List<ModelSearchVideo.Video.SearchData> videoList;
    private RadioButton tvAll, tvPeople, tvVideo;
    private LinearLayout llNoResultFound, llRvLayout;
    /**
     * Parts of the constructor's text string split on "|". It stays empty for the first two
     * constructors, and init relies on that by catching the index error.
     */
    private String[] textArr = new String[0];
    private String textString;
    private Bundle bundle;

    public FragmentSearchResult() {
    }

    public FragmentSearchResult(String tag) {
        this.tag = tag;

    }

    /**
     * Example: type "cats|2" puts "cats" in the search box and sets mode to "2". "cats" alone
     * keeps mode empty, and "cats|2|x" splits into three parts, so mode stays empty too. A null
     * type throws at the first check.
     */
    public FragmentSearchResult(String tag, String type) {
        this.tag = tag;
        if (type.equalsIgnoreCase("fan")) {
            this.type = type;
        } else {
            this.textString = type;
            // The pipe is escaped because split takes a regular expression, where a bare | would
            // match the empty string between characters.
            this.textArr = type.split("\\|");
            if (textArr.length == 2) {
                mode = textArr[1];

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        // Captured once here and used later by callbacks, dialogs and adapters.
        mContext = getContext();

        init(view);

        // Runs after init because it attaches a touch listener to ivSearch, which init looks up.
        speechInput();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any soft keyboard for this window once the host activity exists. getView is
        // non-null here because onCreateView has already returned the inflated layout.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void init(View view) {
        llMode = view.findViewById(R.id.llMode);
        rlListAndGrid = view.findViewById(R.id.rlListAndGrid);
        ivListView = view.findViewById(R.id.ivListView);
        ivGridView = view.findViewById(R.id.ivGridView);
        tvAll = view.findViewById(R.id.tvAll);
        tvPeople = view.findViewById(R.id.tvPeople);
        tvVideo = view.findViewById(R.id.tvVideo);
        pBar = view.findViewById(R.id.pBar);
        tvNoResFound = view.findViewById(R.id.tvNoResFound);
        ivFilters = view.findViewById(R.id.ivFilters);
        spinner = view.findViewById(R.id.spinner);
        ivDropDownArrow = view.findViewById(R.id.ivDropDownArrow);
        llNoResultFound = view.findViewById(R.id.llNoResultFound);
        llRvLayout = view.findViewById(R.id.llRvLayout);
        ivBack = view.findViewById(R.id.ivBack);
        ivSearch = view.findViewById(R.id.ivSearch);
        etSearch = view.findViewById(R.id.etSearch);
        tvMode = view.findViewById(R.id.tvMode);
        tvNoFound = view.findViewById(R.id.tvNoFound);
        rvListVideo = view.findViewById(R.id.rvListVideo);
        // The view with id rvListUsers is held as rvListSearch. It carries people in the All tab
        // and the paged adapters from getNewVideoContent and getPeopleContent, while rvListVideo
        // shows the main list.
        rvListSearch = view.findViewById(R.id.rvListUsers);
        rvListVideo.setLayoutManager(new LinearLayoutManager(getContext()));

        // ArrayIndexOutOfBoundsException, thrown when textArr is empty, is a subclass of the
        // caught type, so the first two constructors leave the box empty.
        try {
            etSearch.setText(textArr[0]);
        } catch (IndexOutOfBoundsException e) {
            etSearch.setText("");
        }
        ivFilters.setOnClickListener(this);
        ivDropDownArrow.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivListView.setOnClickListener(this);
        ivGridView.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvPeople.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        RadioGroup llTab = view.findViewById(R.id.llTab);
        // Checking the People button here does not reach the tab listener, which is registered
        // below, so the people search is started explicitly.
        if (type.equalsIgnoreCase("fan")) {
            tvPeople.setChecked(true);
            rlListAndGrid.setVisibility(View.GONE);

            Toast.makeText(getActivity(), tag, Toast.LENGTH_SHORT).show();
            getPeopleContent();

        }

        llTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All and Video run the same first-page video request; displayApiResult then lays
                // the results out according to which button is checked.
                switch (checkedId) {
                    case R.id.tvAll:
                        getSearchContent("", "video", "0", mode);
                        break;
                    case R.id.tvPeople:
                        getPeopleContent();
                        break;
                    case R.id.tvVideo:
                        getSearchContent("", "video", "0", mode);
                        break;
                }
            }
        });


        etSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (etSearch.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "Enter Something for search..", Toast.LENGTH_SHORT).show();
                    } else {
                        textString = etSearch.getText().toString();
                        llMode.setVisibility(View.GONE);
                        // The category spinner's current text picks people or video here,
                        // independently of the checked tab.
                        if (spinner.getSelectedItem().toString().equalsIgnoreCase("people")) {
                            getPeopleContent();
                        } else {
                            getNewVideoContent(mode);
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Because contains is used, any tag with lowercase "all" in it matches first, while the
        // other two need an exact case-insensitive match.
        if (tag.contains("all")) {
            llNoResultFound.setVisibility(View.GONE);
            llRvLayout.setVisibility(View.VISIBLE);
        } else if (tag.equalsIgnoreCase("fromSearch")) {
            llRvLayout.setVisibility(View.VISIBLE);
            getNewVideoContent(mode);
        } else if (tag.equalsIgnoreCase("search")) {
            llRvLayout.setVisibility(View.GONE);
            getPeopleContent();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from the initial selection and is skipped
                if (flagSpin) {
                    // Position 1 runs the people search; every other position runs a video search
                    // with the current mode.
                    if (position == 1) {
                        getPeopleContent();
                    } else {
                        getNewVideoContent(mode);
                    }
                } else {
                    flagSpin = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Installs an empty VideoAdapter on rvListSearch with a load-more listener, then requests page
     * "0". That response goes through displayApiResult, because page "0" never takes the append
     * path.
     */
    private void getNewVideoContent(String mode) {

        searchAdapter = new VideoAdapter(getContext(), new ArrayList<ModelSearchVideo.Video.SearchData>(), rvListSearch);
        rvListSearch.setAdapter(searchAdapter);
        searchAdapter.setOnLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Example: with post_total 45, 20 loaded items and page 1, the listener requests
                // page 11 after a delay. Page 0, or an item count at or above the total, only
                // marks loading finished.
                if (post_total > searchAdapter.getItemCount() && page != 0) {
                    requestAction(page + 10, "video");
                } else {
                    searchAdapter.setLoaded();
                }
            }
        });
        getSearchContent("", "video", "0", mode);
    }

    /**
     * Same flow as getNewVideoContent but with a PplAdapter. It clears mode first, so later video
     * searches run without a category until one is chosen again.
     */
    private void getPeopleContent() {
        mode = "";
        pplAdapter = new PplAdapter(mContext, new ArrayList<ModelSearchVideo.People.SearchPeople>(), rvListSearch);
        rvListSearch.setAdapter(pplAdapter);
        pplAdapter.setOnLoadMoreListener(new PplAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                if (post_total > pplAdapter.getItemCount() && page != 0) {
                    requestAction(page + 10, "people");
                } else {
                    pplAdapter.setLoaded();
                }
            }
        });
        getSearchContent("", "people", "0", mode);
    }

    /**
     * Rebuilds adapters from a full response according to the checked tab; with no tab checked
     * nothing changes.
     */
    private void displayApiResult(
            final List<ModelSearchVideo.People.SearchPeople> people,
            final List<ModelSearchVideo.Video.SearchData> video, String type) {

        if (tvAll.isChecked()) {
            rvListVideo.setVisibility(View.VISIBLE);
            rvListSearch.setVisibility(View.VISIBLE);
            rvListVideo.setVisibility(View.VISIBLE);

            // In the All tab, people scroll horizontally above the vertical video list, and only
            // the video list gets load-more paging.
            rvListSearch.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            AdapterTopPeople adapterTopPeople = new AdapterTopPeople(mContext, people);
            rvListSearch.setAdapter(adapterTopPeople);

            rvListVideo.setLayoutManager(new LinearLayoutManager(mContext));
            searchAdapter = new VideoAdapter(getContext(), video, rvListVideo);
            rvListVideo.setAdapter(searchAdapter);

            searchAdapter.setOnLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int page) {
                    if (post_total > searchAdapter.getItemCount() && page != 0) {
                        requestAction(page + 10, "video");
                    } else {
                        searchAdapter.setLoaded();
                    }
                }
            });
        } else if (tvPeople.isChecked()) {

            // In the People tab, people are shown in rvListVideo and rvListSearch is hidden. The
            // adapter here is a local, so the searchAdapter field keeps its previous value, which
            // the append path in getSearchContent still checks.
            rvListSearch.setVisibility(View.GONE);
            rvListVideo.setVisibility(View.VISIBLE);
            rlListAndGrid.setVisibility(View.GONE);
            rvListVideo.setLayoutManager(new LinearLayoutManager(mContext));
            PplAdapter searchAdapter = new PplAdapter(mContext, people, rvListVideo);
            rvListVideo.setAdapter(searchAdapter);

        } else if (tvVideo.isChecked()) {

            rvListSearch.setVisibility(View.GONE);
            rlListAndGrid.setVisibility(View.VISIBLE);
            rvListVideo.setVisibility(View.VISIBLE);

            rvListVideo.setAdapter(null);
            rvListVideo.setLayoutManager(new LinearLayoutManager(mContext));

            searchAdapter = new VideoAdapter(getContext(), video, rvListVideo);
            rvListVideo.setAdapter(searchAdapter);
        }

    }

    /**
     * Waits one second on a new Handler, then asks for the given page of the given type with "1"
     * as the new_search argument.
     */
    private void requestAction(final int page_no, final String type) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSearchContent("", type, "" + page_no, "1");
            }
        }, 1000);
    }

    /**
     * Starts an asynchronous search for the current search box text, page page_no and page size
     * "20", with the stored user token and time from ActivityBase. Because the text is read from
     * etSearch at call time, editing the box during a delayed page request changes what is
     * fetched.
     */
    private void getSearchContent(String s, String type, final String page_no, String new_search) {
        // Reset before every request, so afterwards videoList holds just this response's videos.
        videoList = new ArrayList<>();
        pBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelSearchVideo> call = apiInterface.searchVideoAndPeople(ActivityBase.localUserToken, etSearch.getText().toString(), page_no, "20", ActivityBase.localTime);
        call.enqueue(new Callback<ModelSearchVideo>() {
            @Override
            public void onResponse(Call<ModelSearchVideo> call, Response<ModelSearchVideo> response) {
                if (response.body() != null) {
                    pBar.setVisibility(View.GONE);
                    // Status 1 means a usable payload. getVideo and getPeople are dereferenced
                    // without null checks from here on.
                    if (response.body().getStatus() == 1) {
                        if (response.body().getVideo().getSearch_data().size() <= 0 && response.body().getPeople().getSearch_data().size() <= 0) {
                            // no result found
                            llNoResultFound.setVisibility(View.VISIBLE);
                        } else {
                            rlListAndGrid.setVisibility(View.VISIBLE);
                            llNoResultFound.setVisibility(View.GONE);
                            // post_total comes from the top-level total_count, not from the video
                            // or people counts, and it drives both load-more listeners.
                            post_total = response.body().getTotal_count();
                            rvListSearch.setVisibility(View.VISIBLE);
                            rvListVideo.setVisibility(View.VISIBLE);
                            videoList.addAll(response.body().getVideo().getSearch_data());
                            // Example: a load-more for page "11" of type "video" with an adapter
                            // present appends to it. Page "0", a people request or a speech search
                            // (type "") rebuild the screen instead.
                            if ("video".equals(type) && !"0".equals(page_no) && searchAdapter != null) {
                                searchAdapter.insertData(response.body().getVideo().getSearch_data());
                                searchAdapter.setLoaded();
                            } else {
                                displayApiResult(response.body().getPeople().getSearch_data(), response.body().getVideo().getSearch_data(), type);
                            }

                        }

                        // Section totals arrive as strings, so "0" is compared as text. These
                        // checks run after the branch above and can hide a section it has just
                        // shown.
                        if ("0".equalsIgnoreCase(response.body().getVideo().getTotal_count())) {
                            rlListAndGrid.setVisibility(View.GONE);
                            rvListVideo.setVisibility(View.GONE);
                            tvNoResFound.setText("“" + etSearch.getText().toString() + "”");
                        }
                        if ("0".equalsIgnoreCase(response.body().getPeople().getTotal_count())) {
                            rvListSearch.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-success status on a later page is ignored, so already loaded rows
                        // stay visible; only the first page shows the no-result state.
                        if ("0".equalsIgnoreCase(page_no)) {
                            rvListSearch.setVisibility(View.GONE);
                            rlListAndGrid.setVisibility(View.GONE);
                            rvListVideo.setVisibility(View.GONE);
                            llNoResultFound.setVisibility(View.VISIBLE);
                            tvNoResFound.setText("“" + etSearch.getText().toString() + "”");
                        }
                    }
                } else {
                    // A response without a body only stops the progress bar, leaving the previous
                    // results on screen.
                    pBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelSearchVideo> call, Throwable t) {
                // A failure of the call itself, such as a network or parsing error, is logged and
                // shown as a generic toast; the screen keeps its previous state.
                Log.e("TAG", t.toString());
                pBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Pops the top transaction from the back stack of the fragment manager that holds
                // this fragment.
                getFragmentManager().popBackStack();
                break;
            case R.id.ivFilters:
                select();
                break;
            case R.id.ivSearch:
                if (etSearch.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter Something for search..", Toast.LENGTH_SHORT).show();
                } else {
                    textString = etSearch.getText().toString();
                    llMode.setVisibility(View.GONE);
                    getNewVideoContent(mode);
                }
                break;
            case R.id.ivListView:
                // List and grid both rebuild a VideoAdapter from videoList without a network
                // request. List passes true to setOfflineSate and grid passes false, and the
                // selected icon gets the highlighted background and tint while the other is
                // greyed.
                isGrid = false;
                ivListView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_normal));
                ivListView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.lyt_orange));
                ivListView.setImageTintList(ContextCompat.getColorStateList(mContext, R.color.colorAccent));

                ivGridView.setBackground(null);
                ivGridView.setImageTintList(ContextCompat.getColorStateList(mContext, R.color.hint_color));

                searchAdapter = new VideoAdapter(mContext, new ArrayList<ModelSearchVideo.Video.SearchData>(), rvListSearch);
                searchAdapter.setOfflineSate(true);
                searchAdapter.insertData(videoList);
                rvListVideo.setAdapter(searchAdapter);
                rvListVideo.scrollToPosition(2);
                break;

            case R.id.ivGridView:
                isGrid = true;
                ivGridView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_normal));
                ivGridView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.lyt_orange));
                ivGridView.setImageTintList(ContextCompat.getColorStateList(mContext, R.color.colorAccent));

                ivListView.setBackground(null);
                ivListView.setImageTintList(ContextCompat.getColorStateList(mContext, R.color.hint_color));

                searchAdapter = new VideoAdapter(mContext, new ArrayList<ModelSearchVideo.Video.SearchData>(), rvListSearch);
                searchAdapter.setOfflineSate(false);
                searchAdapter.insertData(videoList);
                rvListVideo.setAdapter(searchAdapter);

                break;
            case R.id.ivDropDownArrow:
                // Opens the spinner's dropdown when the arrow icon is tapped.
                spinner.performClick();
                break;

        }
    }

    /**
     * Shows a category picker that back and outside taps cannot dismiss. btn_yes closes it with no
     * change, while btn_no writes the choice to tvMode, maps it to a mode code and reruns the
     * video search.
     */
    private void select() {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_popups);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Spinner spPrivacy = dialog.findViewById(R.id.spPrivacy);
        String[] city = {"Music", "Movies", "TV"};
        ArrayAdapter arrayAdapter1 = new ArrayAdapter(mContext, R.layout.simple_spinner_text, city);
        arrayAdapter1.setDropDownViewResource(R.layout.simple_spinner_text);
        spPrivacy.setAdapter(arrayAdapter1);

        CustomButton btn_yes = dialog.findViewById(R.id.btn_yes);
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
                tvMode.setText(spPrivacy.getSelectedItem().toString());
                // Mapping: Movies gives "2", Music gives "1", and anything unmatched, which for
                // this list is TV, gives "3". For example, picking TV sets mode to "3".
                if ("Movies".equalsIgnoreCase(spPrivacy.getSelectedItem().toString().trim())) {
                    mode = "2";
                } else if ("Music".equalsIgnoreCase(spPrivacy.getSelectedItem().toString().trim())) {
                    mode = "1";
                } else if ("Social".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    mode = "4";
                } else {
                    mode = "3";
                }


                getNewVideoContent(mode);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Creates one recognizer for the fragment's context, with a free-form model and the default
     * locale, and makes ivSearch a push-to-talk button.
     */
    private void speechInput() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        speechRecognizer.setRecognitionListener(recognitionListener);

        ivSearch.setOnTouchListener((view, motionEvent) -> {
            getPermission(motionEvent, speechRecognizerIntent);
            // Returning false leaves the touch event unconsumed, so the view's normal touch
            // handling still runs.
            return false;
        });
    }

    /**
     * Field initializers run during construction, so this listener already exists when speechInput
     * registers it.
     */
    RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {
            // Clears the old query when speech begins and shows a listening hint; onEndOfSpeech
            // restores the hint.
            etSearch.setText("");
            etSearch.setHint("Listening...");
        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {
            etSearch.setHint("search");
        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onResults(Bundle results) {
            ivSearch.setImageResource(R.drawable.ic_mic_black_off);
            // Takes the first recognition match as the query and runs a first-page search with
            // empty type and mode. A successful non-empty response therefore goes through
            // displayApiResult rather than the append path.
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            etSearch.setText(matches.get(0));
            if (!"".equals(etSearch.getText().toString())) {
                getSearchContent("", "", "0", "");
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    };

    /**
     * Checks RECORD_AUDIO on every touch event. When it is granted, ACTION_DOWN swaps the icon and
     * starts listening and ACTION_UP stops it, so speech is captured while the button is held;
     * other actions such as ACTION_MOVE do nothing.
     */
    public void getPermission(MotionEvent motionEvent, Intent speechRecognizerIntent) {
        Dexter.withContext(mContext)
                .withPermissions(Manifest.permission.RECORD_AUDIO)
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

                        // A permanently denied permission can no longer be requested by a dialog,
                        // so the user is pointed to the system settings screen instead.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system request without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }

                }).onSameThread()
                .check();
    }

    /**
     * Offers to open this app's settings page; either button cancels the dialog first.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant" + "them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();

    }

    /**
     * Request code used when openSettings launches the settings screen.
     */
    static final int REQUEST_SETTINGS = 2002;

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app makes the details screen open for this app rather than a
        // general list.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_SETTINGS);

    }
}
