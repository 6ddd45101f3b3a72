/*
 * Exercises a logged-in user's own profile and another user's profile end to end. Rows seeded into
 * the server's tables before a screen opens decide what it lists. The tests then act on the
 * screens and check both the views shown and the rows the server kept. ann and bob are recreated
 * before each test, and openProfile and openFromSearch log in first and reach each screen the way
 * a user would. Lists are read through rows and texts, which lay a RecyclerView out over a tall
 * area so that every row is bound.
 */
package com.nortavan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.editprofile.ActivityEditProfile;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.postdetails.ActivitySinglePost;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfileTest extends AppTest {
    /**
     * The users' stored rows. Tests change them in place to set up data and read them back to see
     * what the server wrote, as with ann.get("image") after an upload.
     */
    Map<String, Object> ann, bob;

    @Before
    public void users() {
        ann = addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        // Category and type ids, country, state and birth date: the profile screen turns these
        // into the type, category and address lines asserted below.
        ann.putAll(Db.map("sigup_acc_type", "standard", "user_category", "[\"1\",\"3\"]", "user_primaryType", "[\"1\",\"2\"]",
                "city", "Toronto", "country", "1", "state", "1", "uc_dob", "1990-05-01", "bio", "I sing."));
        // bob keeps only the basic fields; tests that need more put them in.
        bob = addUser("bob@example.com", "secret123", "Bob Ray", "bob");
    }

    @After
    public void spinnersAsBefore() {
        // Clears the property one test sets, so later tests in the same JVM get Robolectric's
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in with "remember me" (only then is the session logged in); returns the screen it opens. */
    Intent logIn(String email) {
        // Granted before login so that camera, gallery and recording paths start their activities
        // instead of stopping for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Returns the first activity the login started. Callers other than the tests ignore it and
        // build their screens from other intents.
        return shadowOf(rememberedLogin(email)).getNextStartedActivity();
    }

    /** Logs ann in and opens the profile from the bottom navigation, once its posts have loaded. */
    ActivityMainUserProfile openProfile() {
        return openProfile("ann@example.com");
    }

    ActivityMainUserProfile openProfile(String email) {
        logIn(email);
        // The profile is reached from the favorites screen's bottom navigation. That screen starts
        // the profile activity, and the started intent builds it.
        ActivityFavorite screen = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        ActivityMainUserProfile profile = Robolectric.buildActivity(ActivityMainUserProfile.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> profile.findViewById(R.id.rvMainProfile) != null);
        // The first page holds at most ten posts, so the wait is capped. With 11 posts it waits
        // for 10; with none it ends once the profile model has loaded.
        waitFor(() -> profile.modelLoggedProfile != null && posts(profile).size() == Math.min(10, profile.modelLoggedProfile.getPost_count()));
        return profile;
    }

    /** Lays the list out in full and returns its rows. */
    static List<View> rows(RecyclerView list) {
        // Idles first so pending adapter updates are applied before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // 1080 wide and 30000 tall, so the RecyclerView binds every row rather than just one
        // screen's worth; rows beyond that height would not be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the view's id in the list's rows that have it. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(id);
            // isShown leaves out rows where the view exists but it or a parent is hidden.
            if (text != null && text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static List<String> posts(ActivityMainUserProfile profile) {
        return texts(profile.findViewById(R.id.rvMainProfile), R.id.tvContentText);
    }

    /**
     * Inserts a text post for owner with the given status and created values. The returned row is
     * kept by tests to watch later changes, such as its status.
     */
    Map<String, Object> post(Map<String, Object> owner, String text, String status, String created) {
        return server.db.insert("posts", Db.map("user_id", owner.get("id"), "type", "text", "text", text, "file_url", "",
                "status", status, "created", created, "likes", new ArrayList<>()));
    }

    /**
     * created is the same for every video, so a test that needs an order changes it afterwards, as
     * it does with second.
     */
    Map<String, Object> video(Map<String, Object> owner, String title, String featured) {
        return server.db.insert("videos", Db.map("user_id", owner.get("id"), "title", title, "thumb", "", "video_url", "",
                "mode_id", "1", "status", "7", "featured", featured, "created", "1701000000", "likes", new ArrayList<>()));
    }

    static void tab(android.app.Activity screen, int position) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Selecting and idling lets the tab's page and its list be created before the test looks
        // them up.
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownProfileShowsDetailsCountsPostsChannelAndAbout() {
        // Both of ann's posts are listed on her own profile whatever their status, newest created
        // first.
        post(ann, "Hello world", "7", "1701000000");
        post(ann, "Only for me", "5", "1702000000");
        video(ann, "My clip", "1");
        video(bob, "Not mine", "0");
        bob.put("user_accesslevel", "1");
        // A fans row with bob as follower and ann as target makes bob's name appear in ann's
        // profile list.
        server.db.insert("fans", Db.map("user_id", bob.get("id"), "target_id", ann.get("id")));
        ActivityMainUserProfile profile = openProfile();
        assertEquals("Ann Lee", text(profile, R.id.tvUserName));
        assertEquals("Music, Television", text(profile, R.id.tvUserType));
        // The leading space, double spaces and line break are part of the text the screen builds.
        assertEquals(" Toronto Ontario \nCanada 1990-05-01", text(profile, R.id.tvAddress));
        assertEquals("Singer, Actor (Music, Television)", text(profile, R.id.tvCategory));
        assertEquals(List.of("Only for me", "Hello world"), posts(profile));
        assertTrue(texts(profile.findViewById(R.id.rvMainProfile), R.id.tv1).contains("Bob Ray"));
        assertEquals(2, profile.modelLoggedProfile.getPost_count());
        tab(profile, 1);
        RecyclerView channel = profile.findViewById(R.id.rvChannel);
        // The channel adapter is set only after the tab loads its videos.
        waitFor(() -> channel.getAdapter() != null);
        assertEquals(List.of("My clip"), texts(channel, R.id.tvFTittle));
        // Only the featured clip shows tbFeatured, and bob's video is not on ann's channel.
        assertEquals(List.of("My clip"), texts(channel, R.id.tbFeatured));
        tab(profile, 2);
        // The about tab is HTML given to a WebView, so the test reads the data passed to
        // loadDataWithBaseURL.
        String about = shadowOf((WebView) profile.findViewById(R.id.wvAbout)).getLastLoadDataWithBaseURL().data;
        assertTrue(about, about.contains("I sing.") && about.contains("Toronto, Ontario, Canada"));
    }

    /** The gallery's media provider: a picked item's content Uri and the file path it stands for. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        // Nothing else is asked of the gallery.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A file of the device as the gallery gives it back when picked. */
    static Uri file(String name, byte[] data) throws Exception {
        // Registers Gallery under the gallery.test authority, then writes the file it will
        // resolve. For example, file("look.png", PNG) writes cacheDir/look.png and returns a Uri
        // ending in look.png.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath(), data);
        return Uri.parse("content://gallery.test/" + name);
    }

    /**
     * Bytes written wherever a test needs a picked or captured picture.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438AAAAQBAYDFKhhdAAAAAElFTkSuQmCC");

    /** Clicks the view of the id in the latest dialog (or bottom sheet). */
    static void inDialog(int id) {
        // Only the most recent dialog is searched. Idling afterwards lets the click's work run
        // before the caller goes on.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textAndPhotoPostsAreStoredAndListed() throws Exception {
        ActivityMainUserProfile profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.rvMainProfile);
        // Row 0 of the own profile list is the composer.
        View header = rows(list).get(0);
        ((TextView) header.findViewById(R.id.etPubContent)).setText("First post");
        header.findViewById(R.id.llPost).performClick();
        waitFor(() -> posts(profile).contains("First post"));
        // A post without a file is stored with type text.
        assertEquals("text", server.db.find("posts", "text", "First post").get("type"));

        View top = rows(list).get(0);
        top.findViewById(R.id.tvAddVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inDialog(R.id.llUploadImage);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // The picker's result carries the gallery Uri, and the form then shows the file's name.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file("look.png", PNG)));
        assertEquals("look.png", ((TextView) top.findViewById(R.id.tvFileName)).getText().toString());
        ((TextView) top.findViewById(R.id.etPubContent)).setText("Look");
        top.findViewById(R.id.llPost).performClick();
        waitFor(() -> posts(profile).contains("Look"));
        assertEquals("image", server.db.find("posts", "text", "Look").get("type"));
        // The image post was created later, so it is listed before the text post.
        assertEquals(List.of("Look", "First post"), posts(profile));
        // the photo tile opens that post, loaded through the profile call
        rows(list).get(1).findViewById(R.id.img1).performClick();
        ActivitySinglePost single = Robolectric.buildActivity(ActivitySinglePost.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> "Look".equals(text(single, R.id.tvContentText)));
    }

    @Test
    public void photoTakenFromThePostSheetIsPosted() throws Exception {
        ActivityMainUserProfile profile = openProfile();
        // a camera app of the device
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(camera, capture);
        View top = rows(profile.findViewById(R.id.rvMainProfile)).get(0);
        top.findViewById(R.id.tvAddVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inDialog(R.id.llCamera);
        Intent photo = shadowOf(profile).getNextStartedActivity();
        // the camera app writes the photo through the app's file provider
        try (OutputStream out = profile.getContentResolver().openOutputStream(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(PNG);
        }
        shadowOf(profile).receiveResult(photo, Activity.RESULT_OK, new Intent());
        ((TextView) top.findViewById(R.id.etPubContent)).setText("Snap");
        top.findViewById(R.id.llPost).performClick();
        waitFor(() -> posts(profile).contains("Snap"));
        assertEquals("image", server.db.find("posts", "text", "Snap").get("type"));
    }

    @Test
    public void profilePictureIsUploadedAndRemovedThroughTheSheet() throws Exception {
        ActivityMainUserProfile profile = openProfile();
        // Tapping the avatar opens the picture sheet with the upload and delete options.
        profile.findViewById(R.id.ivUserImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inDialog(R.id.llUpload);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file("me.png", PNG)));
        // The upload is done when an AlertDialog becomes the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // "Upload complete"
        // ann's image field now holds the address the server gave the upload, so only its prefix
        // is checked.
        String url = (String) ann.get("image");
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/social_media?id="));

        profile.findViewById(R.id.ivUserImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inDialog(R.id.llDelete);
        // Removal empties ann's stored image field.
        waitFor(() -> "".equals(ann.get("image")));
    }

    static View inPopup(int id) {
        // Looks the id up in the latest popup window; the caller clicks it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** The text the share sheet was opened with, checking its title. */
    static String shared(Activity screen, String title) {
        // Takes the next started activity, so each call checks exactly one share and the next call
        // sees the following one.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareProfileAndInvitePeopleOpenTheShareSheetWithTheProfileLink() {
        ActivityMainUserProfile profile = openProfile();
        // llEditMore opens the menu popup that holds the share and invite buttons.
        profile.findViewById(R.id.llEditMore).performClick();
        inPopup(R.id.btShareProfile).performClick();
        assertEquals("Ann Lee  https://videohub.example/profile?user=ann", shared(profile, "Share profile"));
        profile.findViewById(R.id.llEditMore).performClick();
        inPopup(R.id.btInvitePeople).performClick();
        // The double slash in the invite link is asserted as the app builds it.
        assertEquals("Ann Lee  https://videohub.example//sign-up?invite=ann", shared(profile, "Invite People"));
    }

    static void choose(Spinner spinner, String item) {
        // Selects the first entry whose toString equals item and idles so the spinner's listener
        // runs. If nothing matches it throws an AssertionError that names the missing item.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void editedDetailsAreSavedAndShownOnTheProfileAndAnEmptyNameIsRefused() {
        // Spinners select as on a device (Robolectric's own shortcut reports a -1 selection as an item).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ActivityMainUserProfile profile = openProfile();
        profile.findViewById(R.id.btEditProfile).performClick();
        ActivityEditProfile edit = Robolectric.buildActivity(ActivityEditProfile.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Spinner country = edit.findViewById(R.id.spCountry), state = edit.findViewById(R.id.spState);
        // The state spinner fills only after the country list has loaded, so the test waits for
        // its count.
        waitFor(() -> state.getCount() > 0);
        assertEquals("Ann Lee", text(edit, R.id.etProfileName));
        assertEquals("Canada", country.getSelectedItem().toString());
        assertEquals("Ontario", state.getSelectedItem().toString());

        ((TextView) edit.findViewById(R.id.etProfileName)).setText(" ");
        edit.findViewById(R.id.btSave).performClick();
        waitFor(() -> "Please enter your name".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann Lee", ann.get("user_name"));

        ((TextView) edit.findViewById(R.id.etProfileName)).setText("Ann Marie");
        ((TextView) edit.findViewById(R.id.etCity)).setText("Albany");
        // A new country reloads the states. Waiting for California at position 0 shows the new
        // list has arrived before New York is chosen.
        choose(country, "United States");
        waitFor(() -> "California".equals(state.getItemAtPosition(0).toString()));
        choose(state, "New York");
        // Cleared so the wait below sees only the activity that a successful save starts.
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(R.id.btSave).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        // The save starts a new profile screen; building it from that intent shows the stored
        // values.
        ActivityMainUserProfile again = Robolectric.buildActivity(ActivityMainUserProfile.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        waitFor(() -> "Ann Marie".equals(text(again, R.id.tvUserName)));
        assertEquals(" Albany New York \nUnited States 1990-05-01", text(again, R.id.tvAddress));
        tab(again, 2);
        String about = shadowOf((WebView) again.findViewById(R.id.wvAbout)).getLastLoadDataWithBaseURL().data;
        assertTrue(about, about.contains("Ann Marie") && about.contains("Albany, New York, United States") && about.contains("I sing."));
    }

    @Test
    public void postPrivacyAndRemovalAndChannelVideoPrivacyFeatureAndDeletionAreStored() {
        Map<String, Object> hello = post(ann, "Hello world", "7", "1701000000");
        Map<String, Object> clip = video(ann, "My clip", "1"), second = video(ann, "Second", "0");
        second.put("created", "1702000000");
        ActivityMainUserProfile profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.rvMainProfile);
        // The single post sits at index 7 of this list, after the rows that precede posts.
        rows(list).get(7).findViewById(R.id.ivFeedMore).performClick();
        inPopup(R.id.llSetPrivacy).performClick();
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.spPrivacy), "Private");
        // btn_no confirms the privacy dialog here, and the post's stored status becomes 6 for
        // Private.
        inDialog(R.id.btn_no);
        waitFor(() -> "6".equals(hello.get("status")));
        waitFor(() -> "Status updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        rows(list).get(7).findViewById(R.id.ivFeedMore).performClick();
        inPopup(R.id.llRemovePost).performClick();
        inDialog(R.id.btn_no);
        // Removal deletes the post's row rather than changing its status.
        waitFor(() -> server.db.find("posts", "id", hello.get("id")) == null);

        tab(profile, 1);
        RecyclerView channel = profile.findViewById(R.id.rvChannel);
        waitFor(() -> texts(channel, R.id.tvFTittle).size() == 2);
        // second has the later created value, so it comes before My clip.
        assertEquals(List.of("Second", "My clip"), texts(channel, R.id.tvFTittle));
        // Channel row 1 is the first video, Second; row 2 is My clip.
        rows(channel).get(1).findViewById(R.id.ivMoreChannel).performClick();
        inPopup(R.id.btPrivacy).performClick();
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.spPrivacy), "Only me");
        inDialog(R.id.btn_no);
        // Only me is stored as status 5.
        waitFor(() -> "5".equals(second.get("status")));
        rows(channel).get(1).findViewById(R.id.ivMoreChannel).performClick();
        inPopup(R.id.btFeature).performClick();
        // Featuring Second clears featured on My clip, so only one of ann's videos stays featured.
        waitFor(() -> "1".equals(second.get("featured")) && "0".equals(clip.get("featured")));
        rows(channel).get(2).findViewById(R.id.ivMoreChannel).performClick();
        inPopup(R.id.llDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(channel, R.id.tvFTittle).equals(List.of("Second")));
        assertEquals(null, server.db.find("videos", "id", clip.get("id")));
    }

    @Test
    public void postsAreListedNewestFirstWithAnAdRowAfterEveryFourAfterTheFifthAndPaged() {
        List<String> expected = new ArrayList<>();
        // Eleven posts with rising created values. expected is built newest first by inserting
        // each one at index 0.
        for (int i = 1; i <= 11; i++) {
            post(ann, "Post " + i, "7", String.valueOf(1700000000 + i));
            expected.add(0, "Post " + i);
        }
        ActivityMainUserProfile profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.rvMainProfile);
        waitFor(() -> posts(profile).size() == 10);
        assertEquals(expected.subList(0, 10), posts(profile));
        List<View> rows = rows(list);
        // Posts start at row 7: Posts 11 to 7 fill rows 7–11, an ad is at 12, Posts 6 to 3 fill
        // 13–16, an ad is at 17 and Post 2 is at 18. That gives 10 posts, 2 ads and 7 other rows.
        assertTrue(rows.get(12).findViewById(R.id.publisherAdView) != null && rows.get(17).findViewById(R.id.publisherAdView) != null);
        assertEquals(10 + 2 + 7, list.getAdapter().getItemCount());
        // at the end of the list the next page follows (after the app's 1 s delay)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second page brings the oldest post, Post 1, as the eleventh.
        waitFor(() -> posts(profile).size() == 11);
        assertEquals("Post 1", posts(profile).get(10));
    }

    /** Logs ann in and opens the profile of the person found by the search. */
    ActivityOtherProfile openFromSearch(String query) {
        logIn("ann@example.com");
        ActivityFavorite screen = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_discover);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.rlSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = search.findViewById(R.id.etSearch);
        field.setText(query);
        // Runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.rvListUsers) != null && !rows(search.findViewById(R.id.rvListUsers)).isEmpty());
        // The first user found is opened through its btEditProfile button.
        rows(search.findViewById(R.id.rvListUsers)).get(0).findViewById(R.id.btEditProfile).performClick();
        ActivityOtherProfile other = Robolectric.buildActivity(ActivityOtherProfile.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> other.findViewById(R.id.rvMainProfile) != null);
        return other;
    }

    @Test
    public void othersProfileFromSearchShowsOnlyTheirPublicPostsAndFinishedVideosAndAbout() {
        // Country id 2 shows as India in the address line asserted below.
        bob.putAll(Db.map("user_category", "Musician", "city", "Pune", "country", "2", "bio", "Bob plays drums."));
        List<String> shown = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            post(bob, "Bob " + i, "7", String.valueOf(1701000000 + i));
            shown.add(0, "Bob " + i);
        }
        // A status 6 post of bob's and ann's own newer post must both stay off bob's profile as
        // ann sees it.
        post(bob, "Bob for fans", "6", "1702000000");
        post(ann, "Ann's own", "7", "1703000000");
        video(bob, "Drum solo", "1");
        // Two of bob's videos are hidden from visitors, one by status 5 and one by complete 0, so
        // only Drum solo is listed.
        video(bob, "Hidden take", "0").put("status", "5");
        video(bob, "Unfinished", "0").put("complete", "0");
        ActivityOtherProfile other = openFromSearch("Bob");
        waitFor(() -> "Bob Ray".equals(text(other, R.id.tvUserName)));
        assertEquals("Musician", text(other, R.id.tvUserType));
        assertEquals("Pune, India", text(other, R.id.tvAddress));
        // ann is not yet a fan, so the button offers to become one.
        assertEquals("BECOME A FAN", text(other, R.id.beMyFan));
        RecyclerView list = other.findViewById(R.id.rvMainProfile);
        waitFor(() -> !texts(list, R.id.tvContentText).isEmpty());
        assertEquals(shown, texts(list, R.id.tvContentText)); // in order around the ad row
        tab(other, 1);
        RecyclerView channel = other.findViewById(R.id.rvChannel);
        waitFor(() -> channel.getAdapter() != null);
        assertEquals(List.of("Drum solo"), texts(channel, R.id.tvFTittle));
        tab(other, 2);
        String about = shadowOf((WebView) other.findViewById(R.id.wvAbout)).getLastLoadDataWithBaseURL().data;
        assertTrue(about, about.contains("Bob plays drums.") && about.contains("Pune, India"));
    }

    @Test
    public void becomingAFanIsStoredAndListedAndCommentsOfTheirPostsOpen() {
        Map<String, Object> hello = post(bob, "Bob says hi", "7", "1701000000");
        // A top-level comment (parent_id 0) by ann on bob's post, which the single post screen
        // must list.
        server.db.insert("comments", Db.map("pub_id", hello.get("id"), "user_id", ann.get("id"), "text", "Hi Bob!",
                "parent_id", "0", "created", "1701000100"));
        ActivityOtherProfile other = openFromSearch("Bob");
        waitFor(() -> "BECOME A FAN".equals(text(other, R.id.beMyFan)));
        other.findViewById(R.id.beMyFan).performClick();
        // Becoming a fan stores a fans row with bob as target and ann as user_id, and the button
        // text changes.
        waitFor(() -> !server.db.filter("fans", "target_id", bob.get("id")).isEmpty());
        assertEquals(ann.get("id"), server.db.filter("fans", "target_id", bob.get("id")).get(0).get("user_id"));
        assertEquals("YOU'RE A FAN", text(other, R.id.beMyFan));

        RecyclerView list = other.findViewById(R.id.rvMainProfile);
        waitFor(() -> !texts(list, R.id.tvContentText).isEmpty());
        // On a visitor's profile the single post is at index 6, one above its place on the owner's
        // own list.
        rows(list).get(6).findViewById(R.id.llComments).performClick();
        ActivitySinglePost single = Robolectric.buildActivity(ActivitySinglePost.class, shadowOf(other).getNextStartedActivity()).setup().get();
        RecyclerView comments = single.findViewById(R.id.rvComment);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0);
        assertTrue(texts(comments, R.id.tvComment).contains("Hi Bob!"));

        // bob shares his post with his fans: ann is offered
        ActivityMainUserProfile profile = openProfile("bob@example.com");
        // Index 7 is bob's only post on his own profile list.
        rows(profile.findViewById(R.id.rvMainProfile)).get(7).findViewById(R.id.llShare).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.llDiscovered) != null);
        // llDiscovered opens the fans list inside the share dialog.
        inDialog(R.id.llDiscovered);
        RecyclerView fans = ShadowDialog.getLatestDialog().findViewById(R.id.rvSuggestUser);
        waitFor(() -> fans.getAdapter() != null);
        assertEquals(List.of("Ann Lee"), texts(fans, R.id.tvUserName));
    }
}
