/*
 * Robolectric tests of the video quality dialog on ActivitySingleVideo. Because nothing decodes on
 * the host, findTracks hands the player's DefaultTrackSelector a two-variant video group through a
 * renderer that accepts every format, which makes those tracks the selector's current ones.
 * openQuality then taps the quality button and finds the TrackSelectionDialog among the screen's
 * fragments. The first test reads the dialog's rows, picks one and checks the selector's override.
 * The second checks that recreating the screen drops an open dialog while a new one still opens,
 * and findTracks has to run again on each new player before the dialog is opened.
 */
package com.nortavan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.nortavan.R;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.dtui.TrackSelectionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QualityTest extends VideoBase {

    /** A video renderer that can play every format (the host has no decoders). */
    private static final RendererCapabilities VIDEO = new RendererCapabilities() {
        @Override public String getName() { return "video"; }
        @Override public int getTrackType() { return C.TRACK_TYPE_VIDEO; }
        @Override public int supportsFormat(Format format) {
            return RendererCapabilities.create(C.FORMAT_HANDLED, ADAPTIVE_SEAMLESS, TUNNELING_NOT_SUPPORTED);
        }
        @Override public int supportsMixedMimeTypeAdaptation() { return ADAPTIVE_NOT_SEAMLESS; }
    };

    private static Format variant(int height, int bitrate) {
        // Width is height * 16 / 9, so 720 gives 1280 and 360 gives 640; the same value is used
        // for peak and average bitrate, e.g. 2_500_000 shows as 2.50 Mbps.
        return new Format.Builder().setId(height + "p").setSampleMimeType(MimeTypes.VIDEO_H264)
                .setWidth(height * 16 / 9).setHeight(height).setPeakBitrate(bitrate).setAverageBitrate(bitrate).build();
    }

    private static void collect(View view, List<CheckedTextView> rows) {
        // Depth-first walk of the dialog's views that keeps only visible checked rows, in
        // on-screen order.
        if (view instanceof CheckedTextView && view.getVisibility() == View.VISIBLE) rows.add((CheckedTextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), rows);
    }

    /** Hands the player's selector the tracks it finds in the HLS master playlist. */
    private static TrackGroupArray findTracks(ActivitySingleVideo screen) throws Exception {
        DefaultTrackSelector selector = (DefaultTrackSelector) player(screen).getTrackSelector();
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(variant(720, 2_500_000), variant(360, 800_000)));
        // selectTracks maps the group to the renderer, and onSelectionActivated stores that
        // mapping as the selector's current track info, which is what the dialog lists; the period
        // id and empty timeline only fill the call's parameters.
        selector.onSelectionActivated(selector.selectTracks(new RendererCapabilities[]{VIDEO}, groups,
                new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY).info);
        return groups;
    }

    /** Taps the quality button; returns the dialog it shows, or null. */
    private static TrackSelectionDialog openQuality(ActivitySingleVideo screen) {
        screen.findViewById(R.id.ivQualitySelector).performClick();
        // The dialog fragment is committed asynchronously, so the looper is idled before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog(screen);
    }

    private static TrackSelectionDialog dialog(ActivitySingleVideo screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackSelectionDialog) return (TrackSelectionDialog) fragment;
        }
        // Null when no TrackSelectionDialog is attached, e.g. after the screen is recreated.
        return null;
    }

    @Test
    public void theDialogListsThePlayersTracksAndAppliesTheChoice() throws Exception {
        logIn();
        ActivitySingleVideo screen = open(video(bob, "Night Drive", "drive/master.m3u8", "").get("id"));
        DefaultTrackSelector selector = (DefaultTrackSelector) player(screen).getTrackSelector();
        TrackGroupArray groups = findTracks(screen);

        TrackSelectionDialog dialog = openQuality(screen);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        List<CheckedTextView> rows = new ArrayList<>();
        collect(alert.getWindow().getDecorView(), rows);
        List<String> labels = new ArrayList<>();
        rows.forEach(row -> labels.add(row.getText().toString()));
        // Auto comes first, then one row per track in group order.
        assertEquals(List.of("Auto", "1280 × 720, 2.50 Mbps", "640 × 360, 0.80 Mbps"), labels);

        // Index 2 is the 360p row, since index 0 is Auto; the positive button applies the choice.
        rows.get(2).performClick();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DefaultTrackSelector.SelectionOverride chosen = selector.getParameters().getSelectionOverride(0, groups);
        // Override for group 0, track 1, which is the 360p variant, on renderer 0.
        assertEquals(new DefaultTrackSelector.SelectionOverride(0, 1), chosen);
    }

    @Test
    public void anOpenDialogClosesWhenTheScreenIsRecreatedAndOpensAgain() throws Exception {
        logIn();
        Map<String, Object> video = video(bob, "Night Drive", "drive/master.m3u8", "");
        ActivityController<ActivitySingleVideo> screen = Robolectric.buildActivity(ActivitySingleVideo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySingleVideo.class).putExtra("post_id", String.valueOf(video.get("id")))).setup();
        waitForPlayer(screen.get());
        // The dialog needs the selector's tracks, so they are fed before it is opened.
        findTracks(screen.get());
        assertNotNull(openQuality(screen.get()));
        screen.recreate(); // as when the system restores the screen
        waitForPlayer(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        // An open dialog is not brought back with the new activity.
        assertNull(dialog(screen.get()));
        // The recreated screen has a new player whose selector must be fed again.
        findTracks(screen.get());
        assertNotNull(openQuality(screen.get()).getDialog());
    }
}
