/*
 * Posted by ChannelLookupCallback. It holds the callback rather than the holder, and reads
 * callback.holder only when it runs.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.ting.io.model.TingChannelModel;

/**
 * Sets the channel title on the row captured when the lookup began. Runs on the UI thread.
 */
final class ChannelTitleSetter implements Runnable {	
	final ChannelLookupCallback callback;
	
	final TingChannelModel channel;
	
	ChannelTitleSetter(ChannelLookupCallback channelLookupCallback, TingChannelModel channel) {
		callback = channelLookupCallback;
		this.channel = channel;
	}

	@Override
	public final void run() {
		callback.holder.subtitleView.setText(channel.title);
	}
}
