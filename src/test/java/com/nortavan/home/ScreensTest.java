/*
 * Drives the genre slider, dashboard, settings and web page screens under Robolectric against the
 * seeded server database. Each test logs in through openHome and then builds each following screen
 * from the Intent the previous one started, so a tap must start an activity before the next build.
 * waitFor polls until a progress bar hides or data arrives, and laidOut forces a layout so
 * RecyclerView rows exist before their texts are read. Server rows inserted before login are what
 * the screens later show. Settings changes are checked both in the server's users table and in the
 * stored preferences.
 */
package com.nortavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.ActivityResetPassword;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.commonscreen.ActivityGlobal;
import com.nortavan.ui.dashboard.ActivityDashboard;
import com.nortavan.ui.editprofile.ActivityEditProfile;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.privacy.PrivacyPolicy;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.setting.ActivitySetting;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The genre slider, dashboard, settings and web page screens. */
public class ScreensTest extends HomeBase {

    /**
     * Clicking the tile must start ActivityGlobal before next(home) can hand over its Intent. The
     * null check keeps the wait from failing while pBar is absent, and the method returns once
     * loading has hidden pBar.
     */
    private ActivityGlobal openGenre(ActivityHomeWebsite home, View tile) {
        tile.performClick();
        ActivityGlobal genre = Robolectric.buildActivity(ActivityGlobal.class, next(home)).setup().get();
        waitFor(() -> genre.findViewById(R.id.pBar) != null && genre.findViewById(R.id.pBar).getVisibility() == View.GONE);
        return genre;
    }

    @Test
    public void genreShowsItsVideosAndSubGenres() {
        // The inserted video is expected once in the Top 10 row, once in New Releases and once in
        // the Trap row. That is why it appears three times in the flattened title list below. The
        // insert comes before login so the screens' fetches include it.
        server.db.insert("videos", Db.map("user_id", "12", "title", "Trap Night", "mode_id", "1", "genre_id", "hg1",
                "sub_genre_id", "ug1", "views", "10", "created", "1702000000"));
        ActivityHomeWebsite home = openHome("theo@home.example");
        // Laying out the genre carousel creates its rows, so child 0 is the first genre tile.
        RecyclerView genres = laidOut(home, R.id.rvGenre);
        assertEquals("Hip-Hop", texts(genres.getChildAt(0), R.id.tvName).get(0));
        ActivityGlobal hipHop = openGenre(home, genres.getChildAt(0));
        assertEquals("Hip-Hop", text(hipHop, R.id.tvHeader));
        RecyclerView rows = laidOut(hipHop, R.id.rvSlider);
        // texts walks the laid-out rows in order and flattens the titles of every nested list. The
        // tvFTittle list below therefore reads Top 10's two titles, then New Releases' two titles,
        // then Trap's one.
        assertEquals(List.of("Top 10", "New Releases", "Trap"), texts(rows, R.id.tvTittle));
        // Hana's private demo stays out of the genre.
        assertEquals(List.of("Midnight Drive", "Trap Night", "Trap Night", "Midnight Drive", "Trap Night"), texts(rows, R.id.tvFTittle));

        // Changing ActivityBase.mode before a second login makes the home load another mode's
        // sliders. Here the genre is reached through a tile inside a slider rather than through
        // the genre carousel.
        ActivityBase.mode = "7";
        home = openHome("theo@home.example");
        // inRowWith finds the slider row whose title reads Top Games and returns that row's nested
        // list. The list is laid out again so that its tiles exist before the Racing tile's image
        // is clicked.
        RecyclerView topGames = (RecyclerView) inRowWith(laidOut(home, R.id.rvHomeSliders), R.id.tvTittle, "Top Games", R.id.rvChildItems);
        ActivityGlobal racing = openGenre(home, inRowWith(laidOut(topGames, R.id.rvChildItems), R.id.tvFTittle, "Racing", R.id.image));
        rows = laidOut(racing, R.id.rvSlider);
        assertEquals(List.of("Top 10", "New Releases", "Rally"), texts(rows, R.id.tvTittle));
        // The see-all button of the Rally row starts ActivitySearch.
        inRowWith(rows, R.id.tvTittle, "Rally", R.id.sellAllReleaseVid).performClick();
        Intent seeAll = next(racing);
        assertEquals(ActivitySearch.class.getName(), seeAll.getComponent().getClassName());
        // The user_id extra joins the row title and two ids with bars, exactly as the expected
        // string shows, and genere_level is passed as a separate extra.
        assertEquals("Rally|genre_hg8|hg6", seeAll.getStringExtra("user_id"));
        assertEquals("2", seeAll.getStringExtra("genere_level"));
    }

