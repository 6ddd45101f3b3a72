/*
 * Shared setup for the upload and live-stream tests. A shadow JobScheduler records the intents
 * queued for upload jobs. A step run before each test clears that record and the static AWS
 * credential and key-value caches. Helpers log in a new standard user, open the upload screen once
 * its data has loaded, answer choosers with files and replay the recorded jobs through
 * FileUploadService.onHandleWork. Others read back dialogs, notifications and the stored video
 * object. Helpers that read user need loginAsNewUser to have run first.
 */
package com.nortavan.upload;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.uploadservices.FileUploadService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Upload and live stream tests: a logged-in user, the upload screen and the upload jobs. */
@Config(shadows = UploadBase.RecordingJobScheduler.class)
public abstract class UploadBase extends AppTest {

    /** Keeps the work enqueued for JobIntentServices, which Robolectric's JobScheduler drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives a test; forgetEarlierUploads clears it before every test and
         * runUploadJobs drains it.
         */
        static final List<Intent> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Recorded first, then passed on unchanged, so the scheduler's own handling of the job
            // stays as it was.
            WORK.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    /**
     * The row addUser returned; tests read its id and storage keys are built from it. Null until
     * loginAsNewUser runs.
     */
    protected Map<String, Object> user;

    /** Starts each test as a new app process would: no upload work, AWS credentials or listener kept. */
    @Before
    public void forgetEarlierUploads() throws Exception {
        // Both static fields of AmazonCredentialProviderLocal are nulled by reflection, so the
        // next screen fetches credentials again; a renamed field makes getDeclaredField throw and
        // fails every test.
        RecordingJobScheduler.WORK.clear();
        for (String name : new String[]{"amazonCredentialData", "credentialsProvider"}) {
            Field field = AmazonCredentialProviderLocal.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // AWSKeyValueStore keeps a static map of stores; clearing it drops values kept from an
        // earlier test.
        Field cache = AWSKeyValueStore.class.getDeclaredField("cacheFactory");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A standard user, logged in (remembered) through the login screen. */
    protected void loginAsNewUser() {
        // Account type and primary type are set on the row after it is created and before the
        // login reads it.
        user = addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        user.put("sigup_acc_type", "standard");
        user.put("user_primaryType", "[\"1\"]");
        rememberedLogin("ann@example.com");
        // Grants storage, camera and audio permissions up front, so screens find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The upload screen once its choices and the AWS credentials have arrived. */
    protected ActivityUploadChannelVideo openUpload() {
        return openUpload(new Intent(RuntimeEnvironment.getApplication(), ActivityUploadChannelVideo.class));
    }

    protected ActivityUploadChannelVideo openUpload(Intent intent) {
        ActivityUploadChannelVideo upload = Robolectric.buildActivity(ActivityUploadChannelVideo.class, intent).setup().get();
        // Ready once the genres have loaded and accessKeyId no longer holds "deFault", the sign
        // that the credentials arrived.
        waitFor(() -> count(upload, R.id.spGenre) > 0 && !"deFault".equals(pref().getValue("accessKeyId")));
        return upload;
    }

    protected static int count(Activity activity, int spinner) {
        Spinner view = activity.findViewById(spinner);
        // Returns 0 while no adapter is set, so it can be polled before the data arrives.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** A video file of the device, of size bytes. */
    protected static File videoFile(String name, int size) throws Exception {
        // Each byte is i*31 truncated to a byte, so the pattern repeats every 256 bytes; for
        // example i = 9 gives 279, stored as 23.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Picks the file in the chooser the screen opened. */
    protected static void pick(Activity activity, File file) {
        // Takes the next started activity as the chooser, so it must follow the tap that opened
        // it; the answer is RESULT_OK with the file's uri as data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Runs the queued upload jobs as the system would (FileUploadService.onHandleWork). */
    protected static void runUploadJobs() throws Exception {
        // Waits for at least one queued job, then copies and clears the record before running, so
        // jobs queued while these run wait for the next call.
        waitFor(() -> !RecordingJobScheduler.WORK.isEmpty());
        List<Intent> work = new ArrayList<>(RecordingJobScheduler.WORK);
        RecordingJobScheduler.WORK.clear();
        Method handle = FileUploadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (Intent intent : work) {
            // Each intent gets a freshly created service, and onHandleWork is invoked directly on
            // the test thread.
            handle.invoke(Robolectric.buildService(FileUploadService.class).create().get(), intent);
        }
    }

    /** The latest shown dialog that has view id, or null. */
    protected static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later matches overwrite earlier ones, so the last shown dialog that is still showing
            // and holds the view wins; dismissed dialogs are skipped.
            found = dialog.isShowing() && dialog.findViewById(id) != null ? dialog : found;
        }
        return found;
    }

    protected static String dialogText(int id) {
        Dialog dialog = dialogWith(id);
        // Null when no dialog has the view, so waits that compare a constant with equals simply
        // keep polling.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    protected static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /** The stand-in's stored object of the user's uploaded videos, or null. */
    protected Map<String, Object> storedVideo() {
        // The first stored object whose key starts with aud_<user id>/videos/, or null if the user
        // has stored no video.
        for (Map<String, Object> object : server.db.table("s3_objects")) {
            if (String.valueOf(object.get("key")).startsWith("aud_" + user.get("id") + "/videos/")) {
                return object;
            }
        }
        return null;
    }
}
