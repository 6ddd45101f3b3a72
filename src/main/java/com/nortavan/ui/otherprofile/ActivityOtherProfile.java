/*
 * Hosts another user's profile screen: it reads the target user id and a redirect value from the
 * launching intent into static fields, hides the bottom navigation and shows FragmentOtherProfile
 * in the profile frame. Child fragments register themselves through setPublishPosts and
 * setComment. Profile data passed to postDetails is forwarded to the registered listener and
 * cached in modelLoggedProfile. A result for request code 1234 is passed on as comment and like
 * values to the registered CommentCount. getComment fetches one page of a post's comments
 * asynchronously.
 */
package com.nortavan.ui.otherprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelPostComment;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.fragPro.FragmentOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.BottomNavigationBehavior;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for other user profile
 */
public class ActivityOtherProfile extends ActivityBase implements InterfaceOtherUSerProfile {

    /**
     * user id passed in the intent
     */
    public static String userID;

    /**
     * Static like userID, so each launch overwrites the value seen by every reader; null when the
     * "redirect" extra is absent.
     */
    public static String redirectTo;
    private Context mContext;
    public InterfaceOtherUSerProfile interfaceProfile;
    /**
     * Cached copy of the last non-null profile, read later by fragments such as FragmentOtherAbout
     * when they build their views.
     */
    public ModelLoggedProfile modelLoggedProfile;
    ArrayList<ModelLoggedProfile.publishPost> publishPosts;
    TextViewEn textViewEn;
    public ActivityMainUserProfile.CommentCount commentCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_main_user_profile);
        bottom_navigation.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams();
        // Changes the bar's existing CoordinatorLayout params in place, which is why no
        // setLayoutParams call follows.
        p.setBehavior(new BottomNavigationBehavior());
        mContext = this;
        // Read later by FragmentOtherChannel through the static field; null if the launching
        // intent has no "user_id" extra.
        userID = getIntent().getStringExtra("user_id");
        redirectTo = getIntent().getStringExtra("redirect");
        bottom_navigation.getMenu();
        manageHomeIcon(mode);
        replaceFragment(new FragmentOtherProfile());
    }

    /**
     * Tags each fragment with its class name; if an entry with that tag is already on the back
     * stack it is popped back to (flag 0 keeps it), otherwise a new one is added only when no
     * fragment with that tag is attached. The first fragment is itself a back-stack entry.
     */
    private void replaceFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.popBackStackImmediate(fragmentTag, 0) && fm.findFragmentByTag(fragmentTag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frameProfile, fragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(fragmentTag);
            ft.commit();
        }
    }

    public void setPublishPosts(InterfaceOtherUSerProfile interfaceProfile) {
        this.interfaceProfile = interfaceProfile;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // With a single entry the default back action would pop the only fragment and leave an
        // empty frame, so the activity is finished instead.
        if (fm.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public interface CommentCount {

        void commentCount(String commentCount, String likeCount);
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {
        // Null models are ignored; otherwise the listener gets the data first and the cache is
        // updated after.
        if (modelLoggedProfile != null) {
            interfaceProfile.postDetails(modelLoggedProfile);
            this.modelLoggedProfile = modelLoggedProfile;
        }
    }


    public interface TextViewEn {
        void setT(String t);
    }


    /**
     * interface method for comment data
     */
    public interface comment {
        /**
         * Receives the parsed response from getComment.
         */
        void CommentData(ModelPostComment postComment);
    }

    /**
     * method for get comment data of a post
     */
    public void getComment(final comment comment, String postID, int skip, int post_perPage, String userToken) {
        ApiInterface apiinterface = ApiClient.getClient().create(ApiInterface.class);
        // Paging values are sent as strings, e.g. skip 20 and post_perPage 10 become "20" and
        // "10".
        Call<ModelPostComment> responsePostComment = apiinterface.getComment(postID, skip + "", post_perPage + "", userToken, "", localTime);

        responsePostComment.enqueue(new Callback<ModelPostComment>() {
            @Override
            public void onResponse(Call<ModelPostComment> call, Response<ModelPostComment> response) {
                if (response != null) {
                    int res = response.code();
                    // Only a non-null body with status 1 reaches the listener; other statuses,
                    // error bodies and failures never call it.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        comment.CommentData(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelPostComment> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
            }
        });

    }

    /**
     * Stores the listener that onActivityResult reports comment results to.
     */
    public void setComment(ActivityMainUserProfile.CommentCount commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Expects a serialized publishPost under "result"; its comment count and liked flag
            // are forwarded as strings. Any exception while reading or forwarding is caught and
            // printed, so the activity keeps running.
            if (requestCode == 1234) {
                try {
                    ModelLoggedProfile.publishPost publishPost = (ModelLoggedProfile.publishPost) data.getSerializableExtra("result");
                    commentCount.commentCount(publishPost.getComments_count() + "", publishPost.getIsliked() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
