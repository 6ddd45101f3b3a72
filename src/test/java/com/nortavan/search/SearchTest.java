/*
 * Robolectric tests that drive ActivitySearch against the stub server's database and compare the
 * texts its lists show. Each test first calls users() to empty the users and videos tables and add
 * three accounts, which sets the ann and bob fields that video() needs as owners, and then seeds
 * videos and logs in. The screen is reached either through discover(), which goes through the
 * bottom navigation and waits for the search home to fill, or through open(), which builds it from
 * the extras a link would send. rows() lays a list out in full and reads its texts, submit() fires
 * the keyboard's search action, and waitFor polls until the asynchronous server replies have been
 * applied.
 */
package com.nortavan.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses server, addUser, login, waitFor, text and shown inherited from AppTest.
 */
public class SearchTest extends AppTest {
    /**
     * Set by users(); reading them before users() runs, as in video(ann, ...), throws a
     * NullPointerException.
     */
    private Map<String, Object> ann, bob;

    /** Users and videos of the test's own (the seeded ones are dropped). */
    private void users() {
        // Both tables are emptied so the lists hold only the rows each test adds, which lets the
        // assertions compare whole lists in exact order.
        server.db.table("users").clear();
        server.db.table("videos").clear();
        ann = addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        bob = addUser("bob@example.com", "secret123", "Bob Ray", "bob");
        // The third account is not kept in a field, but its name and handle are what "roc", "rock"
        // and "ro" match in the people results, and it is the third fan.
        addUser("rocky@example.com", "secret123", "Rocky Hill", "rocky");
    }

    /**
     * Inserts a video with genre 5 and status 7, unlike the status 6 row in the discover test;
     * created and views are stored as strings, and the returned row carries the id used for intent
     * checks.
     */
    private Map<String, Object> video(Map<String, Object> owner, String title, String mode, long created, int views) {
        return server.db.insert("videos", Db.map("user_id", owner.get("id"), "title", title, "mode_id", mode,
                "genre_id", "5", "status", "7", "created", String.valueOf(created), "views", String.valueOf(views)));
    }

