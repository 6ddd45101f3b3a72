/*
 * Drives the live-streaming request and the stream form against the seeded server. A new user
 * answers the four request questions and sends them, which creates an ivs row. The tests then edit
 * that row's status in the server's db, so the next opening shows the sent, declined or approved
 * state. In the approved state, a complete submit must save the video post, the schedule time and
 * the cover image, then reveal the go-live options. Going live starts ActivityStramNow with the
 * row's stream key. Each missing field instead stops the submit with its own error.
 */
package com.nortavan.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.livestream.ActivityLiveStreaming;
import com.nortavan.ui.userprofile.livestream.ActivityStramNow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Live streaming: the request and its status, and the stream form of an approved user. */
public class LiveStreamTest extends UploadBase {

    /**
     * Opens the screen as a launch without extras would.
     */
    private ActivityLiveStreaming open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), ActivityLiveStreaming.class));
    }

    /**
     * Ready once the mode spinner has choices and the question list has an adapter, both filled
     * from server responses.
     */
    private ActivityLiveStreaming open(Intent intent) {
        ActivityLiveStreaming live = Robolectric.buildActivity(ActivityLiveStreaming.class, intent).setup().get();
        waitFor(() -> count(live, R.id.spMode) > 0 && ((RecyclerView) live.findViewById(R.id.rvText)).getAdapter() != null);
        return live;
    }

    /** Answers the request page's questions and sends the request. */
    private static void sendRequest(ActivityLiveStreaming live) {
        // The first Next shows the question page.
        live.findViewById(R.id.btNext).performClick();
        // the questions as the screen lays them out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView questions = live.findViewById(R.id.rvText);
        // getChildAt reaches only rows the list has laid out, so this relies on the first four
        // questions being on screen after the idle above.
        for (int i = 0; i < 4; i++) {
            ((TextView) questions.getChildAt(i).findViewById(R.id.etRaw)).setText("Answer " + i);
        }
        live.findViewById(R.id.btNext).performClick();
        // After success the shown-dialog record is reset, so a later dialogText cannot match this
        // dialog instead of the next screen's.
        waitFor(() -> "Request sent successfully".equals(dialogText(R.id.tvTitle)));
        ShadowDialog.reset();
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void requestFromTheProfileIsKeptAndTheScreenShowsItsStatus() {
        loginAsNewUser();
        ActivityMainUserProfile profile = Robolectric.buildActivity(ActivityMainUserProfile.class).setup().get();
        // Waits for the profile data and the Go Live view before tapping it.
        waitFor(() -> profile.modelLoggedProfile != null && profile.findViewById(R.id.tvGoLive) != null);
        profile.findViewById(R.id.tvGoLive).performClick();
        // The Intent the profile started is reused, so the screen opens with whatever extras the
        // profile passed.
        sendRequest(open(shadowOf(profile).getNextStartedActivity()));
        // The request is stored as an ivs row for the user with status "2", which the next opening
        // reports as sent.
        Map<String, Object> request = server.db.find("ivs", "user_id", user.get("id"));
        assertEquals("2", request.get("status"));
        open();
        waitFor(() -> "Request sent successfully".equals(dialogText(R.id.tvTitle)));
        // request is the row held by the server's db, so editing it changes what the next opening
        // receives: "0" makes it show the decline.
        request.put("status", "0");
        // Cleared so the wait below sees the new dialog, not the earlier sent one.
        ShadowDialog.reset();
        open();
        waitFor(() -> "Request declined".equals(dialogText(R.id.tvTitle)));
    }

    @Test
    public void approvedUserFillsTheStreamFormAndGoesLive() throws Exception {
        loginAsNewUser();
        sendRequest(open());
        Map<String, Object> ivs = server.db.find("ivs", "user_id", user.get("id"));
        // Status "1" makes the next opening show the stream form (rlThree).
        ivs.put("status", "1");
        ActivityLiveStreaming live = open();
        waitFor(() -> live.findViewById(R.id.rlThree).getVisibility() == View.VISIBLE);
        ((TextView) live.findViewById(R.id.etVideoTittle)).setText("Friday Jam");
        ((TextView) live.findViewById(R.id.etVideoDescription)).setText("Songs from the new record");
        // tvImage opens a chooser; pick answers it with a 3000-byte file, whose full size is
        // checked in storage below.
        live.findViewById(R.id.tvImage).performClick();
        pick(live, videoFile("cover.jpg", 3000));
        ((Spinner) live.findViewById(R.id.spMode)).setSelection(1);
        waitFor(() -> count(live, R.id.spGenre) > 0);
        ((CompoundButton) live.findViewById(R.id.swLiveStream)).setChecked(true);
        live.findViewById(R.id.tvDOB).performClick();
        // tvDOB opens a date picker and then a time picker; confirming each with the positive
        // button, idling between, writes the schedule into tvDOB.
        for (int i = 0; i < 2; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The shown text is what the server must store as schedule_time.
        String when = text(live, R.id.tvDOB);
        live.findViewById(R.id.llPortrait).performClick();
        live.findViewById(R.id.btUploadVideo).performClick();
        waitFor(() -> live.findViewById(R.id.llLiveOption).getVisibility() == View.VISIBLE);
        // live_pid on the ivs row points at the new videos row, which must carry the typed title
        // and genre hg1.
        Map<String, Object> post = server.db.find("videos", "id", ivs.get("live_pid"));
        assertEquals("Friday Jam", post.get("title"));
        assertEquals("hg1", post.get("genre_id"));
        assertEquals(when, ivs.get("schedule_time"));
        // The cover is stored under aud_<user id>/live/<post id>.jpg with all 3000 bytes.
        assertEquals(3000, ((byte[]) server.db.find("s3_objects", "key", "aud_" + user.get("id") + "/live/" + post.get("id") + ".jpg").get("data")).length);
        live.findViewById(R.id.btGoLive).performClick();
        Intent stream = shadowOf(live).getNextStartedActivity();
        assertEquals(ActivityStramNow.class.getName(), stream.getComponent().getClassName());
        // streamKey.value in the ivs_info JSON must reach ActivityStramNow as stream_key, and
        // tapping llPortrait earlier sets mode_text to portrait.
        String key = new JSONObject((String) ivs.get("ivs_info")).getJSONObject("streamKey").getString("value");
        assertEquals(key, stream.getStringExtra("stream_key"));
        assertEquals("portrait", stream.getStringExtra("mode_text"));
        ActivityStramNow now = Robolectric.buildActivity(ActivityStramNow.class, stream).setup().get();
        // The stream screen's info line ends with the key's last four characters.
        assertTrue(text(now, R.id.tvStreamInfo).endsWith(key.substring(key.length() - 4)));
    }

    @Test
    public void streamFormNeedsATitleAnImageAModeAndItsScheduledTime() throws Exception {
        loginAsNewUser();
        sendRequest(open());
        Map<String, Object> ivs = server.db.find("ivs", "user_id", user.get("id"));
        ivs.put("status", "1");
        ActivityLiveStreaming live = open();
        waitFor(() -> live.findViewById(R.id.rlThree).getVisibility() == View.VISIBLE);
        // Each submit stops at the first missing field, so fields are filled one at a time and
        // each error is checked in turn: title, image, mode, then schedule time.
        View submit = live.findViewById(R.id.btUploadVideo);
        submit.performClick();
        assertEquals("Enter Video Title", ((TextView) live.findViewById(R.id.etVideoTittle)).getError().toString());
        ((TextView) live.findViewById(R.id.etVideoTittle)).setText("Friday Jam");
        ((TextView) live.findViewById(R.id.etVideoDescription)).setText("Songs from the new record");
        submit.performClick();
        assertEquals("Please select Image", ((TextView) live.findViewById(R.id.tvImage)).getError().toString());
        live.findViewById(R.id.tvImage).performClick();
        pick(live, videoFile("cover.jpg", 3000));
        submit.performClick();
        // The mode error is set on the spinner's selected view, not on the spinner itself.
        assertEquals("Please Select Mode", ((TextView) ((Spinner) live.findViewById(R.id.spMode)).getSelectedView()).getError().toString());
        ((Spinner) live.findViewById(R.id.spMode)).setSelection(1);
        waitFor(() -> count(live, R.id.spGenre) > 0);
        ((CompoundButton) live.findViewById(R.id.swLiveStream)).setChecked(true);
        submit.performClick();
        waitFor(() -> "Please choose the date and time".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected submit links no post to the request and leaves the go-live options hidden.
        assertEquals("", ivs.get("live_pid"));
        assertEquals(View.GONE, live.findViewById(R.id.llLiveOption).getVisibility());
    }
}
