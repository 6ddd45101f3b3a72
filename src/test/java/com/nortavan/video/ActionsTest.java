/*
 * Tests what a logged-in viewer can do with someone else's post and what the server stores and
 * announces for it. The favourite, vote, share and fan tests each give bob a video, log in as ann
 * and click on the single-video or profile screen. They then wait for the screen's labels or the
 * server's tables to change, and some reopen a screen to see the state come back from the server.
 * The last test drives the post actions request object directly and counts its replies. Owners'
 * notifications are read back through notesTo, by type.
 */
package com.nortavan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.SimplePostRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionsTest extends VideoBase {

    private List<Map<String, Object>> notesTo(Map<String, Object> user, String type) {
        // removeIf works on the list that filter returns, so that list must be mutable; the result
        // keeps only notes of the given type for this receiver.
        List<Map<String, Object>> notes = server.db.filter("notifications", "to_user_id", user.get("id"));
        notes.removeIf(note -> !type.equals(note.get("type")));
        return notes;
    }

    @Test
    public void favouriteFromThePlayerShowsInTheFavouritesAndTogglesOff() {
        Map<String, Object> song = video(bob, "Night Drive", "drive.m3u8", "");
        logIn();
        ActivitySingleVideo screen = open(song.get("id"));
        // tvComment labels the favourite toggle here; the wait covers the server round trip before
        // the label turns to "Added To Favorites".
        assertEquals("Add To Favorite", text(screen, R.id.tvComment));
        screen.findViewById(R.id.llAddToFav).performClick();
        waitFor(() -> "Added To Favorites".equals(text(screen, R.id.tvComment)));

        // A fresh favourites screen loads from the server, so one row proves the favourite was
        // stored; the list is measured so the holder at 0 exists.
        ActivityFavorite favorites = Robolectric.setupActivity(ActivityFavorite.class);
        RecyclerView list = favorites.findViewById(R.id.rvFav);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("Night Drive", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvVideoTittle)).getText().toString());

        // A second click on the same screen removes the favourite: the label reverts and ann has
        // no favorites rows left.
        screen.findViewById(R.id.llAddToFav).performClick();
        waitFor(() -> "Add To Favorite".equals(text(screen, R.id.tvComment)));
        assertTrue(server.db.filter("favorites", "user_id", ann.get("id")).isEmpty());
    }

    @Test
    public void aVoteCountsOnceAndShowsOnReopening() {
        Map<String, Object> song = video(bob, "Night Drive", "drive.m3u8", "");
        logIn();
        ActivitySingleVideo screen = open(song.get("id"));
        screen.findViewById(R.id.llLove).performClick();
        // The label reads "Voted" right after the click, before the server answers; the wait below
        // covers the request.
        assertEquals("Voted", text(screen, R.id.tvLove));
        waitFor(() -> song.get("votes") != null);
        assertEquals(List.of(ann.get("id")), song.get("votes"));

        // Reopening reads the vote from the server; a second vote is refused by a toast and the
        // votes list stays at one id.
        ActivitySingleVideo again = open(song.get("id"));
        waitFor(() -> "Voted".equals(text(again, R.id.tvLove)));
        again.findViewById(R.id.llLove).performClick();
        assertEquals("You are already voted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((List<?>) song.get("votes")).size());
    }

    @Test
    public void shareSendsTheGeneratedLinkToTheShareSheet() {
        Map<String, Object> song = video(bob, "Night Drive", "drive.m3u8", "");
        logIn();
        ActivitySingleVideo screen = open(song.get("id"));
        // Activities started earlier are cleared so the next one recorded is the share chooser.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.llShare).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the site's watch link with the post id as its v parameter.
        assertEquals("https://videosite.example/watch?v=" + song.get("id"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theUploadersProfileMakesAFanAndTellsHim() {
        Map<String, Object> song = video(bob, "Night Drive", "drive.m3u8", "");
        logIn();
        ActivitySingleVideo screen = open(song.get("id"));
        screen.findViewById(R.id.llUserText).performClick();
        // This intent is kept so the profile can be reopened below with the same arguments.
        Intent next = shadowOf(screen).getNextStartedActivity();
        ActivityOtherProfile profile = Robolectric.buildActivity(ActivityOtherProfile.class, next).setup().get();
        waitFor(() -> profile.findViewById(R.id.rvMainProfile) != null); // the pages come with the profile's answer
        assertEquals("BECOME A FAN", text(profile, R.id.beMyFan));
        // The fan click stores a fans row from ann to bob and writes exactly one "fan"
        // notification to bob.
        profile.findViewById(R.id.beMyFan).performClick();
        waitFor(() -> !server.db.filter("fans", "user_id", ann.get("id")).isEmpty());
        assertEquals(bob.get("id"), server.db.filter("fans", "user_id", ann.get("id")).get(0).get("target_id"));
        assertEquals(1, notesTo(bob, "fan").size());

        ActivityOtherProfile reopened = Robolectric.buildActivity(ActivityOtherProfile.class, next).setup().get();
        // The reopened profile reads from the server, so "YOU'RE A FAN" shows the fan state
        // persisted.
        waitFor(() -> "YOU'RE A FAN".equals(text(reopened, R.id.beMyFan)));
    }

    /** The other post actions as the app's lists send them, with their owner and refusal rules. */
    @Test
    public void postActionsStoreTheirResultAndTellTheOwner() {
        Map<String, Object> song = video(bob, "Night Drive", "drive.m3u8", "");
        Map<String, Object> own = video(ann, "My Take", "take.m3u8", "");
        // ann's own video starts featured, so the later feature call on a newer video of hers can
        // be seen taking the mark away.
        own.put("featured", "1");
        Map<String, Object> photo = server.db.insert("posts", Db.map("user_id", bob.get("id"), "type", "image", "text", "Sunset",
                "status", "7", "created", "1700000000"));
        logIn();
        // The request calls take the logged session's token, as the app's lists send it.
        String token = pref().getUser("user_session").getUserData().getToken();
        List<String> replies = new ArrayList<>();
        // The callback records each reply as "type:msg" or "type refused:msg", so the waits count
        // replies in any order and refusals can be found by text.
        SimplePostRequest request = new SimplePostRequest(null, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String msg, String type) {
                replies.add(type + ":" + msg);
            }

            @Override
            public void error(String msg, String type) {
                replies.add(type + " refused:" + msg);
            }
        });
        // Featuring bob's video is refused because only one's own videos may be featured; it still
        // counts as one of the four replies.
        request.insertData(token, String.valueOf(song.get("id")), "feature");
        request.profilePostAction(token, String.valueOf(photo.get("id")), "like", "", "likepost");
        request.insertData(token, String.valueOf(song.get("id")), "shareNoti", "4", String.valueOf(bob.get("id")));
        request.insertData(token, String.valueOf(photo.get("id")), "share", String.valueOf(bob.get("id")));
        waitFor(() -> replies.size() == 4);
        assertTrue(replies.contains("feature refused:You can feature only your own videos"));
        assertEquals(List.of(ann.get("id")), photo.get("likes"));
        assertEquals(1, notesTo(bob, "like").size());
        // Two share notes reach bob: one from the shareNoti call on his video and one from sharing
        // his photo.
        assertEquals(2, notesTo(bob, "share").size());
        // Sharing the photo creates a new post owned by ann whose share_pid points at the photo.
        Map<String, Object> repost = server.db.filter("posts", "share_pid", photo.get("id")).get(0);
        assertEquals(ann.get("id"), repost.get("user_id"));

        Map<String, Object> newer = video(ann, "Second Take", "take2.m3u8", "");
        // The "yes" argument undoes ann's like, leaving the photo's likes empty.
        request.profilePostAction(token, String.valueOf(photo.get("id")), "like", "yes", "likepost");
        request.insertData(token, String.valueOf(newer.get("id")), "feature");
        waitFor(() -> replies.size() == 6);
        assertEquals(List.of(), photo.get("likes"));
        assertEquals("0", own.get("featured"));
        // Featuring the newer video clears the mark on ann's older one, so only one of her videos
        // is featured at a time.
        assertEquals("1", newer.get("featured"));
    }
}