    @Test
    public void dashboardCountsTheUsersVideos() {
        // The dashboard is reached from the profile screen's drawer, so openProfile first waits
        // for the profile model to load before the item is tapped.
        ActivityMainUserProfile profile = openProfile(openHome("hana@home.example"));
        tapDrawer(profile, "Dashboard");
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class, next(profile)).setup().get();
        waitFor(() -> dashboard.findViewById(R.id.pBar).getVisibility() == View.GONE);
        // Hana's four videos (the private one too): 1200 + 800 + 650 + 5000 views, $12.50 + $7.50 + $1.00.
        assertEquals("4", text(dashboard, R.id.tvUploadedVideoCount));
        assertEquals("7650", text(dashboard, R.id.tvAdsCount));
        assertEquals("$21.00", text(dashboard, R.id.tvMoney));
        // The average is the total money divided by the video count: $21.00 / 4 = $5.25.
        assertEquals("$5.25", text(dashboard, R.id.tvAVGMoney));
    }

    @Test
    public void settingsSwitchesAndLinks() {
        ActivityMainUserProfile profile = openProfile(openHome("hana@home.example"));
        tapDrawer(profile, "Settings");
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class, next(profile)).setup().get();
        CompoundButton notifications = settings.findViewById(R.id.swButtonNotification);
        notifications.setChecked(true);
        // Each switch change sends a request and then shows a toast. Waiting for the toast text
        // ensures the request finished before the users row with id 11 is read.
        waitFor(() -> "Notifications turned on".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.db.find("users", "id", "11").get("notification_status"));
        notifications.setChecked(false);
        waitFor(() -> "Notifications turned off".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.db.find("users", "id", "11").get("notification_status"));
        // The stored preference follows the last switch state, so it reads false after the switch
        // is turned off.
        assertTrue(!pref().getBooleanValue("notification_status"));

        settings.findViewById(R.id.swDayNight).performClick();
        // Idling the main looper for a second runs the work the switch posted before the
        // preference and the default night mode are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pref().getBooleanValue("dark_mode_status"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        resetNightModeWithoutRecreating();

        settings.findViewById(R.id.llEditProfile).performClick();
        Intent edit = next(settings);
        assertEquals(ActivityEditProfile.class.getName(), edit.getComponent().getClassName());
        // The edit profile Intent carries the loaded user's details as a serializable extra under
        // list_data.
        assertEquals("Hana Mori", ((ModelLoggedProfile.UserDetail) edit.getSerializableExtra("list_data")).getUser_name());
        settings.findViewById(R.id.llResetPass).performClick();
        assertEquals(ActivityResetPassword.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.llTerms).performClick();
        Intent terms = next(settings);
        assertEquals("https://streamsite.example//terms-and-privacy", terms.getStringExtra("URL"));
        settings.findViewById(R.id.llPolicy).performClick();
        assertEquals("https://streamsite.example//policies", next(settings).getStringExtra("URL"));

        // Building PrivacyPolicy from the captured terms Intent checks that the page loads that
        // URL in its WebView. The URL is read back through the shadow's last loaded URL.
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, terms).setup().get();
        assertEquals(PrivacyPolicy.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://streamsite.example//terms-and-privacy", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Later tests start in the default mode; applying it would recreate this test's screens. */
    private static void resetNightModeWithoutRecreating() {
        // The private static field is written directly instead of through setDefaultNightMode, so
        // the current activities are not recreated. If the field can't be found or set, the error
        // is rethrown as IllegalStateException and the test fails.
        try {
            java.lang.reflect.Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            mode.setAccessible(true);
            mode.setInt(null, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
