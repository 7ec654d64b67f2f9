/*
 * Declares a single no-argument callback, onAction, for reporting that an action happened.
 */
package com.altatro.ting.ui.view;

public interface ActionListener {
	public void onAction();
}
