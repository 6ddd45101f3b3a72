/*
 * Robolectric tests of the home screen's social feed, built on the UiHomeBase helpers that open
 * the home activity, click views of the shown fragment, find the dialog and the feed list, and
 * read row texts. Tests add their own video posts to the stub database and open the feed through
 * the music mode dialog or the social page. They switch between video, photo and blog types and
 * check which adapter is used, what the rows show, how far paging goes and which screen a row
 * opens. Photo and blog rows come from data present before each test.
 */
package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.home.adapterhome.AdapterBlog;
import com.nortavan.ui.home.adapterhome.AdapterBlogPhoto;
import com.nortavan.ui.home.fraghome.FragmentSocialMode;
import com.nortavan.ui.home.fraghome.FragmentSocialPage;
import com.nortavan.ui.postdetails.ActivitySinglePost;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SocialTest extends UiHomeBase {

    /**
     * Video posts by user "12", each one second older than the one before, so Clip 1 is the newest
     * and comes first; likes start as an empty list.
     */
    private void videoPosts(int count) {
        for (int i = 1; i <= count; i++) {
            server.db.insert("posts", Db.map("user_id", "12", "type", "video", "text", "Clip " + i, "status", "7",
                    "file_url", "http://127.0.0.1:8089/social_media?id=none", "created", String.valueOf(1702000000 - i), "likes", new ArrayList<>()));
        }
    }

    /**
     * Reads a text view of whichever fragment the home activity currently shows.
     */
    private TextView label(ActivityHome home, int id) {
        return shown(home).getView().findViewById(id);
    }

    @Test
    public void socialFeedShowsVideoPhotoAndBlogPostsAndOpensPost() {
        videoPosts(2);
        // From the music mode, the mode dialog's social entry switches the home to the social
        // feed.
        ActivityHome home = openMode(R.id.llMusic);
        click(shown(home).getView(), R.id.tvMusic);
        dialog().findViewById(R.id.DSocial).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Clip 1", "Clip 2"), texts(list(home), R.id.vTittle));
        assertEquals("Video", label(home, R.id.tvMode).getText().toString());
        // The comments area of the first row opens the post screen, carrying the post itself as
        // the serialized list_data extra.
        row(list(home), 0).findViewById(R.id.llComments).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySinglePost.class.getName(), post.getComponent().getClassName());
        assertEquals("Clip 1", ((ModelLoggedProfile.publishPost) post.getSerializableExtra("list_data")).getPub_content());

        click(shown(home).getView(), R.id.tvMode);
        dialog().findViewById(R.id.btSocPhoto).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertTrue(list(home).getAdapter() instanceof AdapterBlogPhoto);
        // None of the added clips is a photo, so the one photo row comes from the data present
        // before the test.
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Photo", label(home, R.id.tvMode).getText().toString());

        click(shown(home).getView(), R.id.tvMode);
        dialog().findViewById(R.id.btSocBlog).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertTrue(list(home).getAdapter() instanceof AdapterBlog);
        // Hana sees public text posts only.
        assertEquals(List.of("Wrapped the shoot today!"), texts(list(home), R.id.tvDes));
        assertEquals(List.of("By Theo Park"), texts(list(home), R.id.tvTittle));

        click(shown(home).getView(), R.id.tvMode);
        dialog().findViewById(R.id.btSocVideo).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        // Switching back to video shows the same two clips, still newest first.
        assertEquals(List.of("Clip 1", "Clip 2"), texts(list(home), R.id.vTittle));
        assertEquals("Video", label(home, R.id.tvMode).getText().toString());

        // Back on the screen, with a newer post, the row in sight plays its own video.
        server.db.insert("posts", Db.map("user_id", "12", "type", "video", "text", "Fresh", "status", "7",
                "file_url", "http://127.0.0.1:8089/media/fresh.mp4", "created", "1800000000"));
        resumeToFreshPlaying(home);
    }

    @Test
    public void socialFeedPagesTenPostsAtATime() {
        videoPosts(13);
        ActivityHome home = openMode(R.id.llMusic);
        click(shown(home).getView(), R.id.tvMusic);
        // This time the dialog's llSocial entry is used to reach the same feed.
        dialog().findViewById(R.id.llSocial).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        RecyclerView rv = list(home);
        // One page holds ten of the thirteen posts; scrolling to the end loads the other three.
        assertEquals(10, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 10);
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 13; i++) all.add("Clip " + i);
        assertEquals(all, texts(rv, R.id.vTittle));
        scrollToEnd(rv);
        // A further scroll past all thirteen adds nothing, even after two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void socialPageSwitchesTypeThroughSocialMode() {
        ActivityHome home = openHome();
        click(shown(home).getView(), R.id.llSocial);
        // The mode label replaces the page with the type chooser fragment.
        click(shown(home).getView(), R.id.tvSocMode);
        assertTrue(shown(home) instanceof FragmentSocialMode);
        click(shown(home).getView(), R.id.btSocPhoto);
        assertTrue(shown(home) instanceof FragmentSocialPage);
        assertEquals("photo", label(home, R.id.tvSocMode).getText().toString());
        // Choosing photo returns to the page, labelled photo, with its post list visible.
        assertTrue(shown(home).getView().findViewById(R.id.rvBlogPost).isShown());
        // Back from the type choice returns to the same photo feed.
        click(shown(home).getView(), R.id.tvSocMode);
        // Back is pressed while the chooser is shown; the half-second idle lets the fragment
        // transaction finish.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shown(home) instanceof FragmentSocialPage);
        assertEquals("photo", label(home, R.id.tvSocMode).getText().toString());
        assertTrue(shown(home).getView().findViewById(R.id.rvBlogPost).isShown());
    }
}
