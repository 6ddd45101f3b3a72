package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class HomeListTest extends UiHomeBase {

    @Test
    public void videoOpensSingleVideo() {
        ActivityHome home = openMode(R.id.llMusic);
        row(list(home), 1).findViewById(R.id.ivPlayVideo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySingleVideo.class.getName(), next.getComponent().getClassName());
        assertEquals("hv2", next.getStringExtra("post_id"));
    }

    @Test
    public void genreDialogFiltersGenresAndList() {
        ActivityHome home = openMode(R.id.llMusic);
        click(shown(home).getView(), R.id.tvMode);
        Dialog genres = dialog();
        RecyclerView carousel = genres.findViewById(R.id.rvRecycler);
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(List.of("Hip-Hop", "Pop"), texts(carousel, R.id.tvName));
        ((TextView) genres.findViewById(R.id.etSearch)).setText("PO");
        assertEquals(List.of("Pop"), texts(carousel, R.id.tvName));
        row(carousel, 0).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Summer Pop"), texts(list(home), R.id.vTittle));
        assertEquals("Pop", ((TextView) shown(home).getView().findViewById(R.id.tvMode)).getText().toString());
        assertTrue(!genres.isShowing());
    }

    @Test
    public void modeDialogSwitchesList() {
        ActivityHome home = openMode(R.id.llMusic);
        click(shown(home).getView(), R.id.tvMusic);
        dialog().findViewById(R.id.dTelevision).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Laugh Track"), texts(list(home), R.id.vTittle));
        assertEquals("3", pref().getValue("social_from"));
        assertEquals("Television", ((TextView) shown(home).getView().findViewById(R.id.tvMusic)).getText().toString());
    }

    @Test
    public void shareTakesLinkFromGenerateLink() {
        ActivityHome home = openMode(R.id.llMusic);
        RecyclerView rv = list(home);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llShare).performClick();
        waitFor(() -> dialog().findViewById(R.id.llFB) != null);
        Dialog share = dialog();
        String main = "https://videosite.example/video/hv1";
        share.findViewById(R.id.llFB).performClick();
        assertTrue(sharedText(home).endsWith("u=" + java.net.URLEncoder.encode(main, java.nio.charset.StandardCharsets.UTF_8)));
        share.findViewById(R.id.llTwitter).performClick();
        assertTrue(sharedText(home).startsWith("https://twitter.com/intent/tweet?url="));
        share.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(main, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void listPagesFiveVideosAtATime() {
        for (int i = 1; i <= 6; i++) {
            server.db.insert("videos", Db.map("user_id", "h2", "title", "Extra " + i, "mode_id", "1", "genre_id", "hg2", "status", "7"));
        }
        ActivityHome home = openMode(R.id.llMusic);
        RecyclerView rv = list(home);
        assertEquals(5, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals(List.of("Midnight Drive", "Summer Pop", "Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Extra 6"),
                texts(rv, R.id.vTittle));
        // Everything is shown: the end asks for no further page.
        scrollToEnd(rv);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(8, rv.getAdapter().getItemCount());
    }

    private static String sharedText(ActivityHome home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
