package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.ApiUrlUtil;

public class LeaderBoardActivity extends BaseActivity{

	private LinearLayout container;
	private WebView webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_leader_board);
		final ActionBar abar = getSupportActionBar();
		abar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		abar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The title comes from the "title" extra; without it the action bar keeps its existing
		// title.
		String title = getIntent().getStringExtra("title");
		if(title != null){
			abar.setTitle(title);

		}
		getSupportActionBar().setHomeButtonEnabled(true);
		registerReceiver();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate so the receiver is not kept after the activity
		// is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void registerReceiver(){
		IntentFilter filter = new IntentFilter(
				"com.altatro.ting.vip_status_changed");
		// One filter covers both actions, and either one triggers the same reload.
		filter.addAction("com.altatro.login_success");

		LocalBroadcastManager.getInstance(this).registerReceiver(
				receiver, filter);
	}

	private void initWebView(){
		webView = (WebView) findViewById(AppResourceIds.leader_board_web_view);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				if (url.startsWith("cmd://user/login")) {
					LeaderBoardActivity.this.startActivity(new Intent(LeaderBoardActivity.this,LoginActivity.class));
				}else if(url.startsWith("cmd://user/vip_buy")){
					LeaderBoardActivity.this.startActivity(new Intent(LeaderBoardActivity.this,PurchaseActivity.class));
				}else if(url.startsWith("cmd://user/vip_desc")){
					LeaderBoardActivity.this.startActivity(new Intent(LeaderBoardActivity.this,PurchaseActivity.class));
				}else{
					// Other URLs are loaded explicitly in this view, and the base class's answer
					// is returned.
					view.loadUrl(url);
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even if it is stale, and the network is used
		// only otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		loadLeaderBoard();
	}

	// reloads the board when the VIP status or the login changes
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				loadLeaderBoard();
			}catch (Exception e){

			}


		}
	};

	final void loadLeaderBoard() {

		String url = getString(ResourceIds.server_base_url);
		// The query uses {userid}, {appkey} and {version} placeholders, which ApiUrlUtil fills on
		// every call, so each reload rebuilds the URL from scratch.
		url = url
				+ "/ting/leaderboard?userid={userid}&appkey={appkey}&version={version}";
		String finalUrl = ApiUrlUtil.fillPlaceholders(url);
		webView.loadUrl(finalUrl);
	}

}
