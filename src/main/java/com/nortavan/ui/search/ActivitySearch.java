package com.nortavan.ui.search;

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
import com.nortavan.ui.search.fragsearch.FragmentGloble;
import com.nortavan.ui.search.fragsearch.FragmentSearchHome;
import com.nortavan.ui.search.fragsearch.FragmentSearchResult;
import com.nortavan.utils.widgets.BottomNavigationBehavior;

/**
 * The "discover" screen; its fragments replace each other in R.id.frameHome. Opened with a
 * "mode_text" extra it starts on FragmentGloble for that list: "user_id" is the user or the
 * packed slider selector, "icon_type" where its back arrow leads and "genere_level" the slider
 * level. The profile's "see all" fans (mode_text "fan") opens the people results instead, tagged
 * with "from_activity". Opened from the bottom navigation, without extras, it starts on the search home.
 */
public class ActivitySearch extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_search);
        Menu menu = bottom_navigation.getMenu();
        ((CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams()).setBehavior(new BottomNavigationBehavior());
        bottom_navigation.setBackground(ContextCompat.getDrawable(this, R.color.white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        menu.findItem(R.id.menu_discover).setChecked(true);
        manageHomeIcon(mode);
        Intent intent = getIntent();
        // The literal comes first, so an absent extra is safe. "fan" is checked before the general
        // mode_text branch, which would catch it too.
        if ("fan".equals(intent.getStringExtra("mode_text"))) {
            replaceFragment(new FragmentSearchResult(intent.getStringExtra("from_activity"), "fan"));
        } else if (intent.hasExtra("mode_text")) {
            String level = intent.getStringExtra("genere_level");
            // Concatenation passes the text "null" when "user_id" is absent.
            replaceFragment(new FragmentGloble(intent.getStringExtra("mode_text"), "" + intent.getStringExtra("user_id"),
                    intent.getIntExtra("icon_type", 0), level == null ? "" : level));
        } else {
            replaceFragment(new FragmentSearchHome());
        }
    }

    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // If an entry with this name is on the back stack, it pops back to it and adds nothing.
        // Otherwise the fragment is added only when no fragment already carries that tag.
        if (!manager.popBackStackImmediate(backStateName, 0) && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Named and tagged by class, so the same fragment class is never stacked twice.
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Back on the first screen closes the search. Opened from the bottom navigation, which
     * finished the previous tab, it returns to the home screen instead.
     */
    @Override
    public void onBackPressed() {
        // The first fragment is on the back stack itself, so one entry means the first screen.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (!getIntent().hasExtra("mode_text")) {
                startActivity(new Intent(this, ActivityHomeWebsite.class));
            }
            finish();
            // Closes without an exit animation.
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
        }
    }
}
