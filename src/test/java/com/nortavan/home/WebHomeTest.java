/*
 * Robolectric tests of the web home screen, fed by the stub server's tables through HomeBase
 * helpers such as openHome, laidOut, texts, inRowWith and next. Each test opens the screen as a
 * remembered user. It switches modes with chooseMode or the modes sheet and then checks slider
 * titles, genres and social posts after a forced layout. Further tests drive refresh, see-all,
 * item clicks, the item menu popup and share dialog, the posting sheet's camera, recording and
 * gallery results, and push extras passed from the splash screen on to the home screen. Most waits
 * end when the progress bar pBar is gone, after a mode's data has loaded.
 */
package com.nortavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.ActivitySplash;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.notification.ActivityNotification;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.ui.userprofile.livestream.ActivityLiveStreaming;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.dtui.AndroidVideoCaptureExample;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class WebHomeTest extends HomeBase {

    @Test
    public void eachModeShowsItsSlidersGenresOrPosts() {
        ActivityHomeWebsite home = openHome("hana@home.example");
        // The default mode's slider rows come first: two fixed rows, then one row per genre.
        assertEquals(List.of("Top 10", "New Releases", "Hip-Hop", "Pop"), texts(laidOut(home, R.id.rvHomeSliders), R.id.tvTittle));
        // By views, by date, then per genre; Hana's private demo (5000 views) is left out.
        assertEquals(List.of("Midnight Drive", "Summer Pop", "Summer Pop", "Midnight Drive", "Midnight Drive", "Summer Pop"),
                texts(laidOut(home, R.id.rvHomeSliders), R.id.tvFTittle));
        // The genre list and the main video title come from the same default-mode data.
        assertEquals(List.of("Hip-Hop", "Pop"), texts(laidOut(home, R.id.rvGenre), R.id.tvName));
        assertEquals("Midnight Drive", text(home, R.id.tvVideoTittleMain));

        // Each mode has its own genres, so switching changes the rows after the two fixed ones.
        chooseMode(home, "Movies");
        assertEquals(List.of("Top 10", "New Releases", "Action", "Drama"), texts(laidOut(home, R.id.rvHomeSliders), R.id.tvTittle));
        chooseMode(home, "Social");
        // hp3 is Gia's "only me" post: not listed for Hana.
        assertEquals(List.of("Studio day", "Wrapped the shoot today!"), texts(laidOut(home, R.id.rvSocial), R.id.tvContentText));
        chooseMode(home, "Gaming");
        // Gaming mode adds a Top Games row ahead of the fixed rows.
        assertEquals(List.of("Top Games", "Top 10", "New Releases", "Racing", "Puzzle"), texts(laidOut(home, R.id.rvHomeSliders), R.id.tvTittle));
        // More modes: the sheet lists what getWebsiteModes answers.
        home.findViewById(R.id.DMore).performClick();
        // The sheet is the fragment tagged "Show"; waiting for six rows makes sure every answered
        // mode is bound before one is clicked.
        waitFor(() -> modesSheet(home) != null && laidOut(modesSheet(home), R.id.rvModes).getChildCount() == 6);
        inRowWith(laidOut(modesSheet(home), R.id.rvModes), R.id.dModeText, "Television", R.id.dModeText).performClick();
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertEquals(List.of("Top 10", "New Releases", "Comedy-Series"), texts(laidOut(home, R.id.rvHomeSliders), R.id.tvTittle));
    }

    @Test
    public void anOpenModesSheetClosesWhenTheScreenIsRecreatedAndOpensAgain() {
        ActivityController<ActivityHomeWebsite> screen = Robolectric.buildActivity(ActivityHomeWebsite.class,
                next(rememberedLogin("hana@home.example"))).setup();
        waitFor(() -> screen.get().findViewById(R.id.pBar).getVisibility() == View.GONE);
        screen.get().findViewById(R.id.DMore).performClick();
        waitFor(() -> modesSheet(screen.get()) != null);
        screen.recreate(); // as on a rotation
        ActivityHomeWebsite home = screen.get();
        // After recreation no fragment tagged "Show" remains, so the sheet was closed and is not
        // restored.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Show") == null);
        home.findViewById(R.id.DMore).performClick();
        // A fresh sheet opens and still works, choosing Television as before recreation.
        waitFor(() -> modesSheet(home) != null && laidOut(modesSheet(home), R.id.rvModes).getChildCount() == 6);
        inRowWith(laidOut(modesSheet(home), R.id.rvModes), R.id.dModeText, "Television", R.id.dModeText).performClick();
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertEquals(List.of("Top 10", "New Releases", "Comedy-Series"), texts(laidOut(home, R.id.rvHomeSliders), R.id.tvTittle));
    }

    @Test
    public void socialModeListsEveryPostOnceInOrderBetweenTheAds() {
        // Six text posts by user 11 with status "7", created one second apart (1702000001 to
        // 1702000006).
        for (int i = 1; i <= 6; i++) {
            server.db.insert("posts", Db.map("user_id", "11", "type", "text", "text", "Post " + i, "file_url", "", "status", "7",
                    "created", String.valueOf(1702000000 + i), "likes", new java.util.ArrayList<>()));
        }
        ActivityHomeWebsite home = openHome("hana@home.example");
        chooseMode(home, "Social");
        // Newest first by created time, each once, followed by the two posts already in the stub
        // data.
        assertEquals(List.of("Post 6", "Post 5", "Post 4", "Post 3", "Post 2", "Post 1", "Studio day", "Wrapped the shoot today!"),
                texts(laidOut(home, R.id.rvSocial), R.id.tvContentText));
    }

    @Test
    public void refreshSeeAllItemUserAndShareLink() throws Exception {
        ActivityHomeWebsite home = openHome("theo@home.example");
        // Inserted after the screen loaded, with 9999 views, so it can only appear after the
        // refresh, at the head of the view-sorted rows.
        server.db.insert("videos", Db.map("user_id", "12", "title", "Fresh Beat", "mode_id", "1", "genre_id", "hg2",
                "views", "9999", "created", "1702000000", "status", "7"));
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, doing what a swipe gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == View.GONE);
        RecyclerView rows = laidOut(home, R.id.rvHomeSliders);
        assertEquals("Fresh Beat", texts(rows, R.id.tvFTittle).get(0));

        inRowWith(rows, R.id.tvTittle, "Top 10", R.id.sellAllReleaseVid).performClick();
        Intent seeAll = next(home);
        assertEquals(ActivitySearch.class.getName(), seeAll.getComponent().getClassName());
        // See-all hands the row's title and key to the search screen as one pipe-joined value in
        // the user_id extra.
        assertEquals("Top 10|global_top_ten|0", seeAll.getStringExtra("user_id"));
        assertEquals("1crypt", seeAll.getStringExtra("mode_text"));

        // Theo's own video opens his own profile and offers the owner's options.
        View own = itemOf(rows, "Top 10");
        own.findViewById(R.id.llUser).performClick();
        assertEquals(ActivityMainUserProfile.class.getName(), next(home).getComponent().getClassName());
        own.findViewById(R.id.rlMore).performClick();
        // The privacy option appears in the item menu only for the owner's own video.
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.llPrivacy).getVisibility());
        popup().dismiss();

        // The first Hip-Hop item is hv1, owned by user 11.
        View item = itemOf(rows, "Hip-Hop");
        item.findViewById(R.id.image).performClick();
        Intent single = next(home);
        assertEquals(ActivitySingleVideo.class.getName(), single.getComponent().getClassName());
        assertEquals("hv1", single.getStringExtra("post_id"));
        item.findViewById(R.id.llUser).performClick();
        Intent owner = next(home);
        assertEquals(ActivityOtherProfile.class.getName(), owner.getComponent().getClassName());
        assertEquals("11", owner.getStringExtra("user_id"));

        item.findViewById(R.id.rlMore).performClick();
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.llPrivacy).getVisibility());
        // In the menu, btSearch opens the share dialog, and its tvShareOnOther button starts a
        // chooser wrapping the video's link.
        popup().getContentView().findViewById(R.id.btSearch).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvShareOnOther) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareOnOther).performClick();
        Intent chooser = next(home);
        assertEquals("https://videosite.example/watch?v=hv1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // A video removed meanwhile has no link: the server's refusal is shown.
        server.db.table("videos").remove(server.db.find("videos", "id", "hv1"));
        item.findViewById(R.id.rlMore).performClick();
        popup().getContentView().findViewById(R.id.btSearch).performClick();
        waitFor(() -> "Nothing to share".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postSheetCreatesSocialPostThatSocialModeLists() throws Exception {
        // Granted up front so the sheet's options start their intents directly instead of asking
        // for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityHomeWebsite home = openHome("theo@home.example");
        chooseMode(home, "Social");
        // Child 1 of the social list is taken as the posting form, holding the add button, file
        // name and text field.
        View header = laidOut(home, R.id.rvSocial).getChildAt(1);
        // Camera: the EasyImage stand-in's photo lands in the form.
        sheetOption(home, header, R.id.llCamera);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // Bytes are registered for the camera's output URI so that reading the captured photo
        // succeeds.
        shadowOf(home.getContentResolver()).registerInputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new java.io.ByteArrayInputStream(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2}));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo's file name is a generated one: ei_, digits, then .jpg.
        assertTrue(text(header, R.id.tvFileName).matches("ei_\\d+\\.jpg"));
        // Recording: AndroidVideoCaptureExample hands back its file.
        sheetOption(home, header, R.id.llUploadCaptureVideo);
        ShadowActivity.IntentForResult record = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AndroidVideoCaptureExample.class.getName(), record.intent.getComponent().getClassName());
        // The recorder's result carries the file path in the "result" extra; the form shows only
        // its last segment.
        shadowOf(home).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("result", "/sdcard/dtvideo/clip.mp4"));
        assertEquals("clip.mp4", text(header, R.id.tvFileName));
        // Gallery image plus text: posted through createSocialPost.
        File picture = new File(home.getCacheDir(), "beach.png");
        // A real file in the cache is needed because the gallery result is read through its file
        // URI.
        Files.write(picture.toPath(), PNG);
        sheetOption(home, header, R.id.llUploadImage);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals("beach.png", text(header, R.id.tvFileName));
        ((TextView) header.findViewById(R.id.etPubContent)).setText("Beach day");
        header.findViewById(R.id.llPost).performClick();
        waitFor(() -> "Post created successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The created post is found on the server by its text; choosing an image makes its type
        // "image", and its owner is theo, id 12.
        Map<String, Object> post = server.db.find("posts", "text", "Beach day");
        assertEquals("image", post.get("type"));
        assertEquals("12", post.get("user_id"));

        // Choosing Social again reloads the list, which now begins with the new post.
        chooseMode(home, "Social");
        assertEquals("Beach day", texts(laidOut(home, R.id.rvSocial), R.id.tvContentText).get(0));
    }

    private static void sheetOption(ActivityHomeWebsite home, View header, int option) {
        header.findViewById(R.id.tvAddVideo).performClick();
        // Idling the main looper runs the fragment transaction, so the bottom sheet has a view to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // Every ProfileBottomSheet that has a view gets the click, not only the newest.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileBottomSheet && f.getView() != null) {
                f.getView().findViewById(option).performClick();
            }
        }
        // The second idle lets the clicked option finish its follow-up, such as starting an
        // activity for a result, before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        // The latest popup window, here the menu opened by an item's rlMore.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pushOpensNotificationsOrLiveStreaming() {
        // The first login ticks remember me, so each splash below finds a logged-in session and
        // goes home.
        assertEquals(ActivityHomeWebsite.class.getName(), next(rememberedLogin("theo@home.example")).getComponent().getClassName());
        String[][] pushes = {{"live_stream", ActivityLiveStreaming.class.getName()}, {"comment", ActivityNotification.class.getName()}};
        for (String[] push : pushes) {
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, new Intent().putExtra("id", "hp1")
                    .putExtra("intent", push[0])).setup().get();
            // Advancing the main looper by 1.1 s runs the splash's delayed work, so it has started
            // the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // The home screen is built from the splash's intent, which carries the push extras;
            // home then opens the live stream or notifications.
            ActivityHomeWebsite home = Robolectric.buildActivity(ActivityHomeWebsite.class, next(splash)).setup().get();
            assertEquals(push[1], next(home).getComponent().getClassName());
        }
    }

    /** The first slider item of the row with this title. */
    private static View itemOf(RecyclerView rows, String title) {
        RecyclerView items = (RecyclerView) inRowWith(rows, R.id.tvTittle, title, R.id.rvChildItems);
        // The inner list is laid out by itself so that its first item has been bound.
        laidOut(items, R.id.rvChildItems);
        return items.getChildAt(0);
    }

    private void chooseMode(ActivityHomeWebsite home, String name) {
        // DSocial is both the text matched and the view clicked in the modes row.
        inRowWith(laidOut(home, R.id.rvModes), R.id.DSocial, name, R.id.DSocial).performClick();
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == View.GONE);
    }

    private static View modesSheet(ActivityHomeWebsite home) {
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("Show");
        // Null while no sheet is shown, so callers can poll for it.
        return sheet == null ? null : sheet.getView();
    }
}
