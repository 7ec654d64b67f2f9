package com.altatro.ting.ui.fragment;

import com.altatro.ting.io.model.TingChannelModel;

/**
 * Sets the channel title on the row captured when the lookup began. Runs on the UI thread.
 */
final class ClockEditAdapter$1$1 implements Runnable {	
	final ClockEditAdapter$1 callback;
	
	final TingChannelModel channel;
	
	ClockEditAdapter$1$1(ClockEditAdapter$1 clockEditAdapter$1, TingChannelModel channel) {
		callback = clockEditAdapter$1;
		this.channel = channel;
	}

	@Override
	public final void run() {
		callback.holder.subtitleView.setText(channel.title);
	}
}
