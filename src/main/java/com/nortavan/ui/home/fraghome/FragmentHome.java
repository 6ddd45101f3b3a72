/*
 * Runs the home feed screen. A single RecyclerView shows either paged home videos for a music,
 * movie or television mode, or a social feed of videos, photos or blog posts. A getReady method
 * resets the shared paging counters and attaches a fresh adapter. A fetch method then calls the
 * API, routes the page through displayApiResult into that adapter, and hands the accumulated list
 * to the video recycler for playback. The adapter's load-more callback advances start and fetches
 * again through requestAction after a short delay. Dialogs opened from the two header labels
 * switch mode, social feed type or genre, and the choice is stored in SharedPref so onResume
 * rebuilds the same feed.
 */
package com.nortavan.ui.home.fraghome;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.nortavan.R;
import com.nortavan.model.ModelGenre;
import com.nortavan.model.ModelHomeVideo;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.home.adapterhome.AdapterBlog;
import com.nortavan.ui.home.adapterhome.AdapterBlogPhoto;
import com.nortavan.ui.home.adapterhome.AdapterGenre;
import com.nortavan.ui.home.adapterhome.AdapterHome;
import com.nortavan.ui.home.adapterhome.AdapterSocialVideo;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.loaderclass.PreloadLinearLayoutManager;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomRecyclerVideo;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.SnapHelperOneByOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields start, post_total, firstTime, mode and genreID are shared by every feed, so each
 * switch resets them through a getReady method before its first fetch. Each setAdapter call
 * replaces the previous adapter, so only one feed is attached at a time.
 */
