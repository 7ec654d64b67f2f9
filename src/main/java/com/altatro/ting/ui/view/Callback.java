/*
 * Declares a single no-argument callback, onUpdate, for reporting an update.
 */
package com.altatro.ting.ui.view;

public interface Callback {
	public void onUpdate();
}
