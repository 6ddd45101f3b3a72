package com.nortavan.utils.uploadservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the failure notification's buttons: both remove that notification, and Retry queues
 * the same file (mFilePath) on FileUploadService again.
 */
public class RetryJobReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper helper = new NotificationHelper(context);
        // Falls back to the retry notification id when the intent carries none.
        helper.cancelNotification(intent.getIntExtra("notificationId", FileUploadService.NOTIFICATION_RETRY_ID));
        if ("com.nortavan.ACTION_RETRY".equals(intent.getAction())) {
            Intent work = new Intent(context, FileUploadService.class);
            // All extras are copied, including mFilePath, so the service receives the same job as
            // before.
            work.putExtras(intent);
            FileUploadService.enqueueWork(context, work);
        }
    }
}