    private void loginAnn() {
        ActivityLogin login = login("ann@example.com", "secret123");
        // Login starts its next screen asynchronously; that intent is then taken off the
        // started-activity queue so a later getNextStartedActivity returns the intent under test
        // instead.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    /** Logs ann in and opens discover from a screen's bottom navigation (the collection's). */
    private ActivitySearch discover() {
        loginAnn();
        // Selecting the discover item only records an ActivitySearch intent, which is then built
        // by hand so its extras reach the screen.
        ActivityFavorite home = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_discover);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, next).setup().get();
        // The home list fills only after the server reply, so callers get a screen whose sections
        // are already shown.
        waitFor(() -> !rows(search, R.id.rvSearch).isEmpty());
        return search;
    }

    /** ActivitySearch opened with the extras a "see all" link sends. */
    private ActivitySearch open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class);
        // Extras come in key, value pairs, so an odd count throws; icon_type is stored as an int
        // and every other value as a String, e.g. open("icon_type", "3", "user_id", "x") gives the
        // int 3 and the String "x".
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i].equals("icon_type")) intent.putExtra("icon_type", Integer.parseInt(extras[i + 1]));
            else intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
    }

    /** The texts of the rows of the list (titles, section headers, names), laid out in full. */
    private static List<String> rows(ActivitySearch activity, int listId) {
        // Runs pending main-looper work first so adapter updates posted by server callbacks are in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // A missing or hidden list reads as empty, which is how tests check that nothing is
        // listed.
        if (rv == null || !rv.isShown()) return texts;
        rv.measure(0, 0);
        // An unspecified measure and a 20000-pixel-high layout make the RecyclerView bind a child
        // for every row, not just the first screenful; rows beyond that height would be left out.
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each row contributes the texts of whichever of these views it has, in this order, so
            // section headers and titles interleave as on screen.
            for (int id : new int[]{R.id.tvSection, R.id.tvVideoTittle, R.id.tvUserName, R.id.tvName, R.id.textViewSearch}) {
                TextView text = rv.getChildAt(i).findViewById(id);
                // tvUserName counts only in the people list, so uploader names under video rows
                // elsewhere stay out of the result.
                if (text != null && (id != R.id.tvUserName || rv.getId() == R.id.rvListUsers)) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void submit(ActivitySearch activity, String text) {
        EditText et = activity.findViewById(R.id.etSearch);
        et.setText(text);
        // Acts as the keyboard's search key, going through the field's editor-action listener
        // rather than a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discoverShowsSearchHomeWithItsVideos() {
        users();
        video(bob, "Old Hit", "1", 1600000000, 90);
        video(bob, "Fresh Tune", "2", 1700000000, 4);
        // Inserted without video(), so it has status 6 and no mode, genre or views.
        server.db.insert("videos", Db.map("user_id", bob.get("id"), "title", "Hidden", "status", "6", "created", "1800000000"));
        // Expected: New Releases by created, newest first (Fresh Tune at 1700000000 before Old Hit
        // at 1600000000), then Most Popular by views (90 before 4); the status 6 row stays out
        // although it is the newest.
        assertEquals(List.of("New Releases", "Fresh Tune", "Old Hit", "Most Popular Videos", "Old Hit", "Fresh Tune"),
                rows(discover(), R.id.rvSearch));
    }

    @Test
    public void typingSuggestsAndSubmittingShowsMatchingVideosAndPeople() {
        users();
        video(bob, "Rock Anthem", "1", 1700000000, 1);
        video(bob, "Jazz Night", "1", 1700000001, 1);
        ActivitySearch search = discover();
        // Tapping the search bar switches the screen from its home sections to the entry view with
        // the suggestion list.
        search.findViewById(R.id.rlSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.etSearch)).setText("roc");
        // Only typing, no submit: the suggestion list fills from the server as the text changes.
        waitFor(() -> !rows(search, R.id.rvList).isEmpty());
        // "roc" matches the Rock Anthem title and the third user's name and handle; Jazz Night and
        // the other two users do not match.
        assertEquals(List.of("Rock Anthem", "Rocky Hill", "rocky"), rows(search, R.id.rvList));

        // Submitting splits the results into a video list and a people list.
        submit(search, "rock");
        waitFor(() -> !rows(search, R.id.rvListVideo).isEmpty());
        assertEquals(List.of("Rock Anthem"), rows(search, R.id.rvListVideo));
        assertEquals(List.of("Rocky Hill"), rows(search, R.id.rvListUsers));

        // Searching again from the results (the spinner on "Videos") lists the new matches.
        assertEquals("Videos", ((Spinner) search.findViewById(R.id.spinner)).getSelectedItem().toString());
        submit(search, "jazz");
        // Exact equality shows that the earlier rock results were replaced, not appended.
        waitFor(() -> rows(search, R.id.rvListVideo).equals(List.of("Jazz Night")));
    }

    @Test
    public void seeAllListsSliderGenreChannelAndFans() {
        users();
        loginAnn();
        video(bob, "Low", "1", 1600000000, 1);
        video(bob, "High", "1", 1600000001, 50);
        video(ann, "Movie", "2", 1600000002, 99);
        // Genre 6, no status and 70 views: it is listed by the genre 0 top ten and left out by the
        // genre 5 slider.
        server.db.insert("videos", Db.map("user_id", bob.get("id"), "title", "Other Genre", "mode_id", "1", "genre_id", "6",
                "created", "1500000000", "views", "70"));
        // Home slider: "title|slider_type|genre" with genre 0, mode "1" of the web home.
        ActivitySearch slider = open("icon_type", "3", "from_activity", "mainProfile", "genere_level", "1",
                "mode_text", "1crypt", "user_id", "Top Ten|global_top_ten|0");
        waitFor(() -> !rows(slider, R.id.rvSearch).isEmpty());
        assertEquals("Top Ten", text(slider, R.id.tvHeader));
        // Ordered by views, 70, 50, 1; Movie has 99 views but is mode 2, so it is not listed.
        assertEquals(List.of("Other Genre", "High", "Low"), rows(slider, R.id.rvSearch));
        // Genre slider: only that genre's videos.
        ActivitySearch genre = open("icon_type", "3", "from_activity", "mainProfile", "mode_text", "1crypt",
                "user_id", "Latest|new_released|5");
        waitFor(() -> !rows(genre, R.id.rvSearch).isEmpty());
        // Newest first by created, High before Low; the genre 6 video is dropped.
        assertEquals(List.of("High", "Low"), rows(genre, R.id.rvSearch));
        // Channel: the user's videos of that mode.
        ActivitySearch channel = open("from_activity", "mainProfile", "user_id", String.valueOf(ann.get("id")), "mode_text", "2");
        waitFor(() -> !rows(channel, R.id.rvSearch).isEmpty());
        // Mode "2" gives the header Movies, and only ann's mode 2 video is listed.
        assertEquals("Movies", text(channel, R.id.tvHeader));
        assertEquals(List.of("Movie"), rows(channel, R.id.rvSearch));
        // Fans: the people results.
        ActivitySearch fans = open("icon_type", "5", "user_id", "icon_fan", "from_activity", "search", "mode_text", "fan");
        waitFor(() -> !rows(fans, R.id.rvListVideo).isEmpty());
        // Every user is listed, each name rendered with a trailing comma and space.
        assertEquals(List.of("Ann Lee, ", "Bob Ray, ", "Rocky Hill, "), rows(fans, R.id.rvListVideo));
    }

    @Test
    public void videoResultOpensVideoAndPersonOpensProfile() {
        users();
        // Kept so its id can be compared with the post_id extra the row click sends.
        Map<String, Object> rock = video(bob, "Rock Anthem", "1", 1700000000, 1);
        ActivitySearch search = discover();
        search.findViewById(R.id.rlSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "ro" is submitted straight away and matches Rock Anthem and the third user.
        submit(search, "ro");
        waitFor(() -> !rows(search, R.id.rvListVideo).isEmpty());
        ((RecyclerView) search.findViewById(R.id.rvListVideo)).getChildAt(0).performClick();
        Intent video = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivitySingleVideo.class.getName(), video.getComponent().getClassName());
        assertEquals(rock.get("id"), video.getStringExtra("post_id"));
        // Called only to lay out the people list, so its first child exists to be clicked.
        rows(search, R.id.rvListUsers);
        ((RecyclerView) search.findViewById(R.id.rvListUsers)).getChildAt(0).findViewById(R.id.btEditProfile).performClick();
        Intent person = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityOtherProfile.class.getName(), person.getComponent().getClassName());
        // The user_id extra is looked up in the stub database to confirm that the profile belongs
        // to the matched user.
        assertEquals("Rocky Hill", server.db.find("users", "id", person.getStringExtra("user_id")).get("user_name"));
    }

    @Test
    public void seeAllPagesByStartAndLimit() {
        users();
        loginAnn();
        // Twelve videos, V1 to V12, each newer and more viewed than the one before.
        for (int i = 1; i <= 12; i++) video(bob, "V" + i, "1", 1600000000 + i, i);
        ActivitySearch channel = open("icon_type", "5", "from_activity", "mainProfile", "user_id", String.valueOf(bob.get("id")), "mode_text", "1");
        waitFor(() -> !rows(channel, R.id.rvSearch).isEmpty());
        // The first page holds 10 videos; reaching its end asks for the next one from start 10.
        assertEquals(10, titles(channel).size());
        // Idling a second lets the end of the first page trigger the next request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> titles(channel).size() == 12);
        // Both pages form one list, newest first: V12 (created 1600000012) down to V1.
        assertEquals(List.of("V12", "V11", "V10", "V9", "V8", "V7", "V6", "V5", "V4", "V3", "V2", "V1"), titles(channel));
        // A further page is empty and adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> titles(channel).size() == 12);
    }

    @Test
    public void aRecreatedSeeAllListKeepsItsTitleAndVideos() {
        users();
        loginAnn();
        video(bob, "Low", "1", 1600000000, 1);
        video(bob, "High", "1", 1600000001, 50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra("icon_type", 3)
                .putExtra("mode_text", "1crypt").putExtra("user_id", "Top Ten|global_top_ten|0");
        // The controller is kept because recreate() replaces the activity, and screen.get() then
        // returns the new instance.
        ActivityController<ActivitySearch> screen = Robolectric.buildActivity(ActivitySearch.class, intent).setup();
        waitFor(() -> !rows(screen.get(), R.id.rvSearch).isEmpty());
        screen.recreate(); // as on a rotation
        waitFor(() -> !rows(screen.get(), R.id.rvSearch).isEmpty());
        assertEquals("Top Ten", text(screen.get(), R.id.tvHeader));
        // Ordered by views, 50 then 1, as before the recreation.
        assertEquals(List.of("High", "Low"), rows(screen.get(), R.id.rvSearch));
    }

    private static List<String> titles(ActivitySearch activity) {
        List<String> rows = rows(activity, R.id.rvSearch);
        // rows() can yield empty strings when a matched text view is blank; dropping them leaves
        // only titles to count.
        rows.removeIf(String::isEmpty);
        return rows;
    }

    @Test
    public void backArrowFollowsIconType() {
        users();
        video(bob, "Fresh Tune", "2", 1700000000, 4);
        ActivitySearch search = discover();
        // The search home's "See All" (redirect 4) returns to the search home.
        RecyclerView home = search.findViewById(R.id.rvSearch);
        // The first home row is the New Releases section, whose See All turns this same activity
        // into a list with a header.
        home.getChildAt(0).findViewById(R.id.tvSeeAll).performClick();
        waitFor(() -> shown(search.findViewById(R.id.tvHeader)) && !rows(search, R.id.rvSearch).isEmpty());
        assertEquals("New Releases", text(search, R.id.tvHeader));
        assertEquals(List.of("Fresh Tune"), rows(search, R.id.rvSearch));
        // Back from that list shows the search bar again, and the activity keeps running.
        search.findViewById(R.id.ivBack).performClick();
        waitFor(() -> shown(search.findViewById(R.id.rlSearch)));
        assertTrue(!search.isFinishing());
        // A slider's list (icon_type 3) closes the screen.
        ActivitySearch slider = open("icon_type", "3", "mode_text", "2crypt", "user_id", "New|new_released|0");
        // Only the looper is idled before back; the list's content is not needed here.
        shadowOf(Looper.getMainLooper()).idle();
        slider.findViewById(R.id.ivBack).performClick();
        // With icon_type 3 the back arrow finishes the activity instead.
        assertTrue(slider.isFinishing());
    }

    @Test
    public void emptyAndUnmatchedSearches() {
        users();
        video(bob, "Rock Anthem", "1", 1700000000, 1);
        ActivitySearch search = discover();
        search.findViewById(R.id.rlSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(search, "");
        // An empty query shows a toast instead of searching.
        assertEquals("Enter Something for search..", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.etSearch)).setText("zq");
        // The progress bar going away marks the suggestion request as done, after which an
        // unmatched prefix lists nothing.
        waitFor(() -> !shown(search.findViewById(R.id.pBar)));
        assertEquals(List.of(), rows(search, R.id.rvList));
        submit(search, "zqx");
        waitFor(() -> shown(search.findViewById(R.id.llNoResultFound)));
        // The no-result text shows the query between curly quotes.
        assertEquals("“zqx”", text(search, R.id.tvNoResFound));
        assertTrue(!shown(search.findViewById(R.id.rvListVideo)));
        // A channel without videos in that mode lists nothing.
        ActivitySearch channel = open("from_activity", "mainProfile", "user_id", String.valueOf(ann.get("id")), "mode_text", "3");
        waitFor(() -> !shown(channel.findViewById(R.id.pBar)));
        assertEquals(List.of(), rows(channel, R.id.rvSearch));
    }
}
