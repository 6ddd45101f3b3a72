/*
 * Exercises the channel video upload flow against the test server, whose database the tests both
 * seed and read back. A clip is either picked or recorded with the camera screen, then sent with
 * the upload button. The test runs the upload jobs and checks the stored bytes, the notifications
 * and the new video row. It then steps through the thumbnail list into the form, fills it in and,
 * once the success dialog shows, asserts each field written to the row. Other tests edit the
 * server's aws row to force a failed upload or expired credentials. One test resumes an unfinished
 * video by its pub_id to check an own thumbnail and the form's refusals. The order of steps
 * matters: the file is picked before the upload button, and the jobs must run before any video row
 * exists.
 */
package com.nortavan.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hootsuite.nachos.NachoTextView;
import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.dtui.AndroidVideoCaptureExample;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Channel video upload: pick or record, upload to the store, describe, and the rules around it. */
public class UploadTest extends UploadBase {

    @Test
    public void pickedVideoIsUploadedDescribedAndListedOnTheChannel() throws Exception {
        loginAsNewUser();
        // The profile must have loaded its logged-in model before the drawer is used; drawer
        // position 1 is the entry whose click starts the upload screen, and that recorded intent
        // is what openUpload builds the screen from.
        ActivityMainUserProfile profile = Robolectric.buildActivity(ActivityMainUserProfile.class).setup().get();
        waitFor(() -> profile.modelLoggedProfile != null);
        ListView drawer = profile.findViewById(R.id.drawerListView);
        // getView is called on the adapter directly because the ListView is never laid out, so
        // position 1 has no child view to click otherwise.
        drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.rl_navitem).performClick();
        ActivityUploadChannelVideo upload = openUpload(shadowOf(profile).getNextStartedActivity());
        // over 5 MB, so the storage client sends it in parts
        File clip = videoFile("clip.mp4", 6000000);
        upload.findViewById(R.id.ivUpload).performClick();
        // pick hands the file to the upload screen as a chosen file; tvPath then shows the bare
        // file name, not the full path.
        pick(upload, clip);
        assertEquals("clip.mp4", text(upload, R.id.tvPath));
        upload.findViewById(R.id.btLogin).performClick();
        runUploadJobs();
        waitFor(() -> server.db.find("videos", "user_id", user.get("id")) != null);
        // Byte-for-byte equality with the source file means every part of the multipart send
        // arrived and was joined in order.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), (byte[]) storedVideo().get("data"));
        // Notification id 1 is the success slot; the ongoing flag must be cleared on completion,
        // so masking it with the flags gives 0.
        Notification done = notification(1);
        assertEquals("Upload complete", title(done));
        assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
        // describe chooses thumbnail row 1 and fills title and description; the keywords below end
        // with a space so both words are taken, and the server receives them joined as
        // "music,live".
        describe(upload, "Night Session", "Live in the studio");
        ((NachoTextView) upload.findViewById(R.id.nacho_text_view)).setText("music live ");
        // The sub-genre spinner fills asynchronously; waiting for exactly two entries and then
        // choosing index 1 is what stores "ug2".
        waitFor(() -> count(upload, R.id.spSubGenre) == 2);
        ((Spinner) upload.findViewById(R.id.spSubGenre)).setSelection(1);
        upload.findViewById(R.id.btUploadVideo).performClick();
        // The success heading appears only after the form's save returns, so the row is read after
        // this wait and not before.
        waitFor(() -> "Success!".equals(dialogText(R.id.tvHeading)));
        Map<String, Object> video = server.db.find("videos", "user_id", user.get("id"));
        assertEquals("Night Session", video.get("title"));
        assertEquals("hg1", video.get("genre_id"));
        assertEquals("ug2", video.get("sub_genre_id"));
        // language_id "1" is set although the test never chooses a language, so it comes from the
        // form's default.
        assertEquals("1", video.get("language_id"));
        assertEquals("music,live", video.get("keywords"));
        // The saved thumb is the name of this video's second video_thumbs row, the one clicked at
        // position 1 in describe.
        assertEquals(server.db.filter("video_thumbs", "post_id", video.get("id")).get(1).get("name"), video.get("thumb"));
        // Status "7" is the value the player tests use for a video anyone may open, unlike the "5"
        // seeded for the unfinished one.
        assertEquals("7", video.get("status"));
        // The dialog leads to the profile, whose channel tab lists the video.
        dialogWith(R.id.ivBack).findViewById(R.id.ivBack).performClick();
        // Leaving the dialog starts the profile; the recorded intent is built into a fresh
        // activity because Robolectric does not launch it by itself.
        ActivityMainUserProfile mine = Robolectric.buildActivity(ActivityMainUserProfile.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        waitFor(() -> mine.modelLoggedProfile != null);
        ((TabLayout) mine.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView channel = mine.findViewById(R.id.rvChannel);
        waitFor(() -> channel.getAdapter() != null);
        // A RecyclerView binds no rows until measured and laid out; an exact 1080×5000 size leaves
        // room for all rows, so the loop sees every title.
        channel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        channel.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < channel.getChildCount(); i++) {
            TextView title = channel.getChildAt(i).findViewById(R.id.tvFTittle);
            // Rows lacking tvFTittle are skipped, and the result must be exactly one title,
            // proving no other video was listed.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertEquals(List.of("Night Session"), titles);
    }

    /** The row of the thumbnail list at position, once the screen has moved to the list. */
    private static View thumbRow(ActivityUploadChannelVideo upload, int position) {
        ListView thumbs = upload.findViewById(R.id.lvThumbList);
        // Each check first advances the main looper by 200 ms so delayed work that sets the
        // adapter gets to run; without it the adapter would stay null.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return thumbs.getAdapter() != null;
        });
        // As with the drawer, getView builds the row straight from the adapter, so no layout pass
        // is needed before clicking inside it.
        return thumbs.getAdapter().getView(position, null, thumbs);
    }

    private static void nextToForm(ActivityUploadChannelVideo upload) {
        upload.findViewById(R.id.btNextToForm).performClick();
        // Callers treat rlTwo going GONE as the form being shown, so the title and description
        // fields are filled only after this.
        waitFor(() -> upload.findViewById(R.id.rlTwo).getVisibility() == View.GONE);
    }

    /** Takes the second generated thumbnail and gives the form a title and description. */
    private static void describe(ActivityUploadChannelVideo upload, String title, String description) {
        // Position 1 is the second thumbnail; clicking its image makes it the video's thumb, which
        // the first test later checks by name.
        thumbRow(upload, 1).findViewById(R.id.image).performClick();
        nextToForm(upload);
        ((TextView) upload.findViewById(R.id.etVideoTittle)).setText(title);
        ((TextView) upload.findViewById(R.id.etVideoDescription)).setText(description);
    }

    @Test
    public void recordedVideoIsOfferedForUploadAndUploaded() throws Exception {
        loginAsNewUser();
        ActivityUploadChannelVideo upload = openUpload();
        upload.findViewById(R.id.ivUploadDirect).performClick();
        Intent record = shadowOf(upload).getNextStartedActivity();
        // The direct button must start the camera screen; its class is checked before that same
        // intent is used to build it.
        assertEquals(AndroidVideoCaptureExample.class.getName(), record.getComponent().getClassName());
        AndroidVideoCaptureExample camera = Robolectric.buildActivity(AndroidVideoCaptureExample.class, record).setup().get();
        camera.findViewById(R.id.btn_record).performClick();
        camera.findViewById(R.id.btn_recordStop).performClick();
        // Stopping the recording finishes the camera with RESULT_OK and the recorded path in the
        // "result" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("result");
        // The result is delivered by hand under the original request intent, so the upload
        // screen's result handler matches its request.
        shadowOf(upload).receiveResult(record, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(new File(path).getName(), text(upload, R.id.tvPath));
        // rlUploadbt is shown only once a file is chosen, which makes the upload button reachable.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.rlUploadbt).getVisibility());
        upload.findViewById(R.id.btLogin).performClick();
        runUploadJobs();
        waitFor(() -> server.db.find("videos", "user_id", user.get("id")) != null);
        // described and published in the social mode
        describe(upload, "Studio Tour", "A walk round the studio");
        waitFor(() -> count(upload, R.id.spGenre) > 0);
        ((Spinner) upload.findViewById(R.id.spMode)).setSelection(3);
        // After a mode change the genre spinner reloads; waiting for "Vlogs" ensures the social
        // genres arrived, saved as "hg9".
        waitFor(() -> "Vlogs".equals(((Spinner) upload.findViewById(R.id.spGenre)).getSelectedItem().toString()));
        upload.findViewById(R.id.btUploadVideo).performClick();
        waitFor(() -> "Success!".equals(dialogText(R.id.tvHeading)));
        Map<String, Object> video = server.db.find("videos", "user_id", user.get("id"));
        assertEquals("Studio Tour", video.get("title"));
        assertEquals("4", video.get("mode_id"));
        assertEquals("hg9", video.get("genre_id"));
    }

    @Test
    public void failedUploadOffersRetryWhichUploadsAgain() throws Exception {
        loginAsNewUser();
        ActivityUploadChannelVideo upload = openUpload();
        upload.findViewById(R.id.ivUpload).performClick();
        pick(upload, videoFile("clip.mp4", 200000));
        Map<String, Object> aws = server.db.table("aws").get(0);
        // A 1000-byte object limit makes the 200000-byte clip fail, which must show notification
        // 2, a toast, and store nothing.
        aws.put("max_object_bytes", "1000");
        upload.findViewById(R.id.btLogin).performClick();
        runUploadJobs();
        waitFor(() -> notification(2) != null);
        assertEquals("Upload failed", title(notification(2)));
        assertEquals("Failed to upload", ShadowToast.getTextOfLatestToast());
        assertNull(storedVideo());
        // a second failed upload: Retry then sends this one
        Notification first = notification(2);
        upload.findViewById(R.id.ivUpload).performClick();
        pick(upload, videoFile("take.mp4", 150000));
        upload.findViewById(R.id.btLogin).performClick();
        runUploadJobs();
        waitFor(() -> notification(2) != first);
        // The limit goes back up to 104857600 bytes (100 × 1024 × 1024) before Retry, so the
        // retried upload can pass.
        aws.put("max_object_bytes", "104857600");
        // actions[0] is the Retry action; sending its PendingIntent queues the upload again, so
        // the jobs have to be run once more.
        Notification.Action retry = notification(2).actions[0];
        assertEquals("Retry", retry.title.toString());
        retry.actionIntent.send();
        runUploadJobs();
        waitFor(() -> server.db.find("videos", "user_id", user.get("id")) != null);
        // 150000 bytes is take.mp4, not the 200000-byte clip, so Retry resends only the file of
        // the latest failure; success then clears slot 2 and fills slot 1.
        assertEquals(150000, ((byte[]) storedVideo().get("data")).length);
        assertNull(notification(2));
        assertEquals("Upload complete", title(notification(1)));
    }

    @Test
    public void expiredAwsCredentialsAreRenewedThroughTheBackend() throws Exception {
        loginAsNewUser();
        Map<String, Object> aws = server.db.table("aws").get(0);
        // A zero-second session makes the key stored in the preferences as the screen opens
        // already expired; the next session is given 3600 seconds so the renewal lasts.
        aws.put("session_seconds", "0");
        ActivityUploadChannelVideo upload = openUpload();
        String expired = pref().getValue("accessKeyId");
        aws.put("session_seconds", "3600");
        upload.findViewById(R.id.ivUpload).performClick();
        pick(upload, videoFile("clip.mp4", 5000));
        upload.findViewById(R.id.btLogin).performClick();
        runUploadJobs();
        waitFor(() -> storedVideo() != null);
        // Two aws_tokens rows mean exactly one renewal after the first issue.
        assertEquals(2, server.db.table("aws_tokens").size());
        assertNotEquals(expired, storedVideo().get("access_key"));
        // The stored object's access key differs from the expired one and equals the key now in
        // the preferences, so the renewed key was both used and saved.
        assertEquals(pref().getValue("accessKeyId"), storedVideo().get("access_key"));
    }

    @Test
    public void ownThumbnailIsKeptAndTheFormNeedsATitleAndAGenreOfTheChosenMode() throws Exception {
        loginAsNewUser();
        // The seeded video has an empty title, complete "0" and status "5", with two thumbnails,
        // so opening it by pub_id resumes at the thumbnail step.
        Map<String, Object> video = server.db.insert("videos", Db.map("user_id", user.get("id"), "title", "", "complete", "0", "status", "5"));
        server.db.insert("video_thumbs", Db.map("post_id", video.get("id"), "name", "t1.jpg"));
        server.db.insert("video_thumbs", Db.map("post_id", video.get("id"), "name", "t2.jpg"));
        Intent resume = new Intent(RuntimeEnvironment.getApplication(), ActivityUploadChannelVideo.class).putExtra("pub_id", video.get("id").toString());
        ActivityUploadChannelVideo upload = openUpload(resume);
        // The thumbnail: an image of the user's own, from the list's last row.
        thumbRow(upload, 2).findViewById(R.id.llUpload).performClick();
        pick(upload, videoFile("cover.jpg", 3000));
        nextToForm(upload);
        // The own image is stored under "aud_" + user id + "/thumbs/" + video id + ".jpg", for
        // user 12 and video 40 "aud_12/thumbs/40.jpg", with all 3000 bytes.
        assertEquals(3000, ((byte[]) server.db.find("s3_objects", "key", "aud_" + user.get("id") + "/thumbs/" + video.get("id") + ".jpg").get("data")).length);
        ((TextView) upload.findViewById(R.id.etVideoDescription)).setText("Live in the studio");
        upload.findViewById(R.id.btUploadVideo).performClick();
        // Sending without a title only sets an error on the title field; nothing is saved.
        assertEquals("Enter Video Title", ((TextView) upload.findViewById(R.id.etVideoTittle)).getError().toString());
        // Movies is chosen, and the form sent before the movie genres have come.
        ((TextView) upload.findViewById(R.id.etVideoTittle)).setText("Night Session");
        waitFor(() -> count(upload, R.id.spSubGenre) == 2);
        ((Spinner) upload.findViewById(R.id.spSubGenre)).setSelection(1);
        ((Spinner) upload.findViewById(R.id.spMode)).setSelection(1);
        // Mode index 1 is chosen right before sending, before that mode's genres arrive, so the
        // send is refused by a toast.
        upload.findViewById(R.id.btUploadVideo).performClick();
        waitFor(() -> "Please select a genre of the chosen mode".equals(ShadowToast.getTextOfLatestToast()));
        // The title still being empty shows the refused send wrote nothing to the row.
        assertEquals("", video.get("title"));
        // Once the movie genres arrive, "Action" is selected, and the second send succeeds with
        // genre "hg3".
        waitFor(() -> "Action".equals(((Spinner) upload.findViewById(R.id.spGenre)).getSelectedItem().toString()));
        upload.findViewById(R.id.btUploadVideo).performClick();
        waitFor(() -> "Success!".equals(dialogText(R.id.tvHeading)));
        assertEquals("Night Session", video.get("title"));
        assertEquals("2", video.get("mode_id"));
        assertEquals("hg3", video.get("genre_id"));
        // The sub-genre chosen before the mode change is not kept: it is saved empty.
        assertEquals("", video.get("sub_genre_id"));
    }
}
