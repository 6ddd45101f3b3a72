package com.nortavan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.stubserver.Db;

import org.junit.Before;

import java.util.Map;

/** Helpers of the favourites and notifications tests: two users, ann's login, list rows. */
abstract class ActivityAreaTest extends AppTest {
    protected Map<String, Object> ann, bob;

    @Before
    public void addUsers() {
        ann = addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        bob = addUser("bob@example.com", "secret123", "Bob Ray", "bob");
        // A category lets rows show "name, category".
        bob.put("user_category", "Musician");
    }

    /** Logs ann in with "remember me" ticked (only then do the screens get her token); returns the screen opened. */
    protected Intent logIn() {
        return shadowOf(rememberedLogin("ann@example.com")).getNextStartedActivity();
    }

    protected Map<String, Object> video(Map<String, Object> owner, String title) {
        // Media fields are empty, so rows bind without loading images or video.
        return server.db.insert("videos", Db.map("user_id", owner.get("id"), "title", title, "thumb", "",
                "video_url", "", "views", "3", "created", "1700000000"));
    }

    /** The list's row at adapter position i, laid out. */
    protected static View row(RecyclerView list, int i) {
        // The list is not attached to a window, so it is measured and laid out by hand. The 20000
        // px height lets every row used here be bound, since findViewHolderForAdapterPosition
        // gives null for unbound positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null when no screen was started.
        return next == null ? null : next.getComponent().getClassName();
    }
}
