package com.ixleno.driver.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * An upload body (for example a multipart form with the proof images) that reports how much of it has been sent:
 * the listener gets the percentage (0 to 100) as the bytes go out.
 */
public class MyHttpEntity extends RequestBody {
    private final RequestBody body;
    private final ProgressListener listener;

    public interface ProgressListener {
        void transferred(float percent);
    }

    public MyHttpEntity(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long sent;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                sent += byteCount;
                if (total > 0) listener.transferred(100f * sent / total);
            }
        });
        body.writeTo(counting);
        counting.flush();
    }
}
