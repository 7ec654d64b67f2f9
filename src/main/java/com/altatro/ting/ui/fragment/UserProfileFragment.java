/*
 * Shows a profile page in an ExProgressWebView and offers logout and check-in. The web view is
 * looked up in onViewCreated, so loadUrl does nothing before then, while loadContent uses the web
 * view without a null check. Logout first asks for confirmation in a dialog. Check-in calls
 * UserManager.checkIn and reloads the page on the UI thread when its callback runs.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.view.ExProgressWebView;
import com.altatro.ting.util.UserManager;

public class UserProfileFragment extends UserInfoBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The web view is looked up here rather than in onCreateView, so it stays null until the
        // view hierarchy exists.
        webView = (ExProgressWebView) view.findViewById(AppResourceIds.profileWebView);
        webView.setCallback(new ProfileWebViewCallback(this));

        webView.applyCacheMode(getActivity(), true, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container.
        return inflater.inflate(LayoutRes.userProfileFragment, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public final void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    final void loadContent() {
        webView.getWebView().reload();
    }

    /**
     * The profile menu's one item (user_profile_menu_item) logs out, as the page's logout link does.
     */
    public final void handleMenuAction() {
        showLogoutDialog();
    }

    /**
     * On confirm the stored login is cleared, the screens that show the login are told as after a
     * login (they re-read it), and the profile screen closes.
     */
    final void showLogoutDialog() {
        new AlertDialog.Builder(getActivity()).setMessage(ResourceIds.user_profile_menu_item)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserManager.logout();
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.altatro.login_success"));
                        getActivity().finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Checks the user in for today, then reloads the page to show it.
     */
    final void signIn() {
        UserManager.checkIn(new Runnable() {
            @Override
            public void run() {
                // The reload is posted to the UI thread because the web view must be touched
                // there. The null check skips it once the fragment has lost its activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadContent();
                        }
                    });
                }
            }
        });
    }

}
