/*
 * Hosts the logged-in user's profile screen. Every resume sets up the shared bottom navigation and
 * drawer from the base activity, shows the main profile fragment in the profile frame, and
 * schedules a credential check two seconds later. Fragments register callbacks through the setters
 * (profile details, file-name text, comment counts), and the activity forwards data to the
 * listener that registered last. postDetails needs setPublishPosts to have run first, because it
 * forwards to interfaceProfile without a null check. Pressing back on the last back-stack entry
 * leaves for the website home activity.
 */
package com.nortavan.ui.userprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelPostComment;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.userprofile.fragPro.FragmentMainProfile;
import com.nortavan.ui.userprofile.fragPro.FragmentUserProfile;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.widgets.BottomNavigationBehavior;

import java.util.ArrayList;

public class ActivityMainUserProfile extends ActivityBase implements InterfaceProfile, FragmentUserProfile.FileName {
    public AmazonCredentialProviderLocal amazonCredentialProviderLocal;
    private Context mContext;
    public InterfaceProfile interfaceProfile;
    FragmentMainProfile fragmentMainProfile;
    public ModelLoggedProfile modelLoggedProfile;
    FragmentTransaction ft;
    Bundle savedInstanceState;
    TextViewEn textViewEn;
    ArrayList<ModelLoggedProfile.publishPost> publishPosts;
    public CommentCount commentCount;
    public Handler handler = new Handler();
    /**
     * Runs once for each post. onResume posts it again every time it runs, and onDestroy removes
     * any pending run.
     */
    Runnable mTask = new Runnable() {
        @Override
        public void run() {


            // The provider is only reinitialised once the token has expired; a valid token leaves
            // it untouched here.
            if (!amazonCredentialProviderLocal.isTokenValid()) {
                amazonCredentialProviderLocal.initializeAmazonCredentialProvider();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_main_user_profile);
        this.savedInstanceState = savedInstanceState;
        // The review dialog opens only when the extra is present and also true. A false value does
        // nothing.
        if (getIntent().hasExtra("should_show_review_dialog")) {
            if (getIntent().getBooleanExtra("should_show_review_dialog", false)) {
                showReview();
            }
        }
    }

    public interface comment {

        void CommentData(ModelPostComment modelPostComment);
    }

    public interface TextViewEn {
        void setT(String s1, String s2);
    }


    /**
     * The fragment's class name serves as both its transaction tag and its back-stack name.
     * popBackStackImmediate with flags 0 pops the entries above that name and leaves it on top. A
     * new replace is committed only when nothing was popped and no fragment with that tag is
     * already attached.
     */
    private void replaceFragment(Fragment frag) {
        String tag_ = frag.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(tag_, 0);
        if (getIntent().hasExtra("is_cover_noti")) {
            Bundle bundle = new Bundle();
            // Prefixing with an empty string turns a missing value into the text "null" instead of
            // a null argument.
            bundle.putString("is_cover_noti", "" + getIntent().getStringExtra("is_cover_noti"));
            frag.setArguments(bundle);
        }
        if (!fragmentPopped && manager.findFragmentByTag(tag_) == null) {
            ft = manager.beginTransaction();
            ft.replace(R.id.frameProfile, frag, tag_);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(tag_);
            ft.commit();
        }
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the main profile fragment is left. Rather than popping the frame
        // empty, the app opens the home website screen with no animation and closes this activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            startActivity(new Intent(this, ActivityHomeWebsite.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public interface CommentCount {
        void commentCount(String count, String isLiked);
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {

        // A null profile is ignored, so no listener call or header update happens.
        if (modelLoggedProfile != null) {
            interfaceProfile.postDetails(modelLoggedProfile);
            this.modelLoggedProfile = modelLoggedProfile;
            // Keeps a copy in the inherited field so the base activity can read the same profile.
            tempUserDetails = this.modelLoggedProfile;
            try {
                // The drawer picture comes from the first user-detail entry. Any failure while
                // loading it is printed and skipped, so the name and category still update.
                Glide.with(this)
                        .load(modelLoggedProfile.getUserDetail().get(0).getUc_pic())
                        .into(drawerUserImage);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The drawer name comes from the stored session, not from the profile just received.
            tvUserName.setText(pref.getUser("user_session").getUserData().getUser_name());
            // For example, a sub-category "Vocal" with category "Music" is shown as "Vocal
            // (Music)".
            tvCategory.setText(modelLoggedProfile.getSub_catname() + " (" + modelLoggedProfile.getUserDetail().get(0).getCategory_name() + ")");
        }


    }

    public void setPublishPosts(InterfaceProfile interfaceProfile) {

        this.interfaceProfile = interfaceProfile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending credential check so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setFileName(String s, String status) {
        // With no registered listener, the file name and status are dropped.
        if (textViewEn != null)
            textViewEn.setT(s, status);
    }

    public void setTextFile(TextViewEn textViewEn) {
        this.textViewEn = textViewEn;
    }

    public void setComment(CommentCount commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Request 1234 returns the updated post, serialized under "result". Its comment count
            // and liked flag are passed on as strings. If the cast fails or no comment listener is
            // set, the exception is printed and nothing is updated.
            if (requestCode == 1234) {
                try {
                    ModelLoggedProfile.publishPost publishPosts = (ModelLoggedProfile.publishPost) data.getSerializableExtra("result");
                    commentCount.commentCount(publishPosts.getComments_count() + "", publishPosts.getIsliked() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        // The list is recreated empty on every resume.
        publishPosts = new ArrayList<>();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams();
        layoutParams.setBehavior(new BottomNavigationBehavior());
        Menu menu = bottom_navigation.getMenu();
        bottom_navigation.setBackground(ContextCompat.getDrawable(this, R.color.white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        menu.findItem(R.id.navigation_profile).setChecked(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // After recreation the fragment manager already holds the fragment, so it is looked up by
        // tag. Otherwise a new one is built around the bottom navigation.
        fragmentMainProfile = (savedInstanceState != null) ? (FragmentMainProfile) getSupportFragmentManager().findFragmentByTag(FragmentMainProfile.class.getCanonicalName()) : new FragmentMainProfile(bottom_navigation);
        manageHomeIcon(mode);
        // A fresh provider is created on each resume, before the delayed task reads it.
        amazonCredentialProviderLocal = new AmazonCredentialProviderLocal(mContext);
        replaceFragment(fragmentMainProfile);
        // 2 * 1000 gives a delay of 2000 ms.
        handler.postDelayed(mTask, (2 * 1000));

    }









    /**
     * Repeats the whole resume setup, including a new provider and another posted credential
     * check.
     */
    public void selfResume() {
        onResume();

    }
    public boolean isExpressUser(){
        return isExpress();
    }
}
