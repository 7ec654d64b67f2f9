/*
 * Counts bytes as a response body is read, and after every read it passes the running total and
 * the delegate's contentLength to a ProgressListener. The counting source is built on the first
 * source() call and cached, so later calls share one buffer and one total.
 */
package com.altatro.ting.data;

import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

/**
 * Wraps another body and reports every read to the listener. contentType() and contentLength() are passed straight to
 * the delegate.
 */
final class ProgressResponseBody extends ResponseBody {
  final ResponseBody delegate;
  final ProgressListener listener;

  public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
    this.delegate = body;
    this.listener = listener;
  }

  @Override public final MediaType contentType() {
    return delegate.contentType();
  }

  @Override public final long contentLength() throws IOException {
    return delegate.contentLength();
  }

  /**
   * Null until source() first runs; after that it holds the single buffered, counting wrapper.
   */
  private okio.BufferedSource bufferedSource;

  /**
   * Reports after every read, including the final one that returns -1; that read adds nothing and
   * repeats the last total. contentLength may be -1 when the length is unknown.
   */
  @Override public final okio.BufferedSource source() throws IOException {
    if (bufferedSource == null) {
      okio.BufferedSource source = delegate.source();
      bufferedSource = Okio.buffer(new ForwardingSource(source) {
        long totalBytesRead = 0;

        @Override public final long read(okio.Buffer sink, long byteCount) throws IOException {
          long bytesRead = super.read(sink, byteCount);
          totalBytesRead += bytesRead != -1 ? bytesRead : 0;
          listener.onProgress(totalBytesRead, delegate.contentLength());
          return bytesRead;
        }
      });
    }
    return bufferedSource;
  }
  private Source wrapSource(Source source) {
    return new ForwardingSource(source) {
      long totalBytesRead = 0;

      @Override public final long read(okio.Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        listener.onProgress(totalBytesRead, delegate.contentLength());
        return bytesRead;
      }
    };
  }
}
