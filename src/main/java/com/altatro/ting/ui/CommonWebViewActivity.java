/*
 * Shows a web page whose URL comes from the EXTRA_URL extra, with placeholders filled by
 * ApiUrlUtil before loading. The WebViewCallback intercepts share links, handing them to
 * ShareManager, and closes the screen on a suggestion-success command. Results from activities
 * started while sharing are forwarded to ShareManager in onActivityResult.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ui.view.ExProgressWebView;
import com.altatro.ting.ui.view.WebViewCallback;
import com.altatro.ting.util.ApiUrlUtil;
import com.altatro.ting.util.ShareManager;

public class CommonWebViewActivity extends BaseActivity {
    private ExProgressWebView webView;

    public static final String EXTRA_URL = "eu_url";

    /**
     * Convenience launcher: callers pass the raw URL and this screen fills its placeholders.
     */
    public static void start(String url, Context context) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.altatro.ting.util.AppUiUtils.applyTheme(this);
        setContentView(LayoutRes.activity_common_web_view);
        webView = (ExProgressWebView) findViewById(AppResourceIds.web_view);
        // The callback is installed before loadUrl, so even the first navigation passes through
        // handleUrl.
        webView.setCallback(new WebViewCallback() {
            @Override
            public void onWebViewReady(WebView webView) {

            }

            @Override
            public void onScroll(float x, float y) {

            }

            @Override
            public boolean handleUrl(String url) {
                // A URL containing "eusharelink" is filled and shared, and returning true stops
                // the web view from loading it.
                if(url != null && url.contains("eusharelink")) {
                    url = ApiUrlUtil.fillPlaceholders(url);
                    ShareManager.getInstance(CommonWebViewActivity.this).shareFromUri(url);
                    return true;
                }else if(url != null){
                    // The success command closes the screen, but false is still returned, so the
                    // web view is not told the URL was handled.
                    if (url.startsWith("cmd://dicts/suggestion/success")) {
                        finish();
                    }
                }
                return false;
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Null and empty URLs both end the activity at once, with nothing loaded.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            url = ApiUrlUtil.fillPlaceholders(url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so ShareManager can finish any share flow that started another
        // activity.
        ShareManager.getInstance(CommonWebViewActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void initWebView() {
        webView = (ExProgressWebView) findViewById(AppResourceIds.web_view);
        webView.setCallback(new WebViewCallback() {
            @Override
            public void onWebViewReady(WebView webView) {

            }

            @Override
            public void onScroll(float x, float y) {

            }

            @Override
            public boolean handleUrl(String url) {
                if(url != null && url.contains("eusharelink")) {
                    url = ApiUrlUtil.fillPlaceholders(url);
                    ShareManager.getInstance(CommonWebViewActivity.this).shareFromUri(url);
                    return true;
                }else if(url != null){
                    if (url.startsWith("cmd://dicts/suggestion/success")) {
                        finish();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadUrlFromIntent() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            url = ApiUrlUtil.fillPlaceholders(url);
            webView.loadUrl(url);
        }
    }
}
