/*
 * Drives ActivityFavorite against the test server's favorites table. The tests cover listing
 * order, opening a video or its owner, the second page, search filtering, pull-to-refresh, the
 * empty state, own and removed videos, a favourite made on the video screen, and removal. The
 * users ann and bob, the video and row helpers, and logIn come from ActivityAreaTest.
 */
package com.nortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteTest extends ActivityAreaTest {

    /**
     * Logs ann in and opens the collection as the bottom navigation starts it (the tab itself is
     * covered by the web home's tests); waits for its first answer.
     */
    private ActivityFavorite openFavorites() {
        logIn();
        ActivityFavorite fav = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        // The first answer either fills the list or shows the empty state, and the test waits for
        // whichever comes.
        waitFor(() -> list(fav).getAdapter().getItemCount() > 0 || empty(fav));
        return fav;
    }

    private void favorite(Map<String, Object> user, Map<String, Object> video) {
        // A favourite is one row linking the user's id to the video's id.
        server.db.insert("favorites", Db.map("user_id", user.get("id"), "post_id", video.get("id")));
    }

    private static RecyclerView list(ActivityFavorite fav) {
        return fav.findViewById(R.id.rvFav);
    }

    private static boolean empty(ActivityFavorite fav) {
        // The empty state counts as shown only when llVideoFound is VISIBLE.
        return fav.findViewById(R.id.llVideoFound).getVisibility() == View.VISIBLE;
    }

    private static List<String> titles(ActivityFavorite fav) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(fav).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list(fav), i).findViewById(R.id.tvVideoTittle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void favouritesAreListedAndOpenVideoAndOwner() {
        Map<String, Object> cats = video(bob, "Cats");
        favorite(ann, cats);
        favorite(ann, video(bob, "Dogs"));
        ActivityFavorite fav = openFavorites();
        // Newest favourite first: "Dogs" was added after "Cats", so it heads the list.
        assertEquals(List.of("Dogs", "Cats"), titles(fav));
        View catsRow = row(list(fav), 1);
        // The poster line joins bob's name and category.
        assertEquals("Bob Ray, Musician", ((TextView) catsRow.findViewById(R.id.tvUserName)).getText().toString());
        // Tapping the image opens the video with its post_id, while tapping the row opens the
        // owner's profile with user_id.
        catsRow.findViewById(R.id.image).performClick();
        Intent video = shadowOf(fav).getNextStartedActivity();
        assertEquals(ActivitySingleVideo.class.getName(), video.getComponent().getClassName());
        assertEquals(cats.get("id"), video.getStringExtra("post_id"));
        catsRow.performClick();
        Intent owner = shadowOf(fav).getNextStartedActivity();
        assertEquals(ActivityOtherProfile.class.getName(), owner.getComponent().getClassName());
        assertEquals(bob.get("id"), owner.getStringExtra("user_id"));
    }

    @Test
    public void theEndOfTheFirstPageLoadsTheRest() {
        List<String> expected = new ArrayList<>();
        // Thirteen favourites are inserted, and each title is put at the front of expected, so
        // expected runs "Video 13" down to "Video 1".
        for (int i = 1; i <= 13; i++) {
            favorite(ann, video(bob, "Video " + i));
            expected.add(0, "Video " + i);
        }
        ActivityFavorite fav = openFavorites();
        row(list(fav), 0); // laid out with its last row showing: the next page follows after 1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the count passes 12.
        waitFor(() -> list(fav).getAdapter().getItemCount() > 12);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(fav).getAdapter().getItemCount(); i++) {
            TextView title = row(list(fav), i).findViewById(R.id.tvVideoTittle);
            if (title != null) titles.add(title.getText().toString()); // not an ad row
        }
        assertEquals(expected, titles);
    }

    @Test
    public void searchBoxFiltersByTitle() {
        favorite(ann, video(bob, "Cats at home"));
        favorite(ann, video(bob, "Dogs"));
        ActivityFavorite fav = openFavorites();
        fav.findViewById(R.id.ivSearch).performClick();
        ((TextView) fav.findViewById(R.id.etSearch)).setText("CAT");
        assertEquals(List.of("Cats at home"), titles(fav));
        ((TextView) fav.findViewById(R.id.etSearch)).setText("");
        assertEquals(List.of("Dogs", "Cats at home"), titles(fav));
    }

    @Test
    public void pullToRefreshReloadsAndSearchSeesOnlyTheNewList() {
        favorite(ann, video(bob, "Cats"));
        ActivityFavorite fav = openFavorites();
        favorite(ann, video(bob, "Dogs"));
        // Calls the refresh handler directly, then advances the clock a second for the reload.
        fav.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list(fav).getAdapter().getItemCount() == 2);
        assertEquals(List.of("Dogs", "Cats"), titles(fav));
        ((TextView) fav.findViewById(R.id.etSearch)).setText("cats");
        // The filter works on the reloaded list, which now holds both videos.
        assertEquals(List.of("Cats"), titles(fav));
    }

    @Test
    public void noFavouritesShowsEmptyStateWhoseButtonBrowses() {
        // The only favourite is bob's, so ann has none.
        favorite(bob, video(bob, "Cats"));
        ActivityFavorite fav = openFavorites();
        assertEquals(0, list(fav).getAdapter().getItemCount());
        fav.findViewById(R.id.btBrowseVideo).performClick();
        assertEquals(ActivitySearch.class.getName(), started(fav));
    }

    @Test
    public void ownVideoOpensOwnProfileAndRemovedVideosAreLeftOut() {
        Map<String, Object> gone = video(bob, "Gone");
        favorite(ann, gone);
        favorite(ann, video(ann, "Mine"));
        // The favourite still points at a video that is no longer in the videos table, and the
        // list leaves it out.
        server.db.table("videos").remove(gone);
        ActivityFavorite fav = openFavorites();
        assertEquals(List.of("Mine"), titles(fav));
        // ann's own video opens ActivityMainUserProfile and not ActivityOtherProfile.
        row(list(fav), 0).performClick();
        assertEquals(ActivityMainUserProfile.class.getName(), started(fav));
    }

    @Test
    public void favouriteMadeOnTheVideoScreenIsListed() {
        Map<String, Object> cats = video(bob, "Cats");
        // A device has an ANDROID_ID (the player's ad tags use it); the host has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        logIn();
        ActivitySingleVideo screen = Robolectric.buildActivity(ActivitySingleVideo.class, new Intent()
                .setClassName("com.nortavan", ActivitySingleVideo.class.getName()).putExtra("post_id", (String) cats.get("id"))).setup().get();
        waitFor(() -> "Cats".equals(text(screen, R.id.tvVideoTittle)));
        screen.findViewById(R.id.llAddToFav).performClick();
        // The button's text changes once the favourite has been saved.
        waitFor(() -> !text(screen, R.id.tvComment).equals("Add To Favorite"));
        ActivityFavorite fav = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        waitFor(() -> list(fav).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Cats"), titles(fav));
        // The video screen created exactly one favourite row.
        assertEquals(1, server.db.filter("favorites", "post_id", cats.get("id")).size());
    }

    @Test
    public void removeFromFavouriteTakesTheRowOut() {
        favorite(ann, video(bob, "Cats"));
        favorite(ann, video(bob, "Dogs"));
        ActivityFavorite fav = openFavorites();
        // The row's menu shows "Remove from favorite" for a video that is already a favourite.
        row(list(fav), 0).findViewById(R.id.ivMoreOption).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Remove from favorite", ((TextView) popup.findViewById(R.id.btAddToFav)).getText().toString());
        popup.findViewById(R.id.btAddToFav).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(List.of("Cats"), titles(fav));
        // Only one of ann's favourites is left on the server.
        assertEquals(1, server.db.filter("favorites", "user_id", ann.get("id")).size());
    }
}
