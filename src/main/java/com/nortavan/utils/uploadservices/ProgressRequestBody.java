/*
 * Streams a file into the request sink in 2048-byte reads and reports progress through
 * UploadCallbacks. onProgressUpdate fires each time the whole percentage changes, onError fires
 * before a read or write failure is rethrown, and onFinish fires once the loop ends normally.
 * contentLength is the file's size, so the length header and the percentage share the same total.
 */
package com.nortavan.utils.uploadservices;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that streams a file and reports the upload through UploadCallbacks: a whole
 * percentage each time it changes, onFinish after the last byte, onError when writing fails.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;
    private final File mFile;
    private final MediaType mContentType;
    private final UploadCallbacks mListener;

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        mFile = file;
        mContentType = contentType == null ? null : MediaType.parse(contentType);
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        long total = mFile.length();
        long uploaded = 0;
        // -1 is never a real percentage, so the first chunk always reports.
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplying before dividing keeps whole percentages: 1,000 of 4,096 bytes gives
                // 100000 / 4096 = 24. A total of 0 is taken as 100 rather than dividing by zero.
                int percent = total == 0 ? 100 : (int) (100 * uploaded / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mListener.onProgressUpdate(percent);
                }
            }
        } catch (IOException e) {
            mListener.onError();
            throw e;
        }
        // Runs only after the last chunk is in the sink; a rethrown exception skips it, so a
        // failed upload gets onError but not onFinish.
        mListener.onFinish();
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
