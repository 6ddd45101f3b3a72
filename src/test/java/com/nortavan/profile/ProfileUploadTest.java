/*
 * Checks the profile uploads that go through storage before the server records them: a cover video
 * set from the edit-cover popup, a video post made from the profile header, and removal of the
 * cover. A new user logs in, then the profile is reached through the favorites screen's bottom
 * navigation and built from the Intent that screen started. Each upload picks a generated video
 * file. runUploadJobs then runs the queued work, and waitFor polls the user or post record the
 * server stores.
 */
package com.nortavan.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortavan.R;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.upload.UploadBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile's uploads that go through storage first: the cover video and video posts. */
public class ProfileUploadTest extends UploadBase {

    @Test
    public void coverVideoAndVideoPostAreUploadedThenCoverRemoved() throws Exception {
        loginAsNewUser();
        ActivityFavorite screen = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        ActivityMainUserProfile profile = Robolectric.buildActivity(ActivityMainUserProfile.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> profile.findViewById(R.id.rvMainProfile) != null);

        profile.findViewById(R.id.llEditCover).performClick();
        ProfileTest.inPopup(R.id.tvUploadCover).performClick();
        pick(profile, videoFile("cover.mp4", 3000));
        runUploadJobs();
        waitFor(() -> !String.valueOf(user.getOrDefault("cover", "")).isEmpty());
        // The user record keeps a longer path to the cover. Only the part from aud_ onward is
        // compared with the stored video's key.
        assertEquals(storedVideo().get("key"), String.valueOf(user.get("cover")).replaceAll(".*?/aud_", "aud_"));

        View header = ProfileTest.rows(profile.findViewById(R.id.rvMainProfile)).get(0);
        header.findViewById(R.id.tvAddVideo).performClick();
        // Idling the main looper lets the upload dialog show before its video option is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileTest.inDialog(R.id.llUploadVideo);
        pick(profile, videoFile("clip.mp4", 2000));
        ((TextView) header.findViewById(R.id.etPubContent)).setText("My video");
        // The post text is set on the header before the post is sent, and the post's type on the
        // server must then be video.
        header.findViewById(R.id.llPost).performClick();
        runUploadJobs();
        RecyclerView list = profile.findViewById(R.id.rvMainProfile);
        waitFor(() -> ProfileTest.texts(list, R.id.tvContentText).contains("My video"));
        assertEquals("video", server.db.find("posts", "text", "My video").get("type"));

        profile.findViewById(R.id.llEditCover).performClick();
        ProfileTest.inPopup(R.id.llRemoveCover).performClick();
        ProfileTest.inDialog(R.id.btn_no);
        // Clicking the dialog's btn_no is followed by the user's cover being cleared to an empty
        // string.
        waitFor(() -> "".equals(user.get("cover")));
    }
}
