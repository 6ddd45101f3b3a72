package com.nortavan.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Users ann (viewer) and bob (uploader), ann's login, videos and the player screen. */
abstract class VideoBase extends AppTest {
    protected Map<String, Object> ann, bob;
    private int created = 1700000000;

    @Before
    public void usersAndDevice() {
        ann = addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        bob = addUser("bob@example.com", "secret123", "Bob Ray", "bob");
        bob.put("user_category", "Musician");
        server.db.table("videos").clear(); // only this test's videos, for the suggestions
        // A device has an ANDROID_ID (the player's ad tags use it); the host has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** Logs ann in with "remember me" ticked (only then do the screens carry her token). */
    protected void logIn() {
        shadowOf(rememberedLogin("ann@example.com")).getNextStartedActivity();
    }

    protected Map<String, Object> video(Map<String, Object> owner, String title, String file, String keywords) {
        return server.db.insert("videos", Db.map("user_id", owner.get("id"), "title", title, "description", title + " clip",
                "video_url", "http://127.0.0.1:8089/media/" + file, "thumb", "", "keywords", keywords, "views", "3",
                "created", String.valueOf(created++)));
    }

    /** Opens the player as the app's lists do (post_id) and waits until the player has its video. */
    protected ActivitySingleVideo open(Object postId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ActivitySingleVideo.class).putExtra("post_id", String.valueOf(postId)));
    }

    protected ActivitySingleVideo open(Intent intent) {
        ActivitySingleVideo screen = Robolectric.buildActivity(ActivitySingleVideo.class, intent).setup().get();
        waitForPlayer(screen);
        return screen;
    }

    /** Waits until the screen's player has its video. */
    protected static void waitForPlayer(ActivitySingleVideo screen) {
        waitFor(() -> player(screen) != null && player(screen).getMediaItemCount() > 0);
    }

    protected static SimpleExoPlayer player(ActivitySingleVideo screen) {
        return (SimpleExoPlayer) screen.<PlayerView>findViewById(R.id.player_view).getPlayer();
    }

    protected static String current(ActivitySingleVideo screen) {
        return player(screen).getCurrentMediaItem().mediaId;
    }

    /** The screen's own listener on the player, to tell it what the player would (no decoding here). */
    protected static Player.Listener appListener(SimpleExoPlayer player) throws Exception {
        Field field = SimpleExoPlayer.class.getDeclaredField("videoListeners");
        field.setAccessible(true);
        for (Object listener : (Iterable<?>) field.get(player)) {
            if (listener.getClass().getName().startsWith("com.nortavan")) {
                return (Player.Listener) listener;
            }
        }
        throw new AssertionError("no listener of the screen");
    }
}
