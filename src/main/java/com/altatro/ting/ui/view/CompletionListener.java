package com.altatro.ting.ui.view;

public interface CompletionListener {
	public void onComplete();
}
