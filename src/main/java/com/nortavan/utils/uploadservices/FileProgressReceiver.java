/*
 * Turns three broadcast actions into updates of one notification, whose id is the "notificationId"
 * extra or FileUploadService.NOTIFICATION_ID when that extra is absent. A progress broadcast posts
 * a bar with the percentage, and an upload broadcast swaps it for a completion notice that opens
 * ActivityMainUserProfile on tap. A clear broadcast cancels it, and any other action is ignored.
 */
package com.nortavan.utils.uploadservices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortavan.R;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

/**
 * Turns FileUploadService's broadcasts into the upload notification: progress updates the
 * ongoing bar, "uploaded" replaces it with a tappable completion notice that opens the profile,
 * and "clear" removes it.
 */
public class FileProgressReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper helper = new NotificationHelper(context);
        int notificationId = intent.getIntExtra("notificationId", FileUploadService.NOTIFICATION_ID);
        String action = intent.getAction();
        if ("com.nortavan.ACTION_PROGRESS_NOTIFICATION".equals(action)) {
            int progress = intent.getIntExtra("progress", 0);
            // The same id is reused for every update, so each broadcast replaces the previous
            // notice instead of adding one; progress 42 shows "42%" with the bar at 42.
            helper.notify(notificationId, helper.getNotification("Uploading video", progress + "%", progress));
        } else if ("com.nortavan.ACTION_UPLOADED".equals(action)) {
            Intent resultIntent = new Intent(context, ActivityMainUserProfile.class);
            if (intent.hasExtra("pub_id")) {
                resultIntent.putExtra("pub_id", intent.getStringExtra("pub_id"));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so the latest upload's pub_id is the one opened; newer Android releases
            // require a mutability flag such as FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            helper.notify(notificationId, helper.getNotification(context.getString(R.string.upload_success),
                    context.getString(R.string.upload_success_sug), pendingIntent));
        } else if ("com.nortavan.ACTION_CLEAR_NOTIFICATION".equals(action)) {
            helper.cancelNotification(notificationId);
        }
    }
}
