/*
 * Wraps a WebView under a progress bar, runs JavaScript and has no zoom. Page events go to an
 * optional WebViewCallback, script calls go to a bridge object, and fullscreen is delegated to a
 * FullscreenChromeClient. Back presses can step through the page history. Only the attribute
 * constructor inflates the layout and creates webView, progressBar and chromeClient; the
 * context-only constructor leaves them null.
 */
package com.altatro.ting.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.util.MediaCacheManager;

import java.util.concurrent.atomic.AtomicReference;

public class ExProgressWebView extends FrameLayout {

	ProgressBar progressBar;
	public WebView webView;
	private static final int defaultProgress = 0;

	public WebViewCallback callback;
	private static final String TAG = ExProgressWebView.class.getSimpleName();
	private boolean backInterceptEnabled;
	private FullscreenChromeClient chromeClient;
	public ExProgressWebView(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public ExProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutinflater.inflate(LayoutRes.webview_progress, this, true);
		progressBar = (ProgressBar) findViewById(AppResourceIds.webview_progressbar);
		progressBar.setProgress(2); // 进度条指示开始
		webView = (WebView) findViewById(AppResourceIds.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDrawingCacheEnabled(true);
		// The context is cast to Activity, so this view must be inflated within an activity.
		chromeClient = new FullscreenChromeClient((Activity)getContext()) {
			@Override
			public final void onProgressChanged(WebView webview, int i) {
				progressBar.setProgress(i);
                // The bar hides at 100% and reappears whenever progress restarts below that.
                if(i == 100){
                	progressBar.setVisibility(View.GONE);
                }else{
                	progressBar.setVisibility(View.VISIBLE);
                }
			}
		};
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new AtomicReference<>(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				
				// On a load error the view stops, clears itself and its cache, and shows a warning
				// page bundled in the app's assets.
				super.onReceivedError(view, errorCode, description, failingUrl);
				try {
					view.stopLoading();
					view.clearView();
					view.clearCache(true);
					webView.loadUrl("file:///android_asset/network_warning.htm");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				if (callback != null) {
					callback.onScroll(oldScale, newScale);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With a callback, its return value decides whether the WebView skips the URL.
				// Without one, the URL is loaded here and true is returned.
				if (callback != null) {
					return callback.handleUrl(url);
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Notifies the callback once the page finishes, with the bar hidden.
				progressBar.setVisibility(View.GONE);
				if (callback != null) {
					callback.onWebViewReady(view);
				}
			}
		}).get());
	}

	public final void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * When isOnline is true, the cache is bypassed if a network is available and used exclusively
	 * if not. Otherwise the caller's WebSettings cache mode is applied as given.
	 */
	public final void applyCacheMode(Context context,boolean isOnline,int cacheElseNetwork) {
		if(isOnline){
			if (!MediaCacheManager.isNetworkAvailable(context)) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
			}else{
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
		}else{
			webView.getSettings().setCacheMode(cacheElseNetwork);
		}
	}

	/** Calls from the reader page's script into the app (see setBridge). */
	public interface ICIKUBridge {
		void onExplain(String word, String definition);
		void onLibraryWebReady();
		void onSeekTo(String timestamp);
		void onTimestampUpdated(String pageIndex, String pageOffset);
		boolean onSentenceLink(String href);
		void onPageRendered();
	}

	/**
	 * Exposes bridge to the page's script as window.CIKUBridge. Script calls arrive on a background
	 * thread, so each is posted to the UI thread.
	 */
	public final void setBridge(final ICIKUBridge bridge) {
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void onExplain(final String word, final String definition) {
				post(new Runnable() { public void run() { bridge.onExplain(word, definition); } });
			}

			@JavascriptInterface
			public void onLibraryWebReady() {
				post(new Runnable() { public void run() { bridge.onLibraryWebReady(); } });
			}

			@JavascriptInterface
			public void onSeekTo(final String timestamp) {
				post(new Runnable() { public void run() { bridge.onSeekTo(timestamp); } });
			}

			@JavascriptInterface
			public void onTimestampUpdated(final String pageIndex, final String pageOffset) {
				post(new Runnable() { public void run() { bridge.onTimestampUpdated(pageIndex, pageOffset); } });
			}

			@JavascriptInterface
			public void onSentenceLink(final String href) {
				// The boolean from bridge.onSentenceLink is dropped, because this call returns
				// before the posted runnable runs.
				post(new Runnable() { public void run() { bridge.onSentenceLink(href); } });
			}

			@JavascriptInterface
			public void onPageRendered() {
				post(new Runnable() { public void run() { bridge.onPageRendered(); } });
			}
		}, "CIKUBridge");
	}

	public final void setCallback(WebViewCallback webViewCallback) {
		callback = webViewCallback;
	}

	public static void reset() {
	}

	public final void setBackInterceptEnabled(boolean b) {
		backInterceptEnabled = b;
	}

	public final WebView getWebView() {
		return webView;
	}
	
	public final ProgressBar getProgressBar(){
		return progressBar;
	}
	
	public final void enterFullscreen(FrameLayout contentView,boolean landscape){
		// The WebView itself becomes the fullscreen view, and its hide callback does nothing.
		chromeClient.showFullscreenView(contentView, webView, new WebChromeClient.CustomViewCallback() {
			
			@Override
			public void onCustomViewHidden() {
				
			}
		}, landscape);
	}
	
	public final void exitFullscreen(){
		chromeClient.exitFullscreen();
	}
	
	public final boolean isFullscreen(){
		return chromeClient.isFullscreen();
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// When disabled, back and all other keys return false without reaching super.
		if (!backInterceptEnabled) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			KeyEvent.DispatcherState dispatcherstate = getKeyDispatcherState();
			if (dispatcherstate != null) {
				// Back-down with no repeat starts tracking and is consumed. The matching
				// uncancelled back-up goes back in history when it can; otherwise false is
				// returned, so the key continues to others.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					dispatcherstate.startTracking(event, this);
					return true;
				}
				if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && dispatcherstate.isTracking(event)) {
					if (webView.canGoBack()) {
						webView.goBack();
						return true;
					}
					return false;
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
