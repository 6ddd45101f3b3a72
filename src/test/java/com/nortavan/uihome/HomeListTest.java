/*
 * Tests the mode-based home list in ActivityHome: opening a video, the genre and mode dialogs,
 * sharing, autoplay after returning, the fan option and paging. Each test starts from openMode
 * with a mode tile. It then acts on rows, dialogs and popups found through the UiHomeBase helpers.
 * Server rows inserted or removed mid-test change what the next fetch returns.
 */
package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class HomeListTest extends UiHomeBase {

    @Test
    public void videoOpensSingleVideo() {
        ActivityHome home = openMode(R.id.llMusic);
        // The play button in row 1 starts ActivitySingleVideo with that row's video id as post_id.
        row(list(home), 1).findViewById(R.id.ivPlayVideo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySingleVideo.class.getName(), next.getComponent().getClassName());
        assertEquals("hv1", next.getStringExtra("post_id"));
    }

    @Test
    public void genreDialogFiltersGenresAndList() {
        ActivityHome home = openMode(R.id.llMusic);
        click(shown(home).getView(), R.id.tvMode);
        Dialog genres = dialog();
        RecyclerView carousel = genres.findViewById(R.id.rvRecycler);
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(List.of("Hip-Hop", "Pop"), texts(carousel, R.id.tvName));
        ((TextView) genres.findViewById(R.id.etSearch)).setText("PO");
        assertEquals(List.of("Pop"), texts(carousel, R.id.tvName));
        row(carousel, 0).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Summer Pop"), texts(list(home), R.id.vTittle));
        assertEquals("Pop", ((TextView) shown(home).getView().findViewById(R.id.tvMode)).getText().toString());
        assertTrue(!genres.isShowing());
    }

    @Test
    public void modeDialogSwitchesList() {
        ActivityHome home = openMode(R.id.llMusic);
        click(shown(home).getView(), R.id.tvMusic);
        // Choosing television stores 3 under social_from and reloads the list for that mode.
        dialog().findViewById(R.id.dTelevision).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Laugh Track"), texts(list(home), R.id.vTittle));
        assertEquals("3", pref().getValue("social_from"));
        assertEquals("Television", ((TextView) shown(home).getView().findViewById(R.id.tvMusic)).getText().toString());
    }

    @Test
    public void shareTakesLinkFromGenerateLink() {
        ActivityHome home = openMode(R.id.llMusic);
        Dialog share = shareDialog(home);
        // Each way shares the link the stand-in made for this video (hv2).
        share.findViewById(R.id.llFB).performClick();
        String facebook = sharedText(home);
        // The Facebook and Twitter choices each start a chooser whose nested Intent holds the
        // text, and both texts must contain the video id.
        assertTrue(facebook, facebook.startsWith("https://www.facebook.com/") && facebook.contains("hv2"));
        share.findViewById(R.id.llTwitter).performClick();
        String twitter = sharedText(home);
        assertTrue(twitter, twitter.startsWith("https://twitter.com/") && twitter.contains("hv2"));
        // Copy puts the link on the clipboard instead of starting an activity.
        share.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("https://videosite.example/") && copied.endsWith("hv2"));

        // A refused link opens no share dialog but says why.
        server.db.table("videos").remove(server.db.find("videos", "id", "hv2"));
        videoOption(home, R.id.btShare);
        // The wait skips toasts starting with Link, left from the earlier shares, until the
        // refusal message shows. The dialog still in front is the earlier share dialog, so no new
        // one opened.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("Link"));
        assertEquals("Nothing to share", ShadowToast.getTextOfLatestToast());
        assertEquals(share, dialog());
    }

    @Test
    public void rowInSightPlaysItsOwnVideoAfterComingBack() {
        ActivityHome home = openMode(R.id.llMusic);
        layout(list(home));
        shadowOf(Looper.getMainLooper()).idle();
        // Laying out the list and idling the looper lets the row in sight start playing, and row 0
        // plays its own media address.
        assertEquals("http://127.0.0.1:8089/social_media?id=hm2", playing(list(home), 0));
        // A newer video comes while the user watches another screen.
        server.db.insert("videos", Db.map("user_id", "12", "title", "Fresh", "mode_id", "1", "status", "7",
                "video_url", "http://127.0.0.1:8089/media/fresh.mp4", "created", "1800000000"));
        resumeToFreshPlaying(home);
    }

    @Test
    public void fanOptionOnlyOnOthersVideos() {
        ActivityHome home = openMode(R.id.llMusic);
        // Summer Pop is Hana's own.
        videoOption(home, R.id.btVote);
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // On the user's own video, the options popup hides the be-fan entry.
        assertEquals(View.GONE, options.findViewById(R.id.llBeFan).getVisibility());

        click(shown(home).getView(), R.id.tvMusic);
        // Switching to movie mode shows another user's video. There btBeFan adds a fans row with
        // target 12 and user 11.
        dialog().findViewById(R.id.dMovie).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        videoOption(home, R.id.btBeFan);
        waitFor(() -> !server.db.filter("fans", "target_id", "12").isEmpty());
        assertEquals("11", server.db.filter("fans", "target_id", "12").get(0).get("user_id"));
    }

    @Test
    public void listPagesFiveVideosAtATime() {
        // Six extra videos in genre hg2, with created values just below one another, make eight in
        // all, more than one page of five.
        for (int i = 1; i <= 6; i++) {
            server.db.insert("videos", Db.map("user_id", "12", "title", "Extra " + i, "mode_id", "1", "genre_id", "hg2", "status", "7",
                    "created", String.valueOf(1600000000 - i)));
        }
        ActivityHome home = openMode(R.id.llMusic);
        RecyclerView rv = list(home);
        assertEquals(5, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        // Reaching the end loads the remaining three, for eight in total.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals(List.of("Summer Pop", "Midnight Drive", "Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Extra 6"),
                texts(rv, R.id.vTittle));
        // Everything is shown: the end asks for no further page.
        scrollToEnd(rv);
        // Idling for two seconds gives any further page request time to land. The count staying at
        // 8 shows none was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(8, rv.getAdapter().getItemCount());
    }

    /**
     * The share chooser wraps the real Intent in EXTRA_INTENT, and that Intent's EXTRA_TEXT is the
     * shared link.
     */
    private static String sharedText(ActivityHome home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
