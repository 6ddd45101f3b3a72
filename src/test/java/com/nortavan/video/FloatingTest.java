/*
 * Checks the pop-out player with overlay permission granted. The popup button finishes the player
 * screen and starts the floating window service, passing the playback position. The service's
 * window must play the same stream. Its full-screen button must reopen the player screen at the
 * window's position.
 */
package com.nortavan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nortavan.R;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.ui.videosingle.FloatingViewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

public class FloatingTest extends VideoBase {

    @Test
    public void theFloatingWindowPlaysOnAndReturnsToThePlayerAtItsPosition() {
        // Overlay permission is granted first so the popup button takes the path that opens the
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        Map<String, Object> song = video(bob, "Night Drive", "drive.m3u8", "");
        logIn();
        ActivitySingleVideo screen = open(song.get("id"));
        player(screen).seekTo(42_000);
        screen.findViewById(R.id.ivPopupWindow).performClick();
        assertTrue(screen.isFinishing());
        Intent toWindow;
        // Started services are drained until one has a component set; intents without a component
        // are skipped.
        do {
            toWindow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (toWindow.getComponent() == null);
        assertEquals(FloatingViewService.class.getName(), toWindow.getComponent().getClassName());
        // The position travels as a string of milliseconds: the 42 s seek arrives as "42000".
        assertEquals("42000", toWindow.getStringExtra("playerPosition"));

        FloatingViewService window = Robolectric.buildService(FloatingViewService.class, toWindow).create().get();
        // create alone does not deliver the intent, so onStartCommand is called by hand with it.
        window.onStartCommand(toWindow, 0, 1);
        WindowManager manager = (WindowManager) window.getSystemService(Context.WINDOW_SERVICE);
        View floating = null;
        // The shadow window manager lists every view added to the window; the one holding
        // collapsed_iv is the floating window.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.findViewById(R.id.collapsed_iv) != null) floating = view;
        }
        Player small = floating.<PlayerView>findViewById(R.id.collapsed_iv).getPlayer();
        assertEquals("http://127.0.0.1:8089/media/drive.m3u8", small.getCurrentMediaItem().playbackProperties.uri.toString());
        // The small player moves to 50 s so the full-screen return can be told apart from the 42 s
        // it started at.
        small.seekTo(50_000);

        floating.findViewById(R.id.ivFullScreen).performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivitySingleVideo again = open(back);
        assertEquals(song.get("id"), current(again));
        assertEquals(50_000, player(again).getCurrentPosition());
    }
}
