/*
 * Callback that receives the running count of bytes read and the total expected length.
 */
package com.altatro.ting.data;

public interface ProgressListener {
  void onProgress(long totalBytesRead, long totalBytes);
}
