package com.altatro.ting.data;

import a.j;
import a.o;
import a.v;

import com.b.a.ae;
import com.b.a.ao;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

/**
 * Wraps another body and reports every read to the listener. a() and b() are passed straight to
 * the delegate.
 */
final class ProgressResponseBody extends ao {
  final ao delegate;
  final ProgressListener listener;

  public ProgressResponseBody(ao body, ProgressListener listener) {
    this.delegate = body;
    this.listener = listener;
  }

  @Override public final ae a() {
    return delegate.a();
  }

  @Override public final long b() {
    return delegate.b();
  }

  private a.f bufferedSource;

  /**
   * The wrapping source is built on the first call and reused, so the byte count keeps growing
   * across calls.
   */
  @Override public final a.f c() {
    if (bufferedSource == null) {
      a.f source = delegate.c();
      bufferedSource = o.a(new j(source) {
        long totalBytesRead = 0;

        @Override public final long a(a.d sink, long byteCount) throws EOFException, InterruptedIOException, ProtocolException {
          long bytesRead = super.a(sink, byteCount);
          // A result of -1 adds nothing, but the listener is still called once more with the final
          // count.
          totalBytesRead += bytesRead != -1 ? bytesRead : 0;
          listener.onProgress(totalBytesRead, delegate.b());
          return bytesRead;
        }
      });
    }
    return bufferedSource;
  }
  private v wrapSource(v source) {
    return new j(source) {
      long totalBytesRead = 0;

      @Override public final long a(a.d sink, long byteCount) throws EOFException, InterruptedIOException, ProtocolException {
        long bytesRead = super.a(sink, byteCount);
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        listener.onProgress(totalBytesRead, delegate.b());
        return bytesRead;
      }
    };
  }
}
