/*
 * Robolectric tests of the suggestion list under the playing video and of autoplay at the end of
 * playback. Each test seeds videos whose creation order, uploader and keywords decide what is
 * suggested, opens the player on one of them, lays the list out so every row is bound, and reads
 * the titles. The end of playback is reported straight to the screen's own player listener found
 * by appListener, and the player's current media id shows what plays next.
 */
package com.nortavan.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.nortavan.R;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuggestionTest extends VideoBase {
    private Map<String, Object> playing, sameOwner, sameTag;

    private ActivitySingleVideo openWithSuggestions() {
        playing = video(bob, "Opening", "opening.m3u8", "rock, live");
        sameOwner = video(bob, "Encore", "encore.mp4", "");
        video(ann, "Weather", "weather.m3u8", "news");
        sameTag = video(ann, "Garage Band", "garage.m3u8", "Rock");
        // The returned map is given status 5, and this Draft row, though tagged rock, is expected
        // to be absent from the list.
        video(ann, "Draft", "draft.m3u8", "rock").put("status", "5");
        logIn();
        ActivitySingleVideo screen = open(playing.get("id"));
        // Three suggestions: every seeded video except the playing one and the draft.
        waitFor(() -> list(screen).getAdapter().getItemCount() == 3);
        return screen;
    }

    private static RecyclerView list(ActivitySingleVideo screen) {
        return screen.findViewById(R.id.rvSuggestion);
    }

    @Test
    public void suggestionsListedAndAutoplayStartsTheNextAtTheEnd() throws Exception {
        ActivitySingleVideo screen = openWithSuggestions();
        RecyclerView list = list(screen);
        // Exact specs give the list room for all three rows, so each position has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvVideoTittle)).getText().toString());
        }
        // Related ones (same uploader or tag) first, newest first; not the playing one nor a private one.
        assertEquals(List.of("Garage Band", "Encore", "Weather"), titles);

        // The listener is told directly that playback ended, since nothing really plays here.
        appListener(player(screen)).onPlayerStateChanged(false, Player.STATE_ENDED);
        // Autoplay moves to the first suggestion, the same-tag Garage Band.
        assertEquals(sameTag.get("id"), current(screen));
        waitFor(() -> "Garage Band".equals(text(screen, R.id.tvVideoTittle)));
        assertEquals("Ann Lee", text(screen, R.id.tvUserNameShared));
    }

    @Test
    public void moreThanFiveSuggestionsAreAllListedAroundTheAdRow() {
        Map<String, Object> playing = video(bob, "Opening", "opening.m3u8", "");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            video(ann, "Clip " + i, "clip.m3u8", "");
            // Each clip is newer than the one before, so inserting at the front builds the
            // newest-first order, Clip 6 down to Clip 1.
            expected.add(0, "Clip " + i);
        }
        logIn();
        ActivitySingleVideo screen = open(playing.get("id"));
        RecyclerView list = list(screen);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(7, list.getAdapter().getItemCount()); // six videos and the ad row at 5
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvVideoTittle);
            // The ad row has no title view and is skipped, so only the six clip titles are
            // collected.
            if (title != null) titles.add(title.getText().toString());
        }
        assertEquals(expected, titles);
    }

    @Test
    public void withAutoplayOffTheEndStartsNothing() throws Exception {
        ActivitySingleVideo screen = openWithSuggestions();
        // Tapping the switch turns autoplay off.
        screen.<Switch>findViewById(R.id.swbutton).performClick();
        appListener(player(screen)).onPlayerStateChanged(false, Player.STATE_ENDED);
        assertEquals(playing.get("id"), current(screen));
        // No next video is queued: the player still holds only the one it opened with.
        assertEquals(1, player(screen).getMediaItemCount());
    }
}
