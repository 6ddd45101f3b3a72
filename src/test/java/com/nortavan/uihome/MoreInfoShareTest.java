/*
 * Checks two home-screen flows against the seeded server. The more-info view can be reached from
 * the first row's options popup, or by putting FragmentMoreinfo with a serialized video. Either
 * way it shows the title, author, description and publish date, and its button starts
 * ActivitySingleVideo with that video's post_id. The discovered-fans share screen lists the user's
 * fans and filters them by typed text regardless of case. It writes a notification for the tapped
 * fan only when it was given a post_id.
 */
package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nortavan.R;
import com.nortavan.model.ModelHomeVideo;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.home.fraghome.FragmentMoreinfo;
import com.nortavan.ui.home.fraghome.FragmentShare;
import com.nortavan.ui.home.fraghome.FragmentShareDiscovered;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MoreInfoShareTest extends UiHomeBase {

    /**
     * Throws if the id is missing from root or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void moreInfoShowsVideoAndOpensIt() {
        ActivityHome home = openMode(R.id.llMusic);
        videoOption(home, R.id.btMore);
        // The popup option shows a dialog rather than a fragment, so the views are read from the
        // latest dialog's content root.
        View info = dialog().findViewById(android.R.id.content);
        assertEquals("Summer Pop", text(info, R.id.tvTittle));
        assertEquals("By Hana Mori Artist", text(info, R.id.tvBy));
        assertEquals("About Summer Pop", text(info, R.id.tvDesc));
        // Only the shape is pinned: a two-digit day, a three-letter month and the year, then
        // anything after the comma.
        assertTrue(text(info, R.id.tvPub).matches("Publish on \\d\\d \\w{3} 2023, .*"));
        info.findViewById(R.id.btSignUp).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySingleVideo.class.getName(), next.getComponent().getClassName());
        // hv2 is the id of the first row, whose options popup was opened above.
        assertEquals("hv2", next.getStringExtra("post_id"));

        // The more-info screen shows the video it is given the same way.
        Bundle args = new Bundle();
        // Only the fields the view reads are set; tvBy joins user_name and user_cate with a comma
        // and a space.
        args.putSerializable("list_data", new Gson().fromJson("{\"post_id\":\"hv3\",\"title\":\"Last Stand\","
                + "\"description\":\"About Last Stand\",\"user_name\":\"Theo Park\",\"user_cate\":\"Filmmaker\"}", ModelHomeVideo.Video.class));
        View screen = put(home, new FragmentMoreinfo(), args).getView();
        assertEquals("Last Stand", text(screen, R.id.tvTittle));
        assertEquals("Theo Park, Filmmaker", text(screen, R.id.tvBy));
        assertEquals("About Last Stand", text(screen, R.id.tvDesc));
        click(screen, R.id.btSignUp);
        assertEquals("hv3", shadowOf(home).getNextStartedActivity().getStringExtra("post_id"));
    }

    @Test
    public void shareOnDiscoveredListsFansAndSendsPost() {
        // Two fans with target_id 11 give the fan list its two rows; without them the list would
        // be empty.
        server.db.insert("fans", Db.map("user_id", "12", "target_id", "11"));
        server.db.insert("fans", Db.map("user_id", "13", "target_id", "11"));
        ActivityHome home = openHome();
        // Put without arguments, so the discovered screen opened from here has no post_id to send.
        put(home, new FragmentShare(), null);
        click(shown(home).getView(), R.id.llDiscovered);
        assertTrue(shown(home) instanceof FragmentShareDiscovered);
        RecyclerView fans = shown(home).getView().findViewById(R.id.rvSuggestUser);
        // The adapter is set only once the fans have arrived from the server, so the wait is on
        // the adapter, not on a row count.
        waitFor(() -> fans.getAdapter() != null);
        assertEquals(List.of("Theo Park", "Gia Rossi"), texts(fans, R.id.tvUserName));
        TextView people = shown(home).getView().findViewById(R.id.etPeople);
        people.setText("GIA");
        // Filtering takes effect on setText, so the rows are read without waiting; clearing the
        // text brings both back.
        assertEquals(List.of("Gia Rossi"), texts(fans, R.id.tvUserName));
        people.setText("");
        assertEquals(List.of("Theo Park", "Gia Rossi"), texts(fans, R.id.tvUserName));
        // The share options carry no post, so there is nothing to send.
        row(fans, 0).findViewById(R.id.ivShare).performClick();
        waitFor(() -> "Post not found".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping outside the card goes back to the share options.
        click(shown(home).getView(), R.id.viewoutside);
        assertTrue(shown(home) instanceof FragmentShare);

        Bundle args = new Bundle();
        args.putString("post_id", "hv2");
        // Put directly with a post_id, the same screen now sends: row 1 is the second fan, user
        // 13, who must get exactly one notification carrying hv2.
        put(home, new FragmentShareDiscovered(), args);
        RecyclerView again = shown(home).getView().findViewById(R.id.rvSuggestUser);
        waitFor(() -> again.getAdapter() != null);
        row(again, 1).findViewById(R.id.ivShare).performClick();
        waitFor(() -> "Shared successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.db.filter("notifications", "to_user_id", "13").size());
        assertEquals("hv2", server.db.filter("notifications", "to_user_id", "13").get(0).get("post_id"));
    }
}
