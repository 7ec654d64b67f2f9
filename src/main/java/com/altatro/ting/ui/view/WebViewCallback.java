/*
 * Declares the callbacks a WebView host gets: scroll deltas, a URL-handling decision, and notice
 * that the view is ready.
 */
package com.altatro.ting.ui.view;

import android.webkit.WebView;

public interface WebViewCallback {

	public void onScroll(float deltaX, float deltaY);
	
	public boolean handleUrl(String url);

	public void onWebViewReady(WebView view);
}
