/*
 * Uploads one local video file to S3 as a JobIntentService and reports its progress and outcome.
 * onHandleWork reads the file path and temporary AWS session credentials from the job intent,
 * builds an S3 client, starts a TransferUtility upload and attaches a listener, whose callbacks
 * arrive later. The listener passes percentages to the static UploadStatus callback and, as
 * broadcasts, to FileProgressReceiver; it sends an uploaded broadcast on completion, and on error
 * posts a failure notification whose Retry and Cancel actions broadcast to RetryJobReceiver.
 * Because uploadStatusPro is static, one registered callback is shared by every upload, and it
 * only hears results if getUploadStatus set it first.
 */
package com.nortavan.utils.uploadservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.nortavan.R;
import com.nortavan.model.ModelChannelVideoUpload;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadService extends JobIntentService implements ProgressRequestBody.UploadCallbacks {

    /**
     * Shared by every instance and replaced on each getUploadStatus call; the transfer listener
     * skips it while it is null.
     */
    public static UploadStatus uploadStatusPro;
    private static final String TAG = "FileUploadService";
    /**
     * JobIntentService expects the same job ID on every enqueue for the same service class, so
     * this value stays fixed.
     */
    private static final int JOB_ID = 102;
    String mFilePath;
    Disposable mDisposable;
    Double aDouble = 0.0;
    /**
     * Progress and success broadcasts address this ID, while the failure notification is posted
     * under NOTIFICATION_RETRY_ID, so a failure does not reuse the progress notification's ID.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_RETRY_ID = 2;
    NotificationHelper mNotificationHelper;
    String status;
    ModelChannelVideoUpload modelChannelVideoUpload;

    /**
     * The intent must carry "mFilePath" plus the "awsAccessKey", "awsSecurityKey" and "awsToken"
     * extras that onHandleWork reads.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FileUploadService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any onHandleWork runs, so the notification channel exists on API 26+ by the
        // time a failure notification is posted.
        mNotificationHelper = new NotificationHelper(this);
    }

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        Log.d(TAG, "onHandleWork: ");
        mFilePath = intent.getStringExtra("mFilePath");
        Log.e(TAG, "onHandleWork: " + mFilePath);
        if (mFilePath == null) {
            Log.e(TAG, "onHandleWork: Invalid file URI");
            return;
        }

        Flowable.create((FlowableOnSubscribe<Object>) FlowableEmitter::onComplete, BackpressureStrategy.LATEST);


        // Session credentials need all three parts: access key, secret key and session token.
        BasicSessionCredentials awsCredentials = new BasicSessionCredentials(intent.getStringExtra("awsAccessKey"), intent.getStringExtra("awsSecurityKey"), intent.getStringExtra("awsToken"));
        AmazonS3 s3Client =new AmazonS3Client(awsCredentials);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
        // The endpoint from resources is applied after the region, so requests go to that host.
        s3Client.setEndpoint(getString(R.string.aws_endpoint));
        // Registers the SDK's network-loss handler with the application context before the
        // TransferUtility is built.
        TransferNetworkLossHandler.getInstance(getApplicationContext());
        TransferUtility transferUtility = new TransferUtility(s3Client, FileUploadService.this);
        // The object key is "aud_" + local user ID + "/videos/" + current millis + ".mp4"; user 42
        // at millis 1234 gives aud_42/videos/1234.mp4. The extension is always .mp4 whatever the
        // source file is, and the object is uploaded publicly readable.
        final TransferObserver transferObserver = transferUtility.upload("discovered.tv.new",
                "aud_" + ActivityBase.localUserID
                        + "/videos/"
                        + System.currentTimeMillis() + ".mp4"
                ,new File(mFilePath), CannedAccessControlList.PublicRead);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Sends the uploaded broadcast first, then clears mFilePath and reports true with
                // the local absolute path followed by the object key.
                if (state.equals(TransferState.COMPLETED)) {
                    onSuccess();
                    if (uploadStatusPro != null){
                        mFilePath = null;
                        uploadStatusPro.getStatus(true,transferObserver.getAbsoluteFilePath(),transferObserver.getKey());
                    }
                } else if(state.equals(TransferState.FAILED)) {
                    Toast.makeText(getApplicationContext(),"Failed to upload",Toast.LENGTH_LONG).show();
                    if (uploadStatusPro != null) {
                        uploadStatusPro.getStatus(false,transferObserver.getAbsoluteFilePath(),transferObserver.getKey());
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // When bytesTotal is 0, the percentage is reported as 0. Otherwise
                // the result is a whole percentage, for example 512 of 2048 bytes gives 25.
                int percentageProgress = bytesTotal > 0 ? (int) ((100 * bytesCurrent) / bytesTotal) : 0;
                Log.e(TAG, "THREAD: percent  = " + percentageProgress + "%");

                if (uploadStatusPro != null) {
                    uploadStatusPro.getProgress(percentageProgress);
                }
                // Each progress step goes both to the registered callback and to a broadcast for
                // the progress notification.
                onProgress(percentageProgress);
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "onHandleWork: Runnable " + ex.getLocalizedMessage());
                Intent notificationCancel = new Intent(FileUploadService.this, FileProgressReceiver.class).setAction("com.nortavan.ACTION_CLEAR_NOTIFICATION");
                notificationCancel.putExtra("notificationId", NOTIFICATION_ID);
                sendBroadcast(notificationCancel);
                Intent resultIntent = new Intent(FileUploadService.this, ActivityMainUserProfile.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(FileUploadService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Intent retryIntent = new Intent(FileUploadService.this, RetryJobReceiver.class);
                // Copies every extra of the original job, credentials included, so the retry
                // broadcast carries the same inputs this job got; notificationId and mFilePath are
                // then set explicitly.
                retryIntent.putExtras(intent);
                retryIntent.putExtra("notificationId", NOTIFICATION_RETRY_ID);
                retryIntent.putExtra("mFilePath", intent.getStringExtra("mFilePath"));
                retryIntent.setAction("com.nortavan.ACTION_RETRY");

                // The clear action carries only the notification ID and path, not the credentials.
                Intent clearIntent = new Intent(FileUploadService.this, RetryJobReceiver.class);
                clearIntent.putExtra("notificationId", NOTIFICATION_RETRY_ID);
                clearIntent.putExtra("mFilePath", intent.getStringExtra("mFilePath"));
                clearIntent.setAction("com.nortavan.ACTION_CLEAR");
                // Both broadcasts use request code 0; FLAG_UPDATE_CURRENT puts this failure's extras
                // into them. The two Intents differ by action, so they stay separate PendingIntents.
                PendingIntent retryPendingIntent = PendingIntent.getBroadcast(FileUploadService.this, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(FileUploadService.this, 0, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notification = mNotificationHelper.getNotification(
                        getString(R.string.error_upload_failed),
                        getString(R.string.message_upload_failed),
                        resultPendingIntent);
                notification.addAction(android.R.drawable.ic_menu_revert, getString(R.string.btn_retry_not), retryPendingIntent);
                notification.addAction(android.R.drawable.ic_menu_revert, getString(R.string.btn_cancel_not), cancelPendingIntent);
                // Posted under a fixed ID, so a later failure replaces an earlier failure
                // notification.
                mNotificationHelper.notify(NOTIFICATION_RETRY_ID, notification);
            }
        });

    }

    /**
     * Mirrors the listener's failure path, but takes the path from the mFilePath field instead of
     * the job intent and copies no other extras into the retry broadcast.
     */
    private void onErrors(Throwable e) {
        Log.e(TAG, "onHandleWork: Runnable " + e.getLocalizedMessage());
        Intent notificationCancel = new Intent("com.nortavan.ACTION_CLEAR_NOTIFICATION");
        notificationCancel.putExtra("notificationId", NOTIFICATION_ID);
        sendBroadcast(notificationCancel);
        Intent resultIntent = new Intent(this, ActivityMainUserProfile.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent retryIntent = new Intent(this, RetryJobReceiver.class);
        retryIntent.putExtra("notificationId", NOTIFICATION_RETRY_ID);
        retryIntent.putExtra("mFilePath", mFilePath);
        retryIntent.setAction("com.nortavan.ACTION_RETRY");

        Intent clearIntent = new Intent(this, RetryJobReceiver.class);
        clearIntent.putExtra("notificationId", NOTIFICATION_RETRY_ID);
        clearIntent.putExtra("mFilePath", mFilePath);
        clearIntent.setAction("com.nortavan.ACTION_CLEAR");
        PendingIntent retryPendingIntent = PendingIntent.getBroadcast(this, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = mNotificationHelper.getNotification(
                getString(R.string.error_upload_failed),
                getString(R.string.message_upload_failed),
                resultPendingIntent);
        notification.addAction(android.R.drawable.ic_menu_revert, getString(R.string.btn_retry_not), retryPendingIntent);
        notification.addAction(android.R.drawable.ic_menu_revert, getString(R.string.btn_cancel_not), cancelPendingIntent);
        mNotificationHelper.notify(NOTIFICATION_RETRY_ID, notification);
    }

    /**
     * Sends the whole percentage to FileProgressReceiver, which is addressed explicitly, together
     * with the progress notification's ID.
     */
    private void onProgress(int percentageProgress) {
        Intent broadcastIntent = new Intent(this, FileProgressReceiver.class);
        broadcastIntent.setAction("com.nortavan.ACTION_PROGRESS_NOTIFICATION");
        broadcastIntent.putExtra("notificationId", NOTIFICATION_ID);
        broadcastIntent.putExtra("progress", percentageProgress);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Reports 100 percent under the uploaded action; "pub_id" is added only when
     * modelChannelVideoUpload is set.
     */
    private void onSuccess() {
        Intent broadcastIntent = new Intent(this, FileProgressReceiver.class);
        broadcastIntent.setAction("com.nortavan.ACTION_UPLOADED");
        broadcastIntent.putExtra("notificationId", NOTIFICATION_ID);
        broadcastIntent.putExtra("progress", 100);

        if (modelChannelVideoUpload != null) {
            broadcastIntent.putExtra("pub_id", modelChannelVideoUpload.getPubId());
        }

        sendBroadcast(broadcastIntent);
    }


    private RequestBody createRequestBodyFromFile(@NonNull File file, String mimeType) {
        return RequestBody.create(MediaType.parse(mimeType), file);
    }


    private RequestBody createRequestBodyFromText(String stringValue) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), stringValue);
    }
    /**
     * Returns null when the path has no extension or the extension is not mapped; for example
     * "clip.mp4" yields "mp4" and then "video/mp4".
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Sends the file under the form field "userfile" with its own file name, wrapped so that write
     * progress reaches the emitter.
     */
    private MultipartBody.Part createMultipartBody(@NonNull String filePath,@NonNull FlowableEmitter<Double> emitter) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData("userfile", file.getName(), createCountingRequestBody(file,getMimeType(filePath), emitter));
    }

    private RequestBody createCountingRequestBody(@NonNull File file,String mimeType,@NonNull FlowableEmitter<Double> emitter) {
        RequestBody requestBody = createRequestBodyFromFile(file,mimeType);
        return new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // Emits a fraction rather than a percentage: 512 of 2048 bytes gives 0.25. With a
                // contentLength of 0 the double division yields NaN or Infinity instead of
                // throwing.
                double progress = 1.0 * bytesWritten / contentLength;
                emitter.onNext(progress);
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null detaches it.
     */
    public static void getUploadStatus(UploadStatus uploadStatus) {
        uploadStatusPro = uploadStatus;
    }

    /**
     * Sends the same broadcast as onProgress, for progress reported through ProgressRequestBody.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        Intent broadcastIntent = new Intent(this, FileProgressReceiver.class);
        broadcastIntent.setAction("com.nortavan.ACTION_PROGRESS_NOTIFICATION");
        broadcastIntent.putExtra("notificationId", NOTIFICATION_ID);
        broadcastIntent.putExtra("progress", percentage);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
        Intent broadcastIntent = new Intent(this, FileProgressReceiver.class);
        broadcastIntent.setAction("com.nortavan.ACTION_UPLOADED");
        broadcastIntent.putExtra("notificationId", NOTIFICATION_ID);
        broadcastIntent.putExtra("progress", 100);

        if (modelChannelVideoUpload != null) {
            broadcastIntent.putExtra("pub_id", modelChannelVideoUpload.getPubId());
        }

        sendBroadcast(broadcastIntent);
    }

    /**
     * getStatus receives true or false, then the local absolute path, then the S3 object key;
     * getProgress receives a whole percentage from 0 to 100.
     */
    public interface UploadStatus {
        void getStatus(boolean State,String fileUrl,String filePath);

        void getProgress(int percentage);
    }

}
