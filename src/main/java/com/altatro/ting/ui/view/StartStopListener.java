/*
 * Declares a callback pair, onStart and onStop, reporting when something starts and when it stops.
 */
package com.altatro.ting.ui.view;

public interface StartStopListener {
	public void onStart();

	public void onStop();
}
