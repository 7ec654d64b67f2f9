/*
 * Listener for the negative choice of a delete dialog. It keeps a fragment reference but changes
 * no state, so the alarm stays as it was.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Cancel button. The dialog dismisses itself, so nothing else is needed.
 */
final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
	final ClockEditFragment fragment;

	CancelDeleteClickListener(ClockEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { 
	}
}
