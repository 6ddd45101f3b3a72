/*
 * Checks ann's notification list, which she reaches through the bell on her profile after logging
 * in. openNotifications logs in, follows the bell's intent, and waits for the list's answer. The
 * tests read rows through the base class's row helper, which lays out the list so each adapter
 * position has a view. One test checks the order and the content of rows for two kinds of
 * notification. The other checks the empty state and the button that leaves it.
 */
package com.nortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.notification.ActivityNotification;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class NotificationTest extends ActivityAreaTest {

    /** Logs ann in, opens her profile and its notification bell; waits for the list's answer. */
    private ActivityNotification openNotifications() {
        // The returned intent is not needed; the login matters only because it stores ann's
        // session and token for the screens below.
        logIn();
        ActivityMainUserProfile profile = Robolectric.buildActivity(ActivityMainUserProfile.class).setup().get();
        // The bell exists only once the profile has been built from its backend answer, so the
        // test waits before clicking.
        waitFor(() -> profile.findViewById(R.id.ivNotification) != null);
        profile.findViewById(R.id.ivNotification).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActivityNotification.class.getName(), next.getComponent().getClassName());
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class, next).setup().get();
        // The progress bar going away is the sign that the notification list has answered.
        waitFor(() -> screen.findViewById(R.id.pBar).getVisibility() == View.GONE);
        return screen;
    }

    private static RecyclerView list(ActivityNotification screen) {
        return screen.findViewById(R.id.rvNotification);
    }

    private static String rowText(ActivityNotification screen, int i, int id) {
        // Texts are trimmed, so spacing that the layout adds around a message doesn't affect the
        // comparison.
        return ((TextView) row(list(screen), i).findViewById(id)).getText().toString().trim();
    }

    @Test
    public void notificationsOfTheUserAreListedNewestFirst() {
        // Two notifications are for ann and one is for bob. Only ann's two must be listed, with
        // the later comment ahead of the earlier fan notice.
        server.db.notify(ann.get("id"), bob, "fan", "became your fan", "");
        Map<String, Object> cats = video(ann, "Cats");
        // The video gets a thumbnail so that the comment row has an image to show.
        cats.put("thumb", "http://127.0.0.1:8089/cats.jpg");
        server.db.insert("comments", Db.map("pub_id", cats.get("id"), "user_id", bob.get("id"), "text", "Lovely cats"));
        server.db.notify(ann.get("id"), bob, "comment", "commented on your video", cats.get("id"));
        server.db.notify(bob.get("id"), ann, "fan", "became your fan", "");
        ActivityNotification screen = openNotifications();
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // A row's message joins the actor's name with the notification text.
        assertEquals("Bob Ray commented on your video", rowText(screen, 0, R.id.tvNotimsg));
        // The extra line shows the text of the comment the notification points to.
        assertEquals("Lovely cats", rowText(screen, 0, R.id.tvNotiExtra));
        assertEquals(View.VISIBLE, row(list(screen), 0).findViewById(R.id.ivCmtImage).getVisibility());
        assertEquals("Bob Ray became your fan", rowText(screen, 1, R.id.tvNotimsg));
        // A fan notification has no comment, so both its extra line and its image are hidden.
        assertEquals(View.GONE, row(list(screen), 1).findViewById(R.id.tvNotiExtra).getVisibility());
        assertEquals(View.GONE, row(list(screen), 1).findViewById(R.id.ivCmtImage).getVisibility());
    }

    @Test
    public void noNotificationsShowsEmptyStateWhoseButtonGoesBack() {
        // Only bob has a notification, so ann's list comes back empty.
        server.db.notify(bob.get("id"), ann, "fan", "became your fan", "");
        ActivityNotification screen = openNotifications();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llVideoFound).getVisibility());
        assertEquals(View.GONE, list(screen).getVisibility());
        screen.findViewById(R.id.btGoToProfile).performClick();
        // The empty state's button closes the screen, which leads back to the profile that opened
        // it.
        assertEquals(true, screen.isFinishing());
    }
}
