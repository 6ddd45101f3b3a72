/*
 * Checks the fan picker reached from the home screen in two ways. From the first video's share
 * dialog it lists only users following the logged-in user, filters them by typed text and notifies
 * the tapped fan with a share of that video. From a post in the social list it reposts the post
 * under the sharer and notifies the fan.
 */
package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.home.ActivityHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SuggestedUserTest extends UiHomeBase {

    /**
     * Waits for the fan list inside a dialog, whose adapter is set only after the fans arrive.
     */
    private RecyclerView fans(Dialog dialog) {
        RecyclerView fans = dialog.findViewById(R.id.rvSuggestUser);
        waitFor(() -> fans.getAdapter() != null);
        return fans;
    }

    @Test
    public void homeShareListsFansAndNotifiesTheTappedOne() {
        server.db.insert("fans", Db.map("user_id", "12", "target_id", "11"));
        server.db.insert("fans", Db.map("user_id", "13", "target_id", "11"));
        // A reverse row, user 11 following user 12, adds no third name, so only rows targeting the
        // user make the list.
        server.db.insert("fans", Db.map("user_id", "11", "target_id", "12"));
        ActivityHome home = openMode(R.id.llMusic);
        shareDialog(home).findViewById(R.id.llDiscovered).performClick();
        Dialog dialog = dialog();
        RecyclerView fans = fans(dialog);
        assertEquals(List.of("Theo Park", "Gia Rossi"), texts(fans, R.id.tvUserName));
        TextView people = dialog.findViewById(R.id.etPeople);
        // Lowercase text matching the end of one name still finds it, so matching ignores case and
        // is not limited to the start.
        people.setText("rossi");
        assertEquals(List.of("Gia Rossi"), texts(fans, R.id.tvUserName));
        people.setText("");
        assertEquals(List.of("Theo Park", "Gia Rossi"), texts(fans, R.id.tvUserName));
        row(fans, 0).findViewById(R.id.ivShare).performClick();
        waitFor(() -> "Shared successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // get(0) throws if no notification was written for user 12, the fan in row 0.
        Map<String, Object> note = server.db.filter("notifications", "to_user_id", "12").get(0);
        assertEquals("share", note.get("type"));
        assertEquals("hv2", note.get("post_id"));
    }

    @Test
    public void socialPostSharedToFanIsReposted() {
        server.db.insert("fans", Db.map("user_id", "13", "target_id", "11"));
        // A video post by user 12 for the social feed; its generated id is what the repost must
        // point at through share_pid.
        Map<String, Object> clip = server.db.insert("posts", Db.map("user_id", "12", "type", "video", "text", "Clip", "status", "7",
                "file_url", "http://127.0.0.1:8089/social_media?id=none", "created", "1702000000", "likes", new java.util.ArrayList<>()));
        ActivityHome home = openMode(R.id.llMusic);
        // Tapping the heading opens a dialog whose DSocial option switches the list to social
        // posts.
        click(shown(home).getView(), R.id.tvMusic);
        dialog().findViewById(R.id.DSocial).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        row(list(home), 0).findViewById(R.id.llShare).performClick();
        RecyclerView fans = fans(dialog());
        // Only user 13 has target_id 11 in this test, so the picker has one row.
        assertEquals(List.of("Gia Rossi"), texts(fans, R.id.tvUserName));
        row(fans, 0).findViewById(R.id.ivShare).performClick();
        waitFor(() -> "Shared successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The repost is a new posts row linking back through share_pid, owned by user 11, the
        // sharer, not by the clip's owner.
        List<Map<String, Object>> reposts = server.db.filter("posts", "share_pid", clip.get("id"));
        assertEquals(1, reposts.size());
        assertEquals("11", reposts.get(0).get("user_id"));
        assertEquals(1, server.db.filter("notifications", "to_user_id", "13").size());
    }
}
