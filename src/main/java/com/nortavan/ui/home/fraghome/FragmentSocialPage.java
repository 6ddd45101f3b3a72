/*
 * Shows a social feed page whose layout depends on a mode string stored in shared preferences
 * under "social_from". Video mode shows the video recycler, while photo and blog modes show the
 * second recycler with a linear layout and one-by-one snapping. onCreateView resets the first-load
 * flag, then init configures the video recycler before insertList picks the mode, so that recycler
 * is set up even when it ends up hidden. Tapping the mode label swaps in a mode-selection fragment
 * in the home container, reusing its back-stack entry when one exists. Leaving the view releases
 * the player held by the video recycler.
 */
package com.nortavan.ui.home.fraghome;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.nortavan.R;
import com.nortavan.model.ModelDummyPost;
import com.nortavan.ui.home.InterfaceHome;
import com.nortavan.utils.loaderclass.PreloadLinearLayoutManager;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomRecyclerVideo;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.SnapHelperOneByOne;

import java.util.ArrayList;
import java.util.List;

public class FragmentSocialPage extends Fragment implements View.OnClickListener, InterfaceHome {

    /**
     * Set from getActivity in onCreateView and used to build the layout managers in the photo and
     * blog branches of insertList.
     */
    private Context mContext;
    private CustomTextSemiBold tvSocMode;
    private RecyclerView rvBlogPost;
    private CustomRecyclerVideo rvSocial;
    /**
     * Gates the single deferred playVideo call in prepareVideoList, so playback is requested at
     * most once per view.
     */
    private boolean firstTime = true;
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_social_page, container, false);
        mContext = getActivity();
        bundle = getArguments();
        // Reset here, not only by the field initializer, because a fragment instance can outlive
        // its view and get a new one from the back stack; without this reset the new view would
        // never request playback.
        firstTime = true;
        // Must run before returning the view, since insertList sets text and visibility on the
        // views that init looks up.
        init(rootView);
        return rootView;
    }

    /**
     * Order matters: the three views are found first, the video recycler is configured, the feed
     * is filled for the stored mode, and only then is the label made clickable.
     */
    private void init(View rootView) {
        tvSocMode = rootView.findViewById(R.id.tvSocMode);
        rvBlogPost = rootView.findViewById(R.id.rvBlogPost);
        rvSocial = rootView.findViewById(R.id.rvSocial);

        // The video recycler gets its preload layout manager and one-by-one snap helper on every
        // view creation, whatever the mode, unlike the second recycler, which is set up only in
        // the photo and blog branches.
        PreloadLinearLayoutManager layoutManager = new PreloadLinearLayoutManager(getActivity());
        rvSocial.setLayoutManager(layoutManager);
        SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
        snapHelper.attachToRecyclerView(rvSocial);

        insertList();

        tvSocMode.setOnClickListener(this);
    }

    /**
     * Reads the mode on each view creation; it stays stored, so returning to the page shows the
     * same feed.
     */
    private void insertList() {
        SharedPref sharedPref = SharedPref.getInstance(getActivity());
        String viewMode = sharedPref.getValue("social_from");
        // All mode checks ignore case, so a stored "PHOTO" is shown as PHOTO and takes the photo
        // branch. "deFault" in any case is shown as "Video" and matches none of the branches
        // below, so it falls to the final else and shows the video feed.
        if ("deFault".equalsIgnoreCase(viewMode)) {
            tvSocMode.setText("Video");
        } else {
            tvSocMode.setText(viewMode);
        }
        if ("video".equalsIgnoreCase(viewMode)) {
            rvSocial.setVisibility(View.VISIBLE);
            rvBlogPost.setVisibility(View.GONE);
            prepareVideoList();
        } else if ("photo".equalsIgnoreCase(viewMode)) {
            // The photo and blog branches are identical except for which list they prepare; both
            // show the second recycler and hide the video one.
            rvBlogPost.setLayoutManager(new LinearLayoutManager(mContext));
            SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
            snapHelper.attachToRecyclerView(rvBlogPost);
            rvSocial.setVisibility(View.GONE);
            rvBlogPost.setVisibility(View.VISIBLE);
            preparePhotoList();
        } else if ("blog".equalsIgnoreCase(viewMode)) {
            rvBlogPost.setLayoutManager(new LinearLayoutManager(mContext));
            SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
            snapHelper.attachToRecyclerView(rvBlogPost);
            rvSocial.setVisibility(View.GONE);
            rvBlogPost.setVisibility(View.VISIBLE);
            prepareBlogList();
        } else {
            rvSocial.setVisibility(View.VISIBLE);
            rvBlogPost.setVisibility(View.GONE);
            prepareVideoList();
        }
    }

    /**
     * Callback from the home interface; the passed data is ignored here.
     */
    @Override
    public void fragmentData(String data) {

    }

    /**
     * Builds ten entries from five posts, with each post appearing twice, at positions i and i+5,
     * then requests playback for the first load of this view.
     */
    private void prepareVideoList() {
        List<ModelDummyPost> dummyList = new ArrayList<>();
        ModelDummyPost post = new ModelDummyPost();
        post.setId(1);
        post.setUserHandle("3");
        post.setTitle("Do you think the concept of marriage will no longer exist in the future?");
        post.setCoverUrl("https://media.example/uploads/aud_1080/images/366431836.jpg");
        post.setUrl("https://media.example/transcoder/aud_1080/videos/0762RI1PhfkQKvqhKRDp/0762RI1PhfkQKvqhKRDp.mp4");
        ModelDummyPost post1 = new ModelDummyPost();
        post1.setId(2);
        post1.setUserHandle("3");
        post1.setTitle("If my future husband doesn't cook food as good as my mother should I scold him?");
        post1.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post1.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        ModelDummyPost post2 = new ModelDummyPost();
        post2.setId(3);
        post2.setUserHandle("3");
        post2.setTitle("Give your opinion about the Ayodhya temple controversy.");
        post2.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post2.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        ModelDummyPost post3 = new ModelDummyPost();
        post3.setId(4);
        post3.setUserHandle("3");
        post3.setTitle("When did kama founders find sex offensive to Indian traditions");
        post3.setCoverUrl("https://media.example/uploads/aud_1080/images/366431836.jpg");
        post3.setUrl("https://media.example/transcoder/aud_1080/videos/0762RI1PhfkQKvqhKRDp/0762RI1PhfkQKvqhKRDp.mp4");
        ModelDummyPost post4 = new ModelDummyPost();
        post4.setId(5);
        post4.setUserHandle("3");
        post4.setTitle("When did you last cry in front of someone?");
        post4.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post4.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        dummyList.add(post);
        dummyList.add(post1);
        dummyList.add(post2);
        dummyList.add(post3);
        dummyList.add(post4);
        dummyList.add(post);
        dummyList.add(post1);
        dummyList.add(post2);
        dummyList.add(post3);
        dummyList.add(post4);
        // Playback is started only on the first video load of each fragment view; later loads
        // keep the list without asking it to play.
        if (firstTime) {
            // Posting queues the call behind the current main-thread work, so it runs after
            // onCreateView has returned rather than while the view is still being built.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rvSocial.playVideo(false);
                }
            });
            // Cleared right away rather than inside the runnable, so a second call before the
            // runnable runs does not queue another playback request.
            firstTime = false;
        }
    }

    /**
     * Static and returns a ten-element list built from five posts. Index 0 and index 5 hold the
     * same object, as do 1 and 6 and so on, so changing one entry also changes its repeat five
     * places later.
     */
    public static List<ModelDummyPost> preparePhotoList() {
        List<ModelDummyPost> dummyList = new ArrayList<>();
        ModelDummyPost post = new ModelDummyPost();
        post.setId(1);
        post.setUserHandle("3");
        post.setTitle("Do you think the concept of marriage will no longer exist in the future?");
        post.setCoverUrl("https://media.example/uploads/aud_1080/images/366431836.jpg");
        post.setUrl("https://media.example/transcoder/aud_1080/videos/0762RI1PhfkQKvqhKRDp/0762RI1PhfkQKvqhKRDp.mp4");
        ModelDummyPost post1 = new ModelDummyPost();
        post1.setId(2);
        post1.setUserHandle("3");
        post1.setTitle("If my future husband doesn't cook food as good as my mother should I scold him?");
        post1.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post1.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        ModelDummyPost post2 = new ModelDummyPost();
        post2.setId(3);
        post2.setUserHandle("3");
        post2.setTitle("Give your opinion about the Ayodhya temple controversy.");
        post2.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post2.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        ModelDummyPost post3 = new ModelDummyPost();
        post3.setId(4);
        post3.setUserHandle("3");
        post3.setTitle("When did kama founders find sex offensive to Indian traditions");
        post3.setCoverUrl("https://media.example/uploads/aud_1080/images/366431836.jpg");
        post3.setUrl("https://media.example/transcoder/aud_1080/videos/0762RI1PhfkQKvqhKRDp/0762RI1PhfkQKvqhKRDp.mp4");
        ModelDummyPost post4 = new ModelDummyPost();
        post4.setId(5);
        post4.setUserHandle("3");
        post4.setTitle("When did you last cry in front of someone?");
        post4.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post4.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        dummyList.add(post);
        dummyList.add(post1);
        dummyList.add(post2);
        dummyList.add(post3);
        dummyList.add(post4);
        dummyList.add(post);
        dummyList.add(post1);
        dummyList.add(post2);
        dummyList.add(post3);
        dummyList.add(post4);
        return dummyList;
    }

    /**
     * The first three posts get only a title and cover image, with no video URL, while the last
     * two also get a video URL; the list repeats them in the same 0–4, 0–4 order.
     */
    private void prepareBlogList() {
        List<ModelDummyPost> dummyList = new ArrayList<>();
        ModelDummyPost post = new ModelDummyPost();
        post.setId(1);
        post.setUserHandle("3");
        post.setTitle("Do you think the concept of marriage will no longer exist in the future?");
        post.setCoverUrl("https://media.example/uploads/aud_1080/images/366431836.jpg");
        ModelDummyPost post1 = new ModelDummyPost();
        post1.setId(2);
        post1.setUserHandle("3");
        post1.setTitle("If my future husband doesn't cook food as good as my mother should I scold him?");
        post1.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        ModelDummyPost post2 = new ModelDummyPost();
        post2.setId(3);
        post2.setUserHandle("3");
        post2.setTitle("Give your opinion about the Ayodhya temple controversy.");
        post2.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        ModelDummyPost post3 = new ModelDummyPost();
        post3.setId(4);
        post3.setUserHandle("3");
        post3.setTitle("When did kama founders find sex offensive to Indian traditions");
        post3.setCoverUrl("https://media.example/uploads/aud_1080/images/366431836.jpg");
        post3.setUrl("https://media.example/transcoder/aud_1080/videos/0762RI1PhfkQKvqhKRDp/0762RI1PhfkQKvqhKRDp.mp4");
        ModelDummyPost post4 = new ModelDummyPost();
        post4.setId(5);
        post4.setUserHandle("3");
        post4.setTitle("When did you last cry in front of someone?");
        post4.setCoverUrl("https://homepages.cae.wisc.edu/~ece533/images/peppers.png");
        post4.setUrl("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
        dummyList.add(post);
        dummyList.add(post1);
        dummyList.add(post2);
        dummyList.add(post3);
        dummyList.add(post4);
        dummyList.add(post);
        dummyList.add(post1);
        dummyList.add(post2);
        dummyList.add(post3);
        dummyList.add(post4);
    }

    /**
     * Only the mode label is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSocMode) {
            replaceFragment(new FragmentSocialMode());
        }
    }

    /**
     * Glide.with(this) ties the returned request manager to this fragment's lifecycle, and the
     * default options it sets are empty.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions();
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view where findViewById found no rvSocial, so teardown does not
        // throw.
        if (rvSocial != null) {
            rvSocial.releasePlayer();
        }
        super.onDestroyView();

    }

    private void replaceFragment(Fragment fragment) {
        // The class name serves as both transaction tag and back-stack name, so each fragment
        // class has at most one entry that this method looks for.
        final String tag = fragment.getClass().getName();

        FragmentManager fragmentManager = getFragmentManager();
        // With flags 0, every back-stack state above the entry named tag is popped but that entry
        // stays on top, and the call returns true only if such an entry existed.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(tag, 0);

        // A new transaction is committed only when nothing was popped and no fragment with this
        // tag is already in the manager; opening the mode page again while its entry exists just
        // pops back to it instead of stacking a duplicate.
        if (!fragmentPopped && fragmentManager.findFragmentByTag(tag) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Recording the tag as the back-stack name is what lets a later
            // popBackStackImmediate(tag, 0) find this entry.
            ft.addToBackStack(tag);
            ft.commit();
        }
    }
}
