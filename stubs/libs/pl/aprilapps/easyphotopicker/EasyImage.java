package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the EasyImage library: openCameraForImage starts the camera app, which writes the
 * photo to a new MediaStore entry (so no FileProvider is needed); handleActivityResult copies that
 * photo into a file in the app's cache dir, removes the entry and hands the file to the callbacks
 * with the type given when the camera was opened. The pending entry and type are kept in
 * SharedPreferences so they survive the activity being recreated meanwhile.
 */
public class EasyImage {
    private static final int REQ_TAKE_PICTURE = 7459;
    private static final String PREFS = "pl.aprilapps.easyphotopicker", KEY_URI = "camera_uri", KEY_TYPE = "type";

    public enum ImageSource {
        CAMERA_IMAGE
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static void openCameraForImage(Activity activity, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ei_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit()
                .putString(KEY_URI, output == null ? null : output.toString()).putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    /** Ignores results of other requests. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_TAKE_PICTURE) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        int type = prefs.getInt(KEY_TYPE, 0);
        String saved = prefs.getString(KEY_URI, null);
        Uri output = saved == null ? null : Uri.parse(saved);
        ContentResolver resolver = activity.getContentResolver();
        try {
            if (resultCode != Activity.RESULT_OK) {
                callbacks.onCanceled(ImageSource.CAMERA_IMAGE, type);
                return;
            }
            Uri source = data != null && data.getData() != null ? data.getData() : output;
            // Without an output entry the camera app returns only a thumbnail bitmap.
            Bitmap thumbnail = source == null && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
            File dir = new File(activity.getCacheDir(), "EasyImage");
            dir.mkdirs();
            File file = new File(dir, "ei_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                if (thumbnail != null) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    try (InputStream in = resolver.openInputStream(source)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            callbacks.onImagesPicked(Collections.singletonList(file), ImageSource.CAMERA_IMAGE, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.CAMERA_IMAGE, type);
        } finally {
            if (output != null) {
                resolver.delete(output, null, null);
            }
            prefs.edit().remove(KEY_URI).apply();
        }
    }
}
