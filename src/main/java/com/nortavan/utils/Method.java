/*
 * Converts Android Uris into file system paths and turns paths and strings into OkHttp multipart
 * parts for uploads. getPathImage picks a strategy by Uri kind and, for most provider-backed Uris,
 * queries the _data column through getDataColumn. The three is*Document helpers test the Uri
 * authority to choose the branch. getMultiPartBody and getMimeType build a file part whose media
 * type comes from the path's extension, and createRequestBody wraps plain text fields.
 */
package com.nortavan.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Method {

    /**
     * Used only by getPathImage; the static helpers take their context as an argument instead.
     */
    private Context context;

    public Method(Context context) {
        this.context = context;
    }

    public String getPathImage(Uri contentUri) {
        // Document Uris exist from API 19 onwards, so older devices go straight to the scheme
        // checks.
        boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), document URIs need separate handling
        if (needToCheckUri && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // Document ids have the form type:path. For example, primary:DCIM/a.jpg gives the
                // type primary and the path DCIM/a.jpg, which is appended to the external storage
                // root.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);
                try {
                    // The downloads id is expected to be numeric. A non-numeric id cannot be
                    // appended, so the method returns null.
                    contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return getDataColumn(context, contentUri, null, null);

            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];
                contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The media id after the colon is matched against _id in the chosen MediaStore
                // table. For example, image:42 queries the images table for _id 42.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            // Resolve the file path from the content provider
            return getDataColumn(context, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        // Reached for non-primary external storage documents and for Uris whose scheme is neither
        // content nor file.
        return null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;

        // _data holds the absolute file path. A query that returns no row gives null.
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed on every path, including when getColumnIndexOrThrow throws.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    // parsing a file to upload on server.
    public static MultipartBody.Part getMultiPartBody(Context mContext, String fileProviderTail, String mediaPath) {
        // An empty path produces a part with the field name and an empty value instead of a file
        // part.
        if (!mediaPath.equals("")) {
            File file = new File(mediaPath);
            String mimeType = getMimeType(mediaPath);
            // When the extension maps to no known type, the body is created with no media type.
            RequestBody requestBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file);
            // fileProviderTail is the form field name, and the uploaded filename is the last
            // segment of the path.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData(fileProviderTail, file.getName(), requestBody);
            return filePart;
        } else {
            return MultipartBody.Part.createFormData(fileProviderTail, "");
        }
    }

    // used in above getMultipartBody
    public static String getMimeType(String path) {

        String type = null;
        // The extension is taken from the text alone and the file is never opened. For example,
        // /sdcard/a.jpg gives jpg, which maps to image/jpeg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static RequestBody createRequestBody(String arg) {
        // Every value, empty or not, is sent as a text part with the multipart/form-data media
        // type.
        if (arg.equals("")) {
            return RequestBody.create(
                    MediaType.parse("multipart/form-data"), "");
        } else {
            return RequestBody.create(
                    MediaType.parse("multipart/form-data"), arg);
        }
    }

}
