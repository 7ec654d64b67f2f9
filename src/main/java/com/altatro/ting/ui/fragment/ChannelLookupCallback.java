/*
 * Connects an asynchronous channel lookup to one row of ClockEditAdapter. The holder is fixed at
 * construction. Both onResult and showChannel post a ChannelTitleSetter to the activity's UI
 * thread.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingChannelModel;

/**
 * Receives the channel lookup result for the editor's channel row.
 */
final class ChannelLookupCallback implements ResultCallback {	
	final ClockEditAdapter adapter;
	
	final ClockEditViewHolder holder;
	
	ChannelLookupCallback(ClockEditAdapter clockEditAdapter, ClockEditViewHolder holder) {
		adapter = clockEditAdapter;
		this.holder = holder;
	}

	@Override
	public final void onResult(boolean succeeded, Object result) {
		// The success flag is ignored. A null result leaves the subtitle unchanged.
		TingChannelModel channel = (TingChannelModel) result;
		if (channel != null && adapter.fragment.getActivity() != null) {
			// The text is set on the UI thread, whichever thread calls back.
			adapter.fragment.getActivity().runOnUiThread(new ChannelTitleSetter(this, channel));
		}

	}

	/**
	 * Unlike onResult, this path has no getActivity null check, so it must only be called while
	 * the fragment is attached.
	 */
	public final void showChannel(TingChannelModel channel) {
		if (channel != null) {
			adapter.fragment.getActivity().runOnUiThread(new ChannelTitleSetter(this, channel));
		}
	}
}
