/*
 * Forwards every write to the wrapped sink, then adds its byte count and reports the running total
 * to the owning body's listener. For a 20000-byte body written as 8192, 8192 and 3616 bytes, done
 * is true only on the third report; an unknown length of -1 is not read again, and done then stays
 * false.
 */
package com.fenvovan.util;

import java.io.IOException;

class ProgressSink extends okio.ForwardingSink {
    long bytesWritten = 0L;
    long totalBytes = 0L;
    final FileUploader.ProgressRequestBody owner;

    ProgressSink(FileUploader.ProgressRequestBody requestBody, okio.Sink delegate) {
        super(delegate);
        owner = requestBody;
    }

    @Override
    public void write(okio.Buffer source, long byteCount)
            throws IOException {
        super.write(source, byteCount);
        // owner.contentLength() is read on the first write and read again only while it is 0.
        if (totalBytes == 0L) {
            totalBytes = owner.contentLength();
        }
        bytesWritten += byteCount;
        owner.listener.onProgress(bytesWritten, totalBytes,
                bytesWritten == totalBytes);
    }
}
