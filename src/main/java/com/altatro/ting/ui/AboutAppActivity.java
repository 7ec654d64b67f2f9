/*
 * Shows the app's about page. It inflates the layout, titles the action bar and loads a fixed help
 * page into a progress-showing web view, with the web view set to intercept Back.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.view.ExProgressWebView;

/**
 * 代表关于软件信息
 */
public class AboutAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ABOUT_APP);
        setupActionBar(getString(ResourceIds.ABOUT_APP_TITLE));

        ExProgressWebView web = (ExProgressWebView)findViewById(AppResourceIds.web_view);
        web.loadUrl("http://www.help-site.example/content/help/6.0/qa.html");
        web.setBackInterceptEnabled(true);
    }

}
