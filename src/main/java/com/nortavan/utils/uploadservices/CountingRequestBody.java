/*
 * Wraps another RequestBody and sends each written chunk through a counting sink, so the Listener
 * hears the running byte total next to the wrapped body's declared length. contentType and
 * contentLength come straight from the wrapped body, so the request headers stay unchanged and
 * only writeTo adds the counting.
 */
package com.nortavan.utils.uploadservices;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps another request body and tells the listener how many bytes have been written so far,
 * after every chunk.
 */
public class CountingRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Read once before writing, so every progress call carries the same total; OkHttp's
        // default length is -1 when a body does not know its size.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                listener.onRequestProgress(bytesWritten, contentLength);
            }
        });
        delegate.writeTo(counting);
        // The wrapped body writes into this buffered sink, so bytes reach the counting sink only
        // as the buffer fills; the flush pushes the remainder through, so the last progress call
        // reports the full count.
        counting.flush();
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
