/*
 * Declares one no-argument, no-result callback that implementers supply.
 */
package com.altatro.dict.util;

public interface CopyCallback {
	void onComplete();
}
