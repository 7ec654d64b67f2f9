package com.altatro.ting.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.ReaderHistoryActivity;
import com.altatro.ting.ui.view.WebViewCallback;

import java.net.URLDecoder;

final class ProfileWebViewCallback implements WebViewCallback {
	final UserProfileFragment fragment;
	
	ProfileWebViewCallback(UserProfileFragment userProfileFragment) {
		fragment = userProfileFragment;
	}
	
	@Override
	public final void onWebViewReady(WebView view) {
		// Runs a function that the loaded page must define, through a javascript: URL. If the page
		// lacks it, nothing visible happens.
		view.loadUrl("javascript:setVipRedirect(1)");
	}

	@Override
	public final boolean handleUrl(String url) {
		// A null URL is left to the web view. Every other URL counts as handled, even one matching
		// no prefix below.
		if (url == null) { return false; }
		// Logout returns early from inside its own try/catch. Every other branch shares the final
		// return true.
		if (url.startsWith("cmd://user/logout")) {
			try {
				fragment.showLogoutDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failure while showing the dialog still counts as handled.
			return true;
		}
		
		if (url.startsWith("cmd://user/vip_buy")) {
			// Both purchase links start PurchaseActivity through the fragment's startActivity,
			// with the fragment's activity as context.
			Intent i = new Intent(fragment.getActivity(),PurchaseActivity.class);
			fragment.startActivity(i);
			
		} else if(url.startsWith("cmd://user/vip_desc")) {
			// Opens the same screen as vip_buy, with the "desc" extra set to "1".
			Intent i = new Intent(fragment.getActivity(),PurchaseActivity.class).putExtra("desc", "1");
			fragment.startActivity(i);
			
		} else if(url.startsWith("cmd://userinfo/changeHeadIcon")) {
			fragment.showChangeHeadIconDialog();
			
		} else if(url.startsWith("cmd://userinfo/editUserName")) {
			String userName = null;
        	String target = "?username=";
        	// The name is the rest of the URL after "?username=", URL-decoded when not empty.
        	int index = url.indexOf(target);
        	userName =  url.substring(index + target.length());
        	if (!TextUtils.isEmpty(userName)) {
        		userName = URLDecoder.decode(userName); 
        	} 
        	fragment.showEditNicknameDialog();
        	
        } else if(url.startsWith("cmd://userinfo/getPlayHistoryInfo")) {
        	// Play history opens ReaderHistoryActivity with no extras.
        	Intent i = new Intent(fragment.getActivity(), ReaderHistoryActivity.class);
        	fragment.startActivity(i);
        	
        } else if(url.startsWith("cmd://userinfo/signInAction")) {
        	fragment.signIn();
        } 
		
		return true;
	}

	@Override
	public final void onScroll(float deltaX, float deltaY) {
	}
}
