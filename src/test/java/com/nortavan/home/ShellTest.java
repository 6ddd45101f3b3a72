/*
 * Exercises the shell around the web home: the navigation drawer, the bottom navigation bar, the
 * offline banner and rating fallback, and how drawer items and the home tab icon follow the stored
 * session and mode. Most tests log in through openHome and read which activity each tap would
 * start from the shadow's next started Intent. They build that activity only when its contents
 * matter. The session lives in preferences written through pref(). Logout, the guest case and the
 * case table all clear or replace it, and that decides what later screens in the same test see.
 */
package com.nortavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortavan.R;
import com.google.gson.Gson;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelLogin;
import com.nortavan.model.ModelNavItemList;
import com.nortavan.ui.base.BasePresenter;
import com.nortavan.ui.dashboard.ActivityDashboard;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.msgng.ChatActivity;
import com.nortavan.ui.privacy.PrivacyPolicy;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.setting.ActivitySetting;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ShellTest extends HomeBase {

    @Test
    public void drawerShowsUserAndItsItemsOpenTheirScreens() {
        ActivityHomeWebsite home = openHome("hana@home.example");
        // The drawer header shows the seeded user's name and category, and for this account all
        // six items are listed.
        assertEquals("Hana Mori", text(home, R.id.tvUserName));
        assertEquals("Artist (Singer)", text(home, R.id.tvCategory));
        assertEquals(List.of("Invite People", "Monetize Video", "Dashboard", "Settings", "Help", "Logout"), drawer(home));
        tapDrawer(home, "Invite People");
        // Invite People starts a chooser, so the shared text is read from the Intent nested in
        // EXTRA_INTENT. The text joins the user name, two spaces and a sign-up address carrying
        // the user's invite code.
        Intent invite = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hana Mori  https://videosite.example//sign-up?invite=hanamori", invite.getStringExtra(Intent.EXTRA_TEXT));
        tapDrawer(home, "Help");
        // Help opens PrivacyPolicy with the help page address in the URL extra.
        Intent help = next(home);
        assertEquals(PrivacyPolicy.class.getName(), help.getComponent().getClassName());
        assertEquals("https://videosite.example//help", help.getStringExtra("URL"));

        // Settings, Monetize Video and Dashboard carry the details the profile screen loaded.
        ActivityMainUserProfile profile = openProfile(home);
        // Each pair is a drawer title and the activity it must start. When tapped on the profile
        // screen, each Intent must also carry the loaded user detail whose id is 11.
        String[][] items = {{"Settings", ActivitySetting.class.getName()}, {"Monetize Video", ActivityUploadChannelVideo.class.getName()},
                {"Dashboard", ActivityDashboard.class.getName()}};
        for (String[] item : items) {
            tapDrawer(profile, item[0]);
            Intent opened = next(profile);
            assertEquals(item[1], opened.getComponent().getClassName());
            assertEquals("11", ((ModelLoggedProfile.UserDetail) opened.getSerializableExtra("list_data")).getUser_id());
        }
        tapDrawer(profile, "Logout");
        // Logout starts the login screen, finishes the profile screen and clears both the stored
        // session and the is_login flag.
        assertEquals(ActivityLogin.class.getName(), next(profile).getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertNull(pref().getUser("user_session"));
        assertFalse(pref().getBooleanValue("is_login"));
    }

    @Test
    public void bottomNavigationOpensScreensAndAsksLoggedOutUserToLogIn() {
        ActivityHomeWebsite home = openHome("hana@home.example");
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        // Each tab id is paired with the activity it starts. Selecting a tab on home is checked
        // through the next started Intent.
        Object[][] tabs = {{R.id.menu_discover, ActivitySearch.class}, {R.id.menu_collection, ActivityFavorite.class},
                {R.id.menu_chat, ChatActivity.class}, {R.id.navigation_profile, ActivityMainUserProfile.class}};
        for (Object[] tab : tabs) {
            nav.setSelectedItemId((Integer) tab[0]);
            assertEquals(((Class<?>) tab[1]).getName(), next(home).getComponent().getClassName());
        }
        // Selecting the home tab from another screen starts ActivityHomeWebsite.
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((BottomNavigationView) search.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_home);
        assertEquals(ActivityHomeWebsite.class.getName(), next(search).getComponent().getClassName());

        pref().clearPreferences("is_login");
        // With is_login cleared, the home is built with no logged-in user, as a guest.
        ActivityHomeWebsite guest = Robolectric.buildActivity(ActivityHomeWebsite.class).setup().get();
        // A guest browses the home, but chat and profile ask to log in first.
        waitFor(() -> laidOut(guest, R.id.rvHomeSliders).getChildCount() == 4);
        BottomNavigationView guestNav = guest.findViewById(R.id.bottom_navigation);
        guestNav.setSelectedItemId(R.id.menu_chat);
        // As a guest, selecting chat adds a fragment tagged chat instead of starting ChatActivity.
        // The fragment is removed at once with commitNow so that the next wait sees only the
        // profile tab's fragment tagged base.
        waitFor(() -> guest.getSupportFragmentManager().findFragmentByTag("chat") != null);
        guest.getSupportFragmentManager().beginTransaction().remove(guest.getSupportFragmentManager().findFragmentByTag("chat")).commitNow();
        guestNav.setSelectedItemId(R.id.navigation_profile);
        waitFor(() -> guest.getSupportFragmentManager().findFragmentByTag("base") != null);
        // Neither tab started an activity for the guest, so no next Intent exists.
        assertNull(next(guest));
    }

    @Test
    public void offlineShowsBannerAndFailedReviewFlowShowsRatingDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info before home is built makes the noInternet view visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityHomeWebsite home = Robolectric.buildActivity(ActivityHomeWebsite.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noInternet).getVisibility());

        // No Play Store here: the review service can't be bound, so the app's own rating dialog shows.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        home.showReview();
        // The dialog can appear only after posted work runs, so the wait polls until it is showing
        // before its message view is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.rate_app_message), message.getText().toString());
    }

    @Test
    public void drawerItemsFollowSignUpTypeAndAccessLevelAndHomeIconFollowsMode() {
        // Each case gives a sign-up type, an access level and the expected comma-joined drawer
        // titles. Standard with a capital S at level 2 still gives the full list. Level 4, visitor
        // and express each drop Monetize Video and Dashboard.
        String[][] cases = {{"standard", "1", "Invite People,Monetize Video,Dashboard,Settings,Help,Logout"},
                {"Standard", "2", "Invite People,Monetize Video,Dashboard,Settings,Help,Logout"},
                {"standard", "4", "Invite People,Settings,Help,Logout"},
                {"visitor", "1", "Invite People,Settings,Help,Logout"}, {"express", "1", "Invite People,Settings,Help,Logout"}};
        for (String[] c : cases) {
            // A session is parsed from JSON with Gson and stored together with is_login.
            // addNavItems is then called directly with the case's access level, and its callback
            // collects the titles.
            pref().setUser("user_session", new Gson().fromJson("{\"status\":\"1\",\"userData\":{\"token\":\"t\",\"user_login_id\":\"9\","
                    + "\"sigup_acc_type\":\"" + c[0] + "\",\"user_accesslevel\":\"" + c[1] + "\"}}", ModelLogin.class));
            pref().setBooleanValue("is_login", true);
            List<String> titles = new ArrayList<>();
            new BasePresenter(RuntimeEnvironment.getApplication(), items -> {
                for (ModelNavItemList item : items) titles.add(item.getTitle());
            }).addNavItems(null, c[1]);
            // The message names the sign-up type and level, so a failure shows which case broke.
            assertEquals(c[0] + "/" + c[1], c[2], String.join(",", titles));
        }

        ActivityHomeWebsite home = Robolectric.buildActivity(ActivityHomeWebsite.class).setup().get();
        android.view.MenuItem homeTab = ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.menu_home);
        Object[][] icons = {{"1", R.drawable.vector_music}, {"2", R.drawable.vector_movies}, {"3", R.drawable.vector_television},
                {"7", R.drawable.gaming_thumb}, {"4", R.drawable.vector_become_a_fan}, {"8", R.drawable.vector_music}};
        for (Object[] icon : icons) {
            // manageHomeIcon sets the home tab icon for a mode, and the drawable shadow's source
            // resource id shows which icon was used. Mode 8 is expected to show the same icon as
            // mode 1.
            home.manageHomeIcon((String) icon[0]);
            assertEquals("mode " + icon[0], icon[1], shadowOf(homeTab.getIcon()).getCreatedFromResId());
        }
    }
}
