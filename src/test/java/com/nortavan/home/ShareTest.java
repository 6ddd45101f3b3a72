/*
 * Sends content into ActivityShare as another app would, resolving ACTION_SEND through the
 * manifest's intent-filter. It then checks the post the stub server stores, and that the home
 * screen's social mode lists it. When logged in, postShared taps post, waits for the success
 * toast, expects the user profile next and returns the newest posts row. When logged out,
 * shareLoggedOut expects the share to go to the login screen with the file path. After login, the
 * login screen starts ActivityShare again, and that screen posts without another tap.
 */
package com.nortavan.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.nortavan.R;
import com.nortavan.ui.ActivityShare;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Another app's ACTION_SEND into ActivityShare, which posts it as a social post. */
public class ShareTest extends HomeBase {

    @Before
    public void grantStorage() {
        // Granted so ActivityShare can read the file passed as EXTRA_STREAM.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The send intent as another app builds it, resolved through the manifest's intent-filter. */
    private static Intent send(String type, String text, File file) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type);
        // Text and stream extras are each optional, matching text-only and file-only shares.
        if (text != null) send.putExtra(Intent.EXTRA_TEXT, text);
        if (file != null) send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Resolving the implicit intent proves the manifest filter accepts this MIME type and
        // routes it to ActivityShare.
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(ActivityShare.class.getName(), target.activityInfo.name);
        // Made explicit so Robolectric builds that activity with the same action, type and extras.
        return send.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Written to the external cache directory and shared as a file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private Map<String, Object> postShared(Intent send) {
        // Cleared so the wait below sees this post's toast, not an earlier one.
        ShadowToast.reset();
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, send).setup().get();
        share.findViewById(R.id.btUpdatePost).performClick();
        waitFor(() -> "Post created successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityMainUserProfile.class.getName(), next(share).getComponent().getClassName());
        // The newest post is the last row of the table.
        return server.db.table("posts").get(server.db.table("posts").size() - 1);
    }

    @Test
    public void sharedTextImageAndVideoBecomeSocialPostsTheSocialModeLists() throws Exception {
        // Logs theo in first, which lands on the web home screen.
        assertEquals(ActivityHomeWebsite.class.getName(), next(rememberedLogin("theo@home.example")).getComponent().getClassName());
        // A share can start the process: no ActivityBase has filled the static session fields yet.
        ActivityBase.localUserToken = "";
        assertEquals("image", postShared(send("image/png", null, file("still.png", PNG))).get("type"));
        assertEquals("video", postShared(send("video/mp4", null, file("cut.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}))).get("type"));
        Map<String, Object> text = postShared(send("text/plain", "Read this script", null));
        assertEquals("text", text.get("type"));
        // The text post is stored under the same user id as the rest.
        assertEquals("12", text.get("user_id"));

        // Set before the home screen is built, so it opens in the mode that lists social posts.
        ActivityBase.mode = "4";
        ActivityHomeWebsite home = Robolectric.buildActivity(ActivityHomeWebsite.class).setup().get();
        // Waits until loading has finished and more than four posts are laid out.
        waitFor(() -> home.findViewById(R.id.pBar).getVisibility() == android.view.View.GONE && laidOut(home, R.id.rvSocial).getChildCount() > 4);
        // The most recent share is listed first.
        assertEquals("Read this script", texts(laidOut(home, R.id.rvSocial), R.id.tvContentText).get(0));
    }

    @Test
    public void loggedOutUserLogsInFirstThenTheShareIsPostedWithItsText() throws Exception {
        File photo = file("sunset.png", PNG);
        Map<String, Object> image = shareLoggedOut(send("image/png", null, photo), "At dusk", photo.getPath());
        assertEquals("image", image.get("type"));
        assertEquals("At dusk", image.get("text"));
        assertEquals("12", image.get("user_id"));
        Map<String, Object> text = shareLoggedOut(send("text/plain", "Read this script", null), null, "");
        assertEquals("text", text.get("type"));
        assertEquals("Read this script", text.get("text"));
    }

    /** Posts the share (typing caption when given) through the login screen; the post it made. */
    private Map<String, Object> shareLoggedOut(Intent send, String caption, String path) {
        // Counted beforehand so the new row can be found by index.
        int posts = server.db.table("posts").size();
        ShadowToast.reset();
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, send).setup().get();
        // A caption is typed only when one is given.
        if (caption != null) ((android.widget.TextView) share.findViewById(R.id.etPubContent)).setText(caption);
        share.findViewById(R.id.btUpdatePost).performClick();
        Intent toLogin = next(share);
        assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
        // The path is carried in the video_path extra even for an image, and is empty for a text
        // share.
        assertEquals(path, toLogin.getStringExtra("video_path"));

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, toLogin).setup().get();
        ((android.widget.TextView) login.findViewById(R.id.etEMail)).setText("theo@home.example");
        ((android.widget.TextView) login.findViewById(R.id.etPassword)).setText("secret123");
        // Cleared so next(login) returns the activity this login starts, not an older one.
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.btLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent back = next(login);
        assertEquals(ActivityShare.class.getName(), back.getComponent().getClassName());
        // The rebuilt share screen posts on its own once the user is logged in.
        ActivityShare posting = Robolectric.buildActivity(ActivityShare.class, back).setup().get();
        waitFor(() -> "Post created successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityMainUserProfile.class.getName(), next(posting).getComponent().getClassName());
        assertEquals(posts + 1, server.db.table("posts").size());
        // The row at the old count is the one this share added.
        return server.db.table("posts").get(posts);
    }
}
