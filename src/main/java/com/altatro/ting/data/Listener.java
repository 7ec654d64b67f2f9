/*
 * Callback with two hooks: a status-and-text result and integer progress values.
 */
package com.altatro.ting.data;

public interface Listener {
	public void onResult(boolean status, String output);

	public void onProgress(int what, int totalSize);
}
