package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.login.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Logs a seeded user (stubs/server/seed/home.json) in and opens ActivityHome as the system would. */
public abstract class UiHomeBase extends AppTest {

    /** The last opened ActivityHome, to pause and resume it. */
    protected ActivityController<ActivityHome> controller;

    /**
     * Robolectric only records the activity that login starts, so ActivityHome is built here and
     * taken through its full lifecycle.
     */
    protected ActivityHome openHome() {
        ActivityLogin login = login("hana@home.example", "secret123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Kept so tests can pause and resume this same activity.
        controller = Robolectric.buildActivity(ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        return controller.setup().get();
    }

    /** The video the row at this position plays, or null. */
    protected static String playing(RecyclerView rv, int position) {
        // The row must be laid out: findViewHolderForAdapterPosition returns null for rows not on
        // screen.
        ViewGroup container = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.player_view);
        // An empty container means no player is attached to the row.
        return container.getChildCount() == 0 ? null : ((PlayerView) container.getChildAt(0)).getPlayer()
                .getCurrentMediaItem().playbackProperties.uri.toString();
    }

    protected static Fragment shown(ActivityHome home) {
        // Commits run later; running pending ones first makes the fragment found the one last put.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameHome);
    }

    /** Taps a view and lets the screen changes (and their fade animations) finish. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger tap at the middle of the view, through the window's touch dispatch. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates. A view at (100, 200) sized 300 by 80 is tapped at (250,
        // 240).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down then up at the same point makes a click; each event is recycled after it is
            // sent.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens ActivityHome on a mode tile and waits for its list to show rows. */
    protected ActivityHome openMode(int tile) {
        ActivityHome home = openHome();
        click(shown(home).getView(), tile);
        // The list may have no adapter until its data comes, so check that first.
        waitFor(() -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() > 0);
        return home;
    }

    /** Back on the screen after a newer item "Fresh" came: it heads the list and its row plays it. */
    protected void resumeToFreshPlaying(ActivityHome home) {
        // Pause then resume, as leaving the screen and coming back does. Callers need two rows
        // before the new item, since this waits for exactly three.
        controller.pause().resume();
        waitFor(() -> list(home).getAdapter().getItemCount() == 3);
        layout(list(home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fresh", texts(list(home), R.id.vTittle).get(0));
        assertEquals("http://127.0.0.1:8089/media/fresh.mp4", playing(list(home), 0));
    }

    protected static RecyclerView list(ActivityHome home) {
        return shown(home).getView().findViewById(R.id.rvHome);
    }

    /** The row of the list at a position, bound by its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A new holder bound here, outside the list, so rows beyond the visible ones can be read
        // and clicked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of the view with this id in every row of the list. */
    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        // Reads every item of the adapter, not only the rows on screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Lays the list out on a phone-sized screen, on its last row, as a scroll to the end does. */
    protected static void scrollToEnd(RecyclerView rv) {
        layout(rv);
        // Layout before the scroll so the last position exists, and after it so the scroll takes
        // effect.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
        // Pages are asked for 400 ms after the end shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    protected static void layout(RecyclerView rv) {
        // A fixed 1080 by 1920 px, so the rows in sight do not depend on the host.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** Taps an option of the first video's options popup (its ivMore). */
    protected static void videoOption(ActivityHome home, int option) {
        RecyclerView rv = list(home);
        layout(rv);
        // The first row has a holder only once the list is laid out.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    /** The share dialog of the first video, once its links have come. */
    protected static Dialog shareDialog(ActivityHome home) {
        videoOption(home, R.id.llShare);
        // The share dialog shows only after its links come; until then the latest dialog may be
        // another or lack llFB.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.llFB) != null);
        return dialog();
    }

    /** Puts a screen in the home frame, as the screens' replaceFragment do. */
    protected static Fragment put(ActivityHome home, Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // Tag and back-stack name are the class name, so back returns to the screen before.
        String tag = fragment.getClass().getName();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, fragment, tag).addToBackStack(tag).commit();
        return shown(home);
    }

    protected static Dialog dialog() {
        // The latest dialog shown, even if it has since been dismissed.
        return ShadowDialog.getLatestDialog();
    }
}
