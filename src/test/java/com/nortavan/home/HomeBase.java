package com.nortavan.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.model.ModelNavItemList;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Opens the web home as a seeded user (stubs/server/seed/home.json) and reads its screens. */
public abstract class HomeBase extends AppTest {
    /** A 1x1 PNG picture. */
    protected static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438AAAAQBAYDFKhhdAAAAAElFTkSuQmCC");

    @Before
    public void musicMode() {
        // mode is static and outlives a test; tests that switch to another mode get "1" back
        // before the next test.
        ActivityBase.mode = "1";
    }

    /** Logs in and opens the screen the login leads to (the web home). */
    protected ActivityHomeWebsite openHome(String email) {
        // Home is built from the intent the login started, so it gets whatever extras the login
        // passed.
        ActivityHomeWebsite home = Robolectric.buildActivity(ActivityHomeWebsite.class, next(rememberedLogin(email))).setup().get();
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == View.GONE);
        return home;
    }

    /** The profile screen from the bottom navigation, once it has loaded the user's details. */
    protected static ActivityMainUserProfile openProfile(ActivityBase screen) {
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        ActivityMainUserProfile profile = Robolectric.buildActivity(ActivityMainUserProfile.class, next(screen)).setup().get();
        // modelLoggedProfile is set once the user's details have loaded; drawer items and settings
        // depend on it.
        waitFor(() -> profile.modelLoggedProfile != null);
        return profile;
    }

    protected static List<String> drawer(ActivityBase screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.drawerListView)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every drawer item must be a ModelNavItemList, or the cast fails.
            titles.add(((ModelNavItemList) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    protected static void tapDrawer(ActivityBase screen, String title) {
        ListView list = screen.findViewById(R.id.drawerListView);
        // getView builds a fresh row for the title's index. A missing title gives -1, and the call
        // fails.
        list.getAdapter().getView(drawer(screen).indexOf(title), null, list).findViewById(R.id.rl_navitem).performClick();
    }

    protected static RecyclerView laidOut(Activity activity, int id) {
        return laidOut(activity.getWindow().getDecorView(), id);
    }

    /** Lays the list out on a large screen so that its rows exist as children. */
    protected static RecyclerView laidOut(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // An exact 1080x20000 size creates every row of long lists; rows past 20000 px would still
        // be missing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The texts of the views with this id under root, in order (nested lists included). */
    protected static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        // Pre-order: a parent's text comes before its children's, matching top-to-bottom order.
        if (root.getId() == id && root instanceof TextView) {
            list.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            list.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return list;
    }

    /** The view with this id in the first list row whose rowTextId view shows the text. */
    protected static View inRowWith(View root, int rowTextId, String text, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        View own = root.findViewById(rowTextId);
        // A RecyclerView's findViewById would match the first row anywhere in the list, so lists
        // are only descended into, never matched as one row.
        if (!(root instanceof RecyclerView) && own instanceof TextView && text.contentEquals(((TextView) own).getText())) {
            return root.findViewById(id);
        }
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = inRowWith(((ViewGroup) root).getChildAt(i), rowTextId, text, id);
            if (found != null) return found;
        }
        return null;
    }

    protected static Intent next(Activity activity) {
        // Consumes the intent: each call returns the next started one, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
