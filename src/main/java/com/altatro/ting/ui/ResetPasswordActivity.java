/*
 * Asks for an email address and starts a password reset request for it. A button click reads the
 * field. An empty value shows an alert whose OK button only closes it; otherwise a
 * ResetPasswordTask runs with the email. The home button hides the keyboard before closing the
 * screen.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;

/**
 * Serves as the click listener for its own reset button, which is wired up in onCreate.
 */
public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.reset_password);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(ResourceIds.reset_password_title));
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Button button = (Button) findViewById(AppResourceIds.reset_password_button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EditText e1 = (EditText) findViewById(AppResourceIds.reset_password_email);
        String email = e1.getText().toString();
        // Only emptiness is checked; any non-empty text is passed on as typed.
        if (TextUtils.isEmpty(email)) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(ResourceIds.alert_title));
            dialog.setMessage(getString(ResourceIds.reset_password_empty_email));
            dialog.setButton(getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();
        } else {
            ResetPasswordTask task = new ResetPasswordTask(this);
            // executeOnExecutor exists from API 11, so older devices fall back to execute, and
            // newer ones use the thread pool executor.
            if (AppUiUtils.isSdkAtLeast11()) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);
            } else {
                task.execute(email);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // getCurrentFocus can return null when no view has focus; the catch makes sure finish
            // still runs.
            try {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (Exception e) {
            }
            finish();
            // Returning true marks the home press as handled, so the superclass doesn't see it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
