package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * API 16 and lower counterpart of ClockEditFragment$4. Any dismissal commits the toggled days.
 */
final class ClockEditFragment$5 implements DialogInterface.OnDismissListener {
	final ClockEditFragment fragment;

	ClockEditFragment$5(ClockEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) { 
		fragment.repeatDays.set(fragment.tempRepeatDays); 
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		} 
	}
}
