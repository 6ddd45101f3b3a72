/*
 * Tests the single post screen, opened by ann on bob's photo post, which is seeded with one
 * comment of his. Adding a comment must save it, put it first in the list, raise the counter and
 * notify bob. Blank comments and blank replies are refused. A reply is shown inside its comment's
 * reply area, not as a new row of the list.
 */
package com.nortavan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.postdetails.ActivitySinglePost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PostTest extends VideoBase {
    /**
     * Set by openPost so the tests can refer to the seeded post.
     */
    private Map<String, Object> post;

    /** Bob's photo post with his own first comment, opened by ann as his profile's tiles open it. */
    private ActivitySinglePost openPost() {
        post = server.db.insert("posts", Db.map("user_id", bob.get("id"), "type", "image", "text", "Sunset at the pier",
                "file_url", "", "status", "7", "created", "1700000000"));
        server.db.insert("comments", Db.map("pub_id", post.get("id"), "user_id", bob.get("id"), "text", "First!",
                "parent_id", "0", "created", "1700000100"));
        logIn();
        ActivitySinglePost screen = Robolectric.buildActivity(ActivitySinglePost.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivitySinglePost.class).putExtra("post_id", String.valueOf(post.get("id"))).putExtra("user_id", String.valueOf(bob.get("id"))))
                .setup().get();
        // The wait ends only when the post text and the comment list with exactly the seeded
        // comment have both loaded.
        waitFor(() -> "Sunset at the pier".equals(text(screen, R.id.tvContentText)) && comments(screen).getAdapter() != null
                && comments(screen).getAdapter().getItemCount() == 1);
        return screen;
    }

    private static RecyclerView comments(ActivitySinglePost screen) {
        return screen.findViewById(R.id.rvComment);
    }

    private static View row(ActivitySinglePost screen, int i) {
        RecyclerView list = comments(screen);
        // Measure and layout are redone on every call so rows changed since the last pass are
        // bound again before reading.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Reads a label from a row or reply view rather than from the whole screen.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommentIsSavedAndListedFirst() {
        ActivitySinglePost screen = openPost();
        assertEquals("Bob Ray", text(screen, R.id.tvUserName));
        // The counter shows the count followed by "Comments", whatever the number: "1 Comments"
        // here, then "2 Comments".
        assertEquals("1 Comments", text(screen, R.id.tvComment));
        screen.<TextView>findViewById(R.id.etComment).setText("Lovely colours");
        screen.findViewById(R.id.icAddCmt).performClick();
        waitFor(() -> comments(screen).getAdapter().getItemCount() == 2);
        assertEquals("Comment saved", ShadowToast.getTextOfLatestToast());
        assertEquals("2 Comments", text(screen, R.id.tvComment));
        // The new comment is at position 0 and the seeded one at 1, so newer comments come first.
        assertEquals("Lovely colours", text(row(screen, 0), R.id.tvComment));
        assertEquals("Ann Lee", text(row(screen, 0), R.id.tvCmtUserName));
        assertEquals("First!", text(row(screen, 1), R.id.tvComment));
        // Saving the comment writes one notification to bob, the post's owner.
        assertEquals(1, server.db.filter("notifications", "to_user_id", bob.get("id")).size());
    }

    @Test
    public void emptyCommentsAreRefusedAndRepliesListedUnderTheirComment() {
        ActivitySinglePost screen = openPost();
        screen.<TextView>findViewById(R.id.etComment).setText("   ");
        screen.findViewById(R.id.icAddCmt).performClick();
        // A comment of only spaces is refused like an empty one.
        assertEquals("Enter Comment.", ShadowToast.getTextOfLatestToast());

        View first = row(screen, 0);
        // The reply link opens an area inside the row; its input views arrive later, hence the
        // wait for them.
        first.findViewById(R.id.tvCmtRpl).performClick();
        LinearLayout replies = first.findViewById(R.id.llReplyCmt);
        waitFor(() -> replies.findViewById(R.id.icAddCmtRPL) != null);
        // Toasts are reset so the wait below sees a new "Enter Comment." toast, not the earlier
        // one with the same text.
        ShadowToast.reset();
        replies.findViewById(R.id.icAddCmtRPL).performClick();
        waitFor(() -> "Enter Comment.".equals(ShadowToast.getTextOfLatestToast()));
        // Still only the seeded comment is stored, so the blank reply saved nothing.
        assertEquals(1, server.db.table("comments").size());

        first.findViewById(R.id.tvCmtRpl).performClick(); // closes the emptied area
        first.findViewById(R.id.tvCmtRpl).performClick();
        waitFor(() -> replies.findViewById(R.id.etCommentRPL) != null);
        replies.<TextView>findViewById(R.id.etCommentRPL).setText("Thanks!");
        replies.findViewById(R.id.icAddCmtRPL).performClick();
        waitFor(() -> replies.findViewById(R.id.tvCommentR) != null);
        // The reply shows inside the comment's reply area with ann's name.
        assertEquals("Thanks!", text(replies, R.id.tvCommentR));
        assertEquals("Ann Lee", text(replies, R.id.tvrName));
        // The list still has one row, so a reply does not add a top-level comment.
        assertEquals(1, comments(screen).getAdapter().getItemCount());
    }
}
