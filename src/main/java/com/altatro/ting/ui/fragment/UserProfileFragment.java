package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ui.view.ExProgressWebView;

/**
 * Shows the user profile page in a web view. Links the page opens are routed to the callback set
 * in onViewCreated.
 */
public class UserProfileFragment extends UserInfoBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (ExProgressWebView) view.findViewById(AppResourceIds.profileWebView);
        // This must follow the lookup above, because the callback is attached to that view.
        webView.setCallback(new UserProfileFragment$1(this));

        webView.applyCacheMode(getActivity(), true, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.userProfileFragment, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Does nothing until onViewCreated has assigned the web view.
     */
    public final void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    final void loadContent() {
        webView.getWebView().reload();
    }

}