public class FragmentHome extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recent home-video and social-post requests; every getHomeVideo or
     * getSocialPost call replaces the matching one.
     */
    private Call<ModelHomeVideo> call;
    private Call<ModelLoggedProfile> callSocial;

    private View view;
    private Context mContext;
    private CustomTextSemiBold tvMusic, tvMode;
    private Bundle bundle;
    private SharedPref pref;
    /**
     * Set to true before each fresh feed load. The first successful page then starts playback once
     * and clears the flag, so later pages do not restart the player.
     */
    private boolean firstTime = true;
    /**
     * post_total is the server's total item count for the current feed, and start is the offset of
     * the last page requested. Load-more keeps fetching while post_total exceeds the adapter's
     * item count.
     */
    private int post_total = 0, start = 0;
    /**
     * Current home mode, "1" to "3". requestAction reads this field for every later home page, so
     * switch handlers must set it and not only pass a literal to getHomeVideo.
     */
    private String mode = "1";
    /**
     * Genre id sent with each home-video request. Mode switches reset it and a genre pick sets it.
     */
    private String genreID = "";

    private CustomRecyclerVideo rvHome;
    private AdapterHome adapterHome;
    AdapterBlogPhoto adapterBlog;
    AdapterBlog adapterBlogText;
    AdapterSocialVideo adapterSocialVideo;
    /**
     * These lists collect every page of the current feed, so the video recycler receives the whole
     * list on each response. The getReady methods clear them.
     */
    private ArrayList<ModelLoggedProfile.publishPost> listPubishPost;
    private ArrayList<ModelHomeVideo.Video> listVideo;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        // Both lists must exist before init runs, because init calls getReadyHome, which clears
        // listVideo.
        listVideo = new ArrayList<>();
        listPubishPost = new ArrayList<>();
        init(view);
        return view;
    }

    private void init(View view) {
        pref = SharedPref.getInstance(getActivity());
        rvHome = view.findViewById(R.id.rvHome);
        tvMode = view.findViewById(R.id.tvMode);
        tvMusic = view.findViewById(R.id.tvMusic);
        tvMusic.setOnClickListener(this);
        tvMode.setOnClickListener(this);

        // getReadyHome replaces this preload manager with a plain LinearLayoutManager a few lines
        // later, so the home feed runs on that one.
        LinearLayoutManager layoutManager = new PreloadLinearLayoutManager(getActivity());
        rvHome.setLayoutManager(layoutManager);
        SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
        snapHelper.attachToRecyclerView(rvHome);
        // Creates adapterHome. getReadySocial and getReadyPhoto call adapterHome.resetListData
        // without a null check, so this call must come before either of them.
        getReadyHome();
        // mode still holds its default "1" here, so this always sets the Music label; onResume
        // then sets the label from the stored mode.
        if (mode.equals("1")) {
            tvMusic.setText(R.string.music);
        } else if (mode.equals("2")) {
            tvMusic.setText(R.string.movies);
        } else if (mode.equals("3")) {
            tvMusic.setText(R.string.television);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored mode_text equal to deFault, in any letter case, shows Genre; any other value is
        // shown as is.
        if ("deFault".equalsIgnoreCase(pref.getValue("mode_text"))) {
            tvMode.setText("Genre");
        } else {
            tvMode.setText(pref.getValue("mode_text"));
        }

        // social_from holds the last chosen feed. It is "1", "2" or "3" for home modes, or "-1",
        // "video", "image" or "blog" from the social choices; a missing or deFault value means
        // Music.
        if (pref.getValue("social_from") == null || "deFault".equalsIgnoreCase(pref.getValue("social_from"))) {
            mode = "1";
        } else {
            mode = pref.getValue("social_from");
        }

        //mode value : 1 = Music , 2 = movies , 3 = Television
        if (mode.equals("1")) {
            getReadyHome();
            tvMusic.setText(R.string.music);
            getHomeVideo(mode, "0");
        } else if (mode.equals("2")) {
            getReadyHome();
            tvMusic.setText(R.string.movies);
            getHomeVideo(mode, "0");
        } else if (mode.equals("3")) {
            getReadyHome();
            tvMusic.setText(R.string.television);
            getHomeVideo(mode, "0");
        } else {
            // Every other stored value, including image and blog, reaches this branch and loads
            // the social video feed from offset 0.
            getReadySocial();
            tvMusic.setText("Social");
            tvMode.setText("Video");
            getSocialPost("video", "0");
        }
        // This is set after the fetches are enqueued. Retrofit on Android delivers callbacks on
        // the main thread after this method returns, so the first page still sees true and starts
        // playback.
        firstTime = true;
    }

    /**
     * Resets paging to offset 0 and installs a fresh, empty home adapter with its own layout
     * manager; callers fetch page 0 afterwards. The videos the rows autoplay start over with it.
     */
    private void getReadyHome() {
        start = 0;
        post_total = 0;
        listVideo.clear();

        // A new layout manager and an empty adapter on each call drop the rows and scroll position
        // of the previous feed.
        rvHome.setLayoutManager(new LinearLayoutManager(mContext));
        adapterHome = new AdapterHome(mContext, new ArrayList<>(), initGlide(), rvHome);
        rvHome.setAdapter(adapterHome);
        adapterHome.setOnLoadMoreListener(new AdapterHome.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Home pages hold 5 items. With post_total 12: after offset 0 the adapter holds 5,
                // and 12 > 5 moves start to 5. At 10 items, start moves to 10. At 12 items the
                // check fails and setLoaded ends loading. A currentPage of 0 never fetches.
                if (post_total > adapterHome.getItemCount() && currentPage != 0) {
                    int nextPage = start + 5;
                    start = nextPage;
                    requestAction(start, "home");
                } else {
                    adapterHome.setLoaded();
                }
            }
        });
    }

    /**
     * Applies the same reset as getReadyHome, but for the social video feed under the social tag.
     * It detaches the old adapter first and needs adapterHome to be built already.
     */
    private void getReadySocial() {
        post_total = 0;
        start = 0;
        listPubishPost.clear();
        rvHome.setAdapter(null);
        adapterHome.resetListData();
        rvHome.setLayoutManager(new LinearLayoutManager(mContext));
        adapterSocialVideo = new AdapterSocialVideo(mContext, new ArrayList<>(), initGlide(), rvHome);
        rvHome.setAdapter(adapterSocialVideo);
        adapterSocialVideo.setOnLoadMoreListener(new AdapterSocialVideo.OnLoadMoreListener() {
            @Override

            public void onLoadMore(int currentPage) {
                // Social posts come 10 per call, like the photo and blog feeds.
                if (post_total > adapterSocialVideo.getItemCount() && currentPage != 0) {
                    // Example: with post_total 25 and 10 items shown, start moves from 0 to 10 and
                    // the next request asks for offset 10.
                    int nextPage = start + 10;
                    start = nextPage;
                    requestAction(start, "social");
                } else {
                    adapterSocialVideo.setLoaded();
                }
            }
        });

        adapterSocialVideo.setOnItemClickListener(new AdapterSocialVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModelHomeVideo.Video video, int pos) {
            }
        });
    }

    /**
     * Sets up the photo feed with the preload layout manager and AdapterBlogPhoto in photo mode,
     * paging by 10 under the image tag. Like getReadySocial, it needs adapterHome to exist.
     */
    private void getReadyPhoto() {
        post_total = 0;
        start = 0;
        listPubishPost.clear();
        rvHome.setAdapter(null);
        adapterHome.resetListData();

        PreloadLinearLayoutManager layoutManager = new PreloadLinearLayoutManager(mContext);
        rvHome.setLayoutManager(layoutManager);
        adapterBlog = new AdapterBlogPhoto(new ArrayList<>(), mContext, "photo", initGlide(), rvHome);
        rvHome.setAdapter(adapterBlog);
        adapterBlog.setOnLoadMoreListener(new AdapterBlogPhoto.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {

                if (post_total > adapterBlog.getItemCount() && currentPage != 0) {
                    int nextPage = start + 10;
                    start = nextPage;
                    requestAction(start, "image");
                }
            }
        });
        adapterBlog.setOnItemClickListener(new AdapterBlogPhoto.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModelLoggedProfile.publishPost publishPost, int position) {
            }
        });
    }

    /**
     * Sets up the blog feed. It checks both earlier adapters for null before clearing them, so it
     * can run before either one has been built.
     */
    private void getReadyBlogText() {
        post_total = 0;
        start = 0;
        listPubishPost.clear();
        rvHome.setAdapter(null);
        if (adapterBlog != null) {
            adapterBlog.resetListData();
        }
        if (adapterHome != null) {
            adapterHome.resetListData();
        }

        rvHome.setLayoutManager(new LinearLayoutManager(mContext));
        adapterBlogText = new AdapterBlog(mContext, new ArrayList<>(), initGlide(), rvHome);
        rvHome.setAdapter(adapterBlogText);
        adapterBlogText.setOnLoadMoreListener(new AdapterBlog.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if (post_total > adapterBlogText.getItemCount() && currentPage != 0) {
                    int nextPage = start + 10;
                    start = nextPage;
                    requestAction(start, "blog");
                } else {
                    adapterBlogText.setLoaded();
                }
            }
        });
        adapterBlogText.setOnItemClickListener(new AdapterBlog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModelLoggedProfile.publishPost item, int position) {
            }
        });
    }

    /**
     * Queues the next fetch 400 ms later on a Handler bound to the calling thread's looper.
     * page_no is an item offset, because callers advance it by the page size.
     */
    private void requestAction(int page_no, String from) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The from tag selects the endpoint and feed type: home videos use the current
                // mode, and social, image and blog use fixed feed types.
                if ("home".equals(from)) {
                    getHomeVideo(mode, page_no + "");
                } else if ("social".equals(from)) {
                    getSocialPost("video", page_no + "");
                } else if ("image".equals(from)) {
                    getSocialPost("image", page_no + "");
                } else if ("blog".equals(from)) {
                    getSocialPost("blog", page_no + "");
                }
            }
        }, 400);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the fragment is not in front; onResume rebuilds the feed and
        // restarts playback through firstTime.
        rvHome.onPausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player here as well; onDestroyView does the same behind a null check.
        rvHome.releasePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvMode:
                // The header label decides which dialog opens: the social feed-type picker when it
                // reads Social in any letter case, otherwise the genre picker for the current
                // mode.
                if (tvMusic.getText().toString().equalsIgnoreCase("Social")) {
                    modeDialogSocial();
                } else {
                    modesGenre();
                }
                break;

            case R.id.llSocial:
                tvMode.setText("Social");
                break;

            case R.id.tvMusic:
                modesDialog();
                break;
        }
    }

    /**
     * Glide.with(this) ties image loads to this fragment's lifecycle; the default request options
     * applied are empty.
     */
    private RequestManager initGlide() {
        RequestOptions options =
                new RequestOptions();
        return Glide
                .with(this)
                .setDefaultRequestOptions(options);
    }

    @Override
    public void onDestroyView() {
        // Releases the player while the view still exists; rvHome is null only if init never ran.
        if (rvHome != null)
            rvHome.releasePlayer();

        super.onDestroyView();
    }

    /**
     * Routes one page to the adapter for its feed. The key is home for home videos, or video,
     * image or blog, which is the feed type passed to getSocialPost. Only the list that matches
     * the key is used, and a key outside these four inserts nothing.
     */
    private void displayApiResult(List<ModelHomeVideo.Video> videos, List<ModelLoggedProfile.publishPost> posts, String from) {
        if ("home".equals(from)) {
            adapterHome.insertData(videos);
        } else if ("video".equals(from)) {
            adapterSocialVideo.insertData(posts);
        } else if ("image".equals(from)) {
            adapterBlog.insertData(posts);
        } else if ("blog".equals(from)) {
            adapterBlogText.insertData(posts);
        }
    }

    /**
     * Both parameters shadow the fields of the same name. The request asks for 5 items from offset
     * start, filtered by the current genreID and authorised with the stored session user's token.
     */
    private void getHomeVideo(String mode, String start) {
        call = ApiClient.getClient().create(ApiInterface.class).getHomeVideo(
                pref.getUser("user_session").getUserData().getToken(),
                "ANDROID", mode, genreID, "5",
                start, ActivityBase.localTime);

        call.enqueue(new Callback<ModelHomeVideo>() {
            @Override
            public void onResponse(@NonNull Call<ModelHomeVideo> call,
                                   @NonNull Response<ModelHomeVideo> response) {

                // A null body, as Retrofit returns for a non-success HTTP code, is dropped without
                // a log or a retry.
                if (response.body() != null) {
                    int responseCode = response.code();
                    if (response.body().getStatus() == 1) {
                        Log.e("getHomeVideo", "" + responseCode);
                        // post_total is refreshed on every page, so the load-more check compares
                        // against the server's latest count.
                        post_total = response.body().getTotal_count();
                        displayApiResult(response.body().getHomeVideos(), new ArrayList<>(), "home");
                        // listVideo grows with each page and is passed in full, so the recycler
                        // always holds every video loaded since the last reset, with an empty post
                        // list.
                        listVideo.addAll(response.body().getHomeVideos());
                        rvHome.setMediaObjects(listVideo, new ArrayList<>());

                        // Only the first page after a reset starts playback. Posting to the main
                        // looper defers playVideo until this callback has returned.
                        if (firstTime) {
                            new Handler(Looper.getMainLooper())
                                    .post(() -> {
                                        if (rvHome != null) {
                                            rvHome.playVideo(false);
                                        }
                                    });
                            firstTime = false;
                        }

                    } else {
                        // Logs the offset that was requested; this is the start parameter, not the
                        // field.
                        Log.e("TAG", "" + start);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelHomeVideo> call, @NonNull Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Mode picker with two controls per choice, a button and a row, each wired to the same steps.
     * A home choice resets the feed, pauses playback, clears genreID, sets the mode field and
     * labels, stores the mode in social_from and fetches offset 0. The social choices store -1,
     * which onResume maps to the social video feed.
     */
    private void modesDialog() {
        Dialog modeSet;
        modeSet = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog);
        modeSet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(modeSet.getWindow()).setBackgroundDrawableResource(
                android.R.color.transparent
        );
        modeSet.setContentView(R.layout.fragment_modes);
        modeSet.setCancelable(true);
        modeSet.setCanceledOnTouchOutside(true);
        modeSet.show();
        LinearLayoutCompat llSocial = modeSet.findViewById(R.id.llSocial);
        LinearLayoutCompat llMovie = modeSet.findViewById(R.id.llMovie);
        LinearLayoutCompat llMusic = modeSet.findViewById(R.id.llMusic);
        LinearLayoutCompat llTelevision = modeSet.findViewById(R.id.llTelevision);
        CustomButton dMusic = modeSet.findViewById(R.id.dMusic);
        CustomButton dMovie = modeSet.findViewById(R.id.dMovie);
        CustomButton dTelevision = modeSet.findViewById(R.id.dTelevision);
        CustomButton DSocial = modeSet.findViewById(R.id.DSocial);

        DSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSet.dismiss();
                firstTime = true;
                pref.setValue("social_from", "-1");
                getReadySocial();
                getSocialPost("video", "0");
                tvMusic.setText("Social");
                tvMode.setText("Video");
            }
        });
        llSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSet.dismiss();
                firstTime = true;
                getReadySocial();
                getSocialPost("video", "0");
                tvMusic.setText("Social");
                tvMode.setText("Video");
                pref.setValue("social_from", "-1");
            }
        });
        dMovie.setOnClickListener(v -> {
            getReadyHome();
            rvHome.onPausePlayer();
            firstTime = true;
            adapterHome.resetListData();
            genreID = "";
            listVideo.clear();
            modeSet.dismiss();
            tvMusic.setText("Movies");
            // Setting the field as well as passing "2" below matters, because later pages fetched
            // through requestAction read the field.
            mode = "2";
            tvMode.setText("Genre");
            pref.setValue("social_from", "2");
            getHomeVideo("2", "0");
        });
        llMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadyHome();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                genreID = "";
                listVideo.clear();
                modeSet.dismiss();
                tvMusic.setText("Movies");
                mode = "2";
                tvMode.setText("Genre");
                getHomeVideo("2", "0");
                pref.setValue("social_from", "2");
            }
        });
        dMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadyHome();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                listVideo.clear();
                genreID = "";
                modeSet.dismiss();
                tvMusic.setText("Music");
                tvMode.setText("Genre");
                mode = "1";
                getHomeVideo("1", "0");
                pref.setValue("social_from", "1");
            }
        });

        llMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadyHome();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                listVideo.clear();
                genreID = "";
                modeSet.dismiss();
                mode = "1";
                tvMusic.setText("Music");
                tvMode.setText("Genre");
                pref.setValue("social_from", "1");
                getHomeVideo("1", "0");
            }
        });

        dTelevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadyHome();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                listVideo.clear();
                modeSet.dismiss();

                mode = "3";
                genreID = "";
                getHomeVideo("3", "0");
                tvMode.setText("Genre");
                tvMusic.setText("Television");
                pref.setValue("social_from", "3");
            }
        });

        llTelevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReadyHome();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                listVideo.clear();
                mode = "3";
                modeSet.dismiss();
                genreID = "";
                getHomeVideo("3", "0");
                tvMode.setText("Genre");
                tvMusic.setText("Television");
                pref.setValue("social_from", "3");
            }
        });
    }

    /**
     * Social feed-type picker. Each choice writes its type to social_from, and onResume treats any
     * of these values as the social video feed.
     */
    private void modeDialogSocial() {
        Dialog modeSetSocial;
        modeSetSocial = new Dialog(mContext,
                android.R.style.Theme_DeviceDefault_Dialog);
        modeSetSocial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(modeSetSocial.getWindow()).setBackgroundDrawableResource(
                android.R.color.transparent
        );
        modeSetSocial.setContentView(R.layout.fragment_social_mode);
        modeSetSocial.setCancelable(true);
        modeSetSocial.setCanceledOnTouchOutside(true);
        modeSetSocial.show();
        CustomButton btSocVideo = modeSetSocial.findViewById(R.id.btSocVideo);
        CustomButton btSocPhoto = modeSetSocial.findViewById(R.id.btSocPhoto);
        CustomButton btSocBlog = modeSetSocial.findViewById(R.id.btSocBlog);

        btSocVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSetSocial.dismiss();
                firstTime = true;
                pref.setValue("social_from", "video");
                rvHome.setAdapter(null);
                getReadySocial();
                getSocialPost("video", "0");
                tvMusic.setText("Social");
                tvMode.setText("Video");
            }
        });

        btSocPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getReadyPhoto replaces adapterBlog, so the resetListData calls that follow act
                // on the new, empty adapter.
                getReadyPhoto();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                adapterBlog.resetListData();
                listVideo.clear();
                modeSetSocial.dismiss();
                tvMusic.setText("Social");
                tvMode.setText("Photo");
                getSocialPost("image", "0");
                pref.setValue("social_from", "image");
            }
        });
        btSocBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getReadyBlogText builds adapterBlogText before it is reset below, so the reset
                // acts on the new adapter.
                getReadyBlogText();
                rvHome.onPausePlayer();
                firstTime = true;
                adapterHome.resetListData();
                adapterBlogText.resetListData();
                listVideo.clear();
                modeSetSocial.dismiss();
                tvMode.setText("Blog");
                tvMusic.setText("Social");
                getSocialPost("blog", "0");
                pref.setValue("social_from", "blog");
            }
        });
    }

    /**
     * Here mode is the feed type (video, image or blog), and it also serves as the routing key for
     * displayApiResult. The request asks for 10 posts from offset start and sends the session
     * token and the user's login id.
     */
    private void getSocialPost(String mode, String start) {
        callSocial = ApiClient.getClient().create(ApiInterface.class).getSocialPost(
                pref.getUser("user_session").getUserData().getToken(),
                pref.getUser("user_session").getUserData().getUser_login_id(),
                mode, start, "10", ActivityBase.localTime);

        callSocial.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(@NonNull Call<ModelLoggedProfile> call,
                                   @NonNull Response<ModelLoggedProfile> response) {

                if (response.body() != null) {
                    int responseCode = response.code();
                    if (response.body().getStatus() == 1) {
                        // This feed reads post_count rather than total_count; both load-more
                        // checks compare against post_total either way.
                        post_total = response.body().getPost_count();
                        displayApiResult(new ArrayList<>(), response.body().getPublish_post(), mode);
                        listPubishPost.addAll(response.body().getPublish_post());
                        // Passes an empty video list, so the recycler plays from the accumulated
                        // posts only.
                        rvHome.setMediaObjects(new ArrayList<>(), listPubishPost);

                        if (firstTime) {
                            new Handler(Looper.getMainLooper())
                                    .post(() -> {
                                        if (rvHome != null) {
                                            rvHome.playVideo(false);
                                        }
                                    });
                            firstTime = false;
                        }
                    } else {
                        Log.e("TAG", "" + start);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelLoggedProfile> call, @NonNull Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Shows the genre-search layout as a cancelable dialog without loading genres or binding the
     * search field.
     */
    public void getShareDialog() {
        final Dialog shareDailog;
        shareDailog = new Dialog(mContext,
                android.R.style.Theme_DeviceDefault_Dialog);
        shareDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(shareDailog.getWindow()).setBackgroundDrawableResource(
                android.R.color.transparent
        );
        shareDailog.setContentView(R.layout.fragment_search_genre);
        shareDailog.setCancelable(true);
        shareDailog.show();
    }

    /**
     * getGenreInit looks up the dialog's views, which only works after setContentView has
     * installed the layout.
     */
    private void modesGenre() {
        Dialog modeSetGenre;
        modeSetGenre = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog);
        modeSetGenre.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(modeSetGenre.getWindow()).setBackgroundDrawableResource(
                android.R.color.transparent
        );
        modeSetGenre.setContentView(R.layout.fragment_search_genre);
        modeSetGenre.setCancelable(true);
        modeSetGenre.show();
        getGenreInit(modeSetGenre);
    }

    private void getGenreInit(Dialog modeSetGenre) {

        RecyclerView rvRecycler = modeSetGenre.findViewById(R.id.rvRecycler);
        CustomEditText searchText = modeSetGenre.findViewById(R.id.etSearch);
        // Lays the genre list out as a horizontal carousel, with the zoom post-layout listener
        // attached to the manager.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        rvRecycler.setLayoutManager(layoutManager);
        rvRecycler.setHasFixedSize(true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        // Genres are fetched for the current mode field, so the picker lists genres of the active
        // home mode. The call and adapter arguments start as null and are built inside
        // getGenreList.
        getGenreList(modeSetGenre, mode, null, null, layoutManager, rvRecycler, searchText);
    }

    private void getGenreList(Dialog modeSetGenre, String mode, Call<ModelGenre> callGenre,
                              AdapterGenre adapter, CarouselLayoutManager layoutManager,
                              RecyclerView rvRecycler, CustomEditText searchText) {

        callGenre = ApiClient.getClient().create(ApiInterface.class).getGenreList(mode);
        // A one-element array lets the response callback store the adapter and the text watcher
        // read it, because anonymous classes can only capture effectively final locals.
        final AdapterGenre[] adapterFinal = {adapter};
        callGenre.enqueue(new Callback<ModelGenre>() {
            @Override
            public void onResponse(@NonNull Call<ModelGenre> call, @NonNull Response<ModelGenre> response) {

                if (response.body() != null) {
                    int responseCode = response.code();
                    if (response.body().getStatus() == 1) {

                        adapterFinal[0] = new AdapterGenre(response.body().getGenre_list(), mContext, layoutManager);
                        rvRecycler.setAdapter(adapterFinal[0]);
                        adapterFinal[0].setOnItemClickListener(new AdapterGenre.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, ModelGenre.Genre obj, int position) {

                                // A genre pick leaves the mode field unchanged, stores the genre
                                // id, rebuilds the home feed and fetches offset 0 for the genre's
                                // own mode id. firstTime makes that first page start playback.
                                tvMode.setText(obj.getGenre_name());
                                firstTime = true;

                                if (listVideo != null) {
                                    listVideo.clear();
                                }
                                genreID = obj.getGenre_id();
                                getReadyHome();
                                getHomeVideo(obj.getMode_id(), "0");

                                modeSetGenre.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelGenre> call, @NonNull Throwable t) {
                Log.e("TAG", t.toString());
            }
        });

        // Add Text Change Listener to EditText
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached before the genre response arrives, so typing before then
                // does nothing. After that, each change filters the adapter by the full current
                // text.
                if (adapterFinal[0] != null) {
                    adapterFinal[0].filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
