/*
 * Shows the chat screen. It styles the bottom navigation bar it inherits and marks the chat item
 * as checked. A logged-in user then gets the user-list fragment, which is passed the optional
 * "direct" extra. Otherwise a login bottom sheet opens. Fragments go in through a replace that is
 * tagged and named by class, and a back press with one entry left opens the home website screen
 * instead of emptying the container.
 */
package com.nortavan.ui.msgng;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.msgng.frag.FragUserList;
import com.nortavan.utils.widgets.BottomNavigationBehavior;

public class ChatActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_chat);
        Menu menu = bottom_navigation.getMenu();
        ((CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams()).setBehavior(new BottomNavigationBehavior());
        bottom_navigation.setBackground(ContextCompat.getDrawable(this,R.color.white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        menu.findItem(R.id.menu_chat).setChecked(true);
        manageHomeIcon(mode);
        if (isLoggedIn()) {
            // With no "direct" extra the fragment gets an empty string rather than null.
            if (getIntent().hasExtra("direct"))
                replaceFragment(new FragUserList(bottom_navigation, getIntent().getStringExtra("direct")));
            else
                replaceFragment(new FragUserList(bottom_navigation, ""));

        } else {
            bottomSheetLoginDialog.show(getSupportFragmentManager(), "chat");
        }
    }

    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Flag 0 pops only the entries above the newest one named after this class, leaving it on
        // top. It returns true when such an entry existed, and then nothing new is added.
        boolean fragmentPopped = supportFragmentManager.popBackStackImmediate(backStateName, 0);

        // A fragment already tagged with this class name also blocks a second instance of the same
        // class.
        if (!fragmentPopped && supportFragmentManager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.frameHome, fragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the first fragment remains; popping it would leave frameHome
        // blank, so the app moves to the home website activity and this one finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            startActivity(new Intent(this, ActivityHomeWebsite.class));
            // Zero for both animation resources switches off the activity transition.
            overridePendingTransition(0, 0);
            finish();
        } else {
            overridePendingTransition(0, 0);
            super.onBackPressed();
        }
    }
}
