/*
 * Covers the genre search that filters genres as the user types, both in the standalone search
 * fragment and in the genre picker dialog on the home list. The chosen mode is stored and read
 * later. So the movie tile, or openMode, must run before the search opens, and a genre picked in
 * the dialog keeps that mode while the list pages.
 */
package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.home.fraghome.FragmentHome;
import com.nortavan.ui.home.fraghome.FragmentSearchGenre;

import org.junit.Test;

import java.util.List;

public class GenreSearchTest extends UiHomeBase {

    @Test
    public void typingFiltersGenresOfStoredModeAndMusicLabelOpensHome() {
        ActivityHome home = openHome();
        // The movies tile stores the mode the genre search then reads.
        tap(shown(home).getView().findViewById(R.id.llMovie));
        // Backing out returns to the home fragment while the stored mode stays. The search
        // fragment is then put in its place.
        home.onBackPressed();
        put(home, new FragmentSearchGenre(), null);
        RecyclerView carousel = shown(home).getView().findViewById(R.id.rvRecycler);
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(List.of("Action", "Drama"), texts(carousel, R.id.tvName));
        TextView search = shown(home).getView().findViewById(R.id.etSearch);
        // Filtering ignores case, so "dRa" keeps Drama. A text matching nothing empties the
        // carousel, and clearing the text brings both genres back.
        search.setText("dRa");
        assertEquals(List.of("Drama"), texts(carousel, R.id.tvName));
        search.setText("x");
        assertEquals(List.of(), texts(carousel, R.id.tvName));
        search.setText("");
        assertEquals(List.of("Action", "Drama"), texts(carousel, R.id.tvName));

        // Tapping the music label replaces the search with FragmentHome, whose list shows two
        // titles once loaded.
        click(shown(home).getView(), R.id.tvMusic);
        assertTrue(shown(home) instanceof FragmentHome);
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Quiet Rooms", "Last Stand"), texts(list(home), R.id.vTittle));
    }

    @Test
    public void genrePickedInHomeKeepsItsModeWhilePaging() {
        // Six extra videos in genre hg4 with created values decreasing from one to the next force
        // a second page. They come out in insert order, Drama 1 first.
        for (int i = 1; i <= 6; i++) {
            server.db.insert("videos", com.nortavan.stubserver.Db.map("user_id", "12", "title", "Drama " + i, "mode_id", "2",
                    "genre_id", "hg4", "status", "7", "created", String.valueOf(1600000000 - i)));
        }
        ActivityHome home = openMode(R.id.llMovie);
        click(shown(home).getView(), R.id.tvMode);
        RecyclerView carousel = dialog().findViewById(R.id.rvRecycler);
        waitFor(() -> carousel.getAdapter() != null);
        ((TextView) dialog().findViewById(R.id.etSearch)).setText("drama");
        row(carousel, 0).performClick();
        waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        RecyclerView rv = list(home);
        scrollToEnd(rv);
        // Scrolling to the end loads the next page in the same genre and mode: one title from the
        // first page plus the six inserted gives 7.
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals(List.of("Quiet Rooms", "Drama 1", "Drama 2", "Drama 3", "Drama 4", "Drama 5", "Drama 6"),
                texts(rv, R.id.vTittle));
    }
}
