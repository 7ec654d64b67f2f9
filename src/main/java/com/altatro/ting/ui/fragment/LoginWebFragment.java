/*
 * Runs a third-party OAuth authorization page in a WebView and catches the authorization code it
 * sends back. startLogin must be called after onViewCreated has set up webView. It records
 * loginType and loads the authorize page. The WebViewClient then checks each navigated or finished
 * URL for a code= parameter and passes the provider name and that code to a ThirdPartyLoginTask,
 * showing a blocking progress dialog meanwhile. onLoginResult reports the outcome: on success it
 * broadcasts, refreshes user info through TingApi and finishes the host activity once that
 * returns; on failure it finishes the activity, showing a toast if the fragment is still attached.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.AccountApi;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.util.AppUiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginWebFragment extends SherlockFragment {

    /**
     * Values passed to startLogin and stored in loginType; they pick the authorize page to load
     * and the provider name handed to the login task.
     */
    public static final int TYPE_WEIBO = 1;

    public static final int TYPE_QQ = 2;

    private WebView webView;

    /**
     * Saved in onAttach so the result and back handlers can still finish the host after detach,
     * when getSherlockActivity would return null.
     */
    Activity activity;

    /**
     * Only one dialog exists at a time: showProgressDialog dismisses the previous one before
     * replacing it, and waitForVipStatus dismisses it when user info returns.
     */
    ProgressDialog progressDialog;

    ProgressBar progressBar;
    
    AccountApi loginManager;

    int loginType;
    
    /**
     * When true, onPageFinished only hides the progress bar and starts no login task.
     */
    boolean loginCompleted = false;

    public LoginWebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loginManager = new AccountApi(getSherlockActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(AppResourceIds.login_web_view);
        progressBar = (ProgressBar) view.findViewById(AppResourceIds.login_progress_bar);
        // The bar stays visible until the first page finishes loading, when onPageFinished hides
        // it.
        AppUiUtils.showView(progressBar);
        
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Exceptions from parsing the URL or starting the task are logged, and the URL
                // then falls through to normal loading.
                try {
                    if (loginType == TYPE_QQ) {
                        // Everything after the first code= is taken as the code, so any later
                        // query parameters stay part of it. Returning true stops the WebView from
                        // loading the redirect target.
                        int start = url.indexOf("code=");
                        if (start != -1) {
                            String code = (url.substring(start + 5));
                            showProgressDialog();
                            ThirdPartyLoginTask ready = new ThirdPartyLoginTask(LoginWebFragment.this, (byte) 0);
                            // On API 11 and above the thread pool executor is named explicitly,
                            // because plain execute runs tasks one after another there.
                            if (AppUiUtils.isSdkAtLeast11()) {
                                ready.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "qq", code);
                            } else {
                                ready.execute("qq", code);
                            }
                            return true;
                        }
                    } else if (loginType == TYPE_WEIBO) {
                        int start = url.indexOf("code=");
                        if (start != -1) {
                            String code = (url.substring(start + 5));
                            // A code equal to the literal 21330 is not passed on; that URL is left
                            // to load normally.
                            if (!code.equals("21330")) {
                                showProgressDialog();
                                ThirdPartyLoginTask ready = new ThirdPartyLoginTask(LoginWebFragment.this, (byte) 0);
                                if (AppUiUtils.isSdkAtLeast11()) {
                                    ready.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "weibo", code);
                                } else {
                                    ready.execute("weibo", code);
                                }
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                AppUiUtils.hideView(progressBar);
                if (loginCompleted) {
                    return;
                }
                // Repeats the code check for pages that finished loading without going through
                // shouldOverrideUrlLoading. Here the task starts before the dialog is shown.
                if (loginType == TYPE_QQ) {
                    int start = url.indexOf("code=");
                    if (start != -1) {
                        String code = (url.substring(start + 5));
                        ThirdPartyLoginTask ready = new ThirdPartyLoginTask(LoginWebFragment.this, (byte) 0);
                        if (AppUiUtils.isSdkAtLeast11()) {
                            ready.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "qq", code);
                        } else {
                            ready.execute("qq", code);
                        }
                        showProgressDialog();
                    }
                } else if (loginType == TYPE_WEIBO) {
                    int start = url.indexOf("code=");
                    if (start != -1) {
                        String code = (url.substring(start + 5));
                        if (!code.equals("21330")) {
                            ThirdPartyLoginTask ready = new ThirdPartyLoginTask(LoginWebFragment.this, (byte) 0);
                            if (AppUiUtils.isSdkAtLeast11()) {
                                ready.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "weibo", code);
                            } else {
                                ready.execute("weibo", code);
                            }
                            showProgressDialog();
                        }
                    }
                }
            }
        };

        // The client has to be attached before startLogin loads a URL, or the redirect carrying
        // the code would not be caught.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_login_web, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes the whole host activity rather than just this
        // fragment.
        switch (item.getItemId()) {
            case android.R.id.home: {
                activity.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs webView from onViewCreated and an attached activity with a support action bar. An
     * unknown type only records loginType and refreshes the menu.
     */
    public final void startLogin(int type) {
        this.loginType = type;
        switch (type) {
        case LoginWebFragment.TYPE_WEIBO: { // weibo
            getSherlockActivity().getSupportActionBar().setTitle(getString(ResourceIds.login_weibo_title));
            String redirect_url = getString(ResourceIds.weibo_redirect_uri);
            String client_id = JniApi.getApiKey(getString(ResourceIds.api_key_source), "sina");
            Map<String, String> params = new HashMap<String, String>();
            params.put("client_id", client_id);
            params.put("response_type", "code");
            try {
                // The encoded value is stored because buildUrl appends values without escaping
                // them. If encoding throws, redirect_uri is left out of the request.
                params.put("redirect_uri", URLEncoder.encode(redirect_url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("display", "mobile");
            params.put("forcelogin", "true");
            String url = LoginWebFragment.buildUrl("https://open.weibo.cn/2/oauth2/authorize", params);
            // buildUrl ends with & whenever it was given params, so the scope pair can be appended
            // directly.
            url += "scope=follow_app_official_microblog";
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            break;
        }
        case LoginWebFragment.TYPE_QQ: { // qq
            getSherlockActivity().getSupportActionBar().setTitle(getString(ResourceIds.login_qq_title));
            String client_id = JniApi.getApiKey(getString(ResourceIds.api_key_source), "qq");
            // The redirect URI is written already percent-encoded; each %% in the format string
            // yields a literal percent sign.
            String url = String.format("https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=%s&redirect_uri=http%%3A%%2F%%2Fwww.vendor.example&scope=get_user_info",
                    client_id);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            break;
        }
        }
        // Rebuilds the action bar menu after the title change.
        getSherlockActivity().invalidateOptionsMenu();
    }

    /**
     * Joins each key=value pair followed by &, in HashMap iteration order. For example, base B
     * with {display=mobile} gives B?display=mobile&, while an empty map returns B unchanged.
     */
    private static String buildUrl(String base_url, Map<String, String> params) {
        String url = base_url;
        if (params.size() > 0) {
            url += "?";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        for (String key : params.keySet()) {
            stringBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        return stringBuilder.toString();
    }

    /**
     * Exceptions are swallowed so that a result arriving after teardown cannot crash. The isAdded
     * check keeps getString, which needs an attached fragment, from running once the fragment has
     * gone.
     */
    public final void onLoginResult(boolean success) {
        try {
            if (success) {
                LocalBroadcastManager.getInstance(getSherlockActivity()).sendBroadcast(new Intent("com.altatro.login_success"));
                waitForVipStatus();
            } else if (!isAdded()) {
                activity.finish();
            } else {
                Toast.makeText(getSherlockActivity(), getString(ResourceIds.login_failed), Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses the dialog from showProgressDialog if there is one. The host finishes only after
     * fetchUserInfo reports back, whatever its success flag is.
     */
    private void waitForVipStatus() {
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
        }

        TingApi.sharedInstance().fetchUserInfo(new StatusCallback() {

            @Override
            public void onComplete(boolean success, String message) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.altatro.ting.vip_status_changed"));
                activity.finish();
            }

        });
    }

    public final void showProgressDialog() {
        // Skipped when detached or finishing, since showing a dialog on a closing window can fail.
        if (getSherlockActivity() == null || getSherlockActivity().isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getSherlockActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(ResourceIds.loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while the login task runs.
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
