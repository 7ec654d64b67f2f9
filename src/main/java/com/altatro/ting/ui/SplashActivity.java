/*
 * Entry screen that shows the splash layout and, if local storage opened, checks whether it was
 * started with the app's view action and extras. In that case, after one second it opens the
 * article named in the extras and closes itself. If storage is unavailable it shows the storage
 * dialog with a callback that does nothing, so the splash stays up. The keyboard is hidden at the
 * end of onCreate in every case.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.LocalStorage;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.util.AppUiUtils;

public class SplashActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_splash);
        if (LocalStorage.MAIN_PATH_SUCCESS) {
            final Intent intent = getIntent();
            handleViewIntent(intent);
        } else {
            LocalStorage.showStorageUnavailableDialog(this, new StatusCallback()
            {
                @Override
                public void onComplete(final boolean success, final String status)
                {}
            });
        }

        hideKeyboard();
    }

    public final void hideKeyboard() {
        // The focus is checked first because without a focused view there is no window token to
        // give the input method manager.
        if (getCurrentFocus() != null) {
            final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void handleViewIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        if ("com.altatro.ting.intent.action.VIEW".equals(intent.getAction()) && (extras != null)) {
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String article_id_ = extras.getString("article_id");
                            final String timestamp_ = extras.getString("timestamp");
                            final String channel_id_ = extras.getString("channel_id");
                            AppUiUtils.openArticle(SplashActivity.this, article_id_, timestamp_, true);
                            // Finishing after opening keeps the splash out of the back stack
                            // behind the article.
                            finish();
                        }
                    }, 1000);
        }
    }
}
