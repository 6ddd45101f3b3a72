/*
 * Tests what the single-video screen gives the player and how it shows the video. A video opened
 * from the favourites list must reach the player as an HLS item keyed by the post id and start
 * playing, with its header labels filled. An mp4 file is typed as MP4, and a private video is
 * refused to anyone but its owner. Fullscreen must turn the same screen and player to landscape
 * without restarting them, then back to portrait.
 */
package com.nortavan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.MimeTypes;
import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PlayVideoTest extends VideoBase {

    @Test
    public void videoOpenedFromFavouritesIsGivenToThePlayer() {
        Map<String, Object> drive = video(bob, "Night Drive", "drive/master.m3u8", "rock");
        server.db.insert("favorites", Db.map("user_id", ann.get("id"), "post_id", drive.get("id")));
        logIn();
        ActivityFavorite favorites = Robolectric.setupActivity(ActivityFavorite.class);
        RecyclerView list = favorites.findViewById(R.id.rvFav);
        // Rows bind only after a layout pass, so the list is measured before the first row's image
        // is clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();

        ActivitySingleVideo screen = open(next);
        MediaItem item = player(screen).getCurrentMediaItem();
        // The media item is keyed by the post id, and its URI is the server's media path followed
        // by the stored file name.
        assertEquals(drive.get("id"), item.mediaId);
        assertEquals("http://127.0.0.1:8089/media/drive/master.m3u8", item.playbackProperties.uri.toString());
        // A file ending in .m3u8 is handed to the player as HLS.
        assertEquals(MimeTypes.APPLICATION_M3U8, item.playbackProperties.mimeType);
        assertTrue(player(screen).getPlayWhenReady());
        assertEquals("Night Drive", text(screen, R.id.tvVideoTittle));
        assertEquals("Bob Ray", text(screen, R.id.tvUserNameShared));
        assertEquals("Musician", text(screen, R.id.tvDateShared));
        assertEquals("4", text(screen, R.id.tvVideoViewDetails));
    }

    @Test
    public void mp4IsPlayedAsMp4AndPrivateVideosOnlyByTheirOwner() {
        Map<String, Object> clip = video(bob, "Studio", "studio.mp4", "");
        // Status "5" makes the clip private, so ann, who does not own it, gets a dialog with a
        // go-back button and no player is created.
        clip.put("status", "5");
        logIn();
        ActivitySingleVideo refused = org.robolectric.Robolectric.buildActivity(ActivitySingleVideo.class,
                new Intent().putExtra("post_id", String.valueOf(clip.get("id")))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btGoBack) != null);
        assertNull(player(refused));

        // Once the same row names ann as owner, the clip opens and, ending in .mp4, plays with the
        // MP4 type.
        clip.put("user_id", ann.get("id"));
        ActivitySingleVideo own = open(clip.get("id"));
        assertEquals(MimeTypes.APPLICATION_MP4, player(own).getCurrentMediaItem().playbackProperties.mimeType);
    }

    @Test
    public void fullscreenTurnsTheSameScreenAndPlayerToLandscapeAndBack() throws Exception {
        Map<String, Object> clip = video(bob, "Studio", "studio.mp4", "");
        logIn();
        ActivityController<ActivitySingleVideo> controller = Robolectric.buildActivity(ActivitySingleVideo.class,
                new Intent().putExtra("post_id", String.valueOf(clip.get("id")))).setup();
        ActivitySingleVideo screen = controller.get();
        // The player must hold its media item before the orientation is set or the position moved.
        waitFor(() -> player(screen) != null && player(screen).getMediaItemCount() > 0);
        // the system starts the screen in the manifest's orientation (the host leaves it unset)
        screen.setRequestedOrientation(screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).screenOrientation);
        player(screen).seekTo(42_000);
        // The orientation button requests landscape.
        screen.findViewById(R.id.ivOri).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // the system turns the screen as requested
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The configuration change keeps the same activity instance, so the player and its 42 s
        // position survive the turn.
        assertSame(screen, controller.get());
        assertEquals(42_000, player(screen).getCurrentPosition());
        // In landscape the player view's height becomes MATCH_PARENT; a second click asks for
        // portrait again.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.player_view).getLayoutParams().height);
        screen.findViewById(R.id.ivOri).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }
}
