/*
 * Drives the home screen's mode tiles through real touch dispatch. Each of the music, movie and
 * television tiles must store its code in "social_from" and replace the modes screen with the list
 * screen. That screen shows the mode's heading and seeded titles, and back returns to the modes.
 * The social tile instead opens the social page in video mode.
 */
package com.nortavan.uihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortavan.R;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.home.fraghome.FragmentHome;
import com.nortavan.ui.home.fraghome.FragmentMods;
import com.nortavan.ui.home.fraghome.FragmentSocialPage;

import org.junit.Test;

import java.util.List;

public class ModesTest extends UiHomeBase {

    @Test
    public void tilesStoreModeAndOpenItsList() {
        // Each row holds the tile id, the code expected in "social_from", the heading text and the
        // titles in list order, read below as tile[0] to tile[3].
        Object[][] tiles = {{R.id.llMusic, "1", "Music", List.of("Summer Pop", "Midnight Drive")},
                {R.id.llMovie, "2", "Movies", List.of("Quiet Rooms", "Last Stand")},
                {R.id.llTelevision, "3", "Television", List.of("Laugh Track")}};
        for (Object[] tile : tiles) {
            // A fresh login and activity for each tile, so every pass starts on the modes screen.
            ActivityHome home = openHome();
            assertTrue(shown(home) instanceof FragmentMods);
            tap(shown(home).getView().findViewById((int) tile[0]));
            assertEquals(tile[1], pref().getValue("social_from"));
            assertTrue(shown(home) instanceof FragmentHome);
            waitFor(() -> list(home).getAdapter().getItemCount() > 0);
            assertEquals(tile[2], ((TextView) shown(home).getView().findViewById(R.id.tvMusic)).getText().toString());
            assertEquals(tile[3], texts(list(home), R.id.vTittle));
            // Back returns to the modes.
            home.onBackPressed();
            assertTrue(shown(home) instanceof FragmentMods);
        }
    }

    @Test
    public void socialTileOpensSocialPage() {
        ActivityHome home = openHome();
        tap(shown(home).getView().findViewById(R.id.llSocial));
        assertTrue(shown(home) instanceof FragmentSocialPage);
        assertEquals("video", ((TextView) shown(home).getView().findViewById(R.id.tvSocMode)).getText().toString());
    }
}
