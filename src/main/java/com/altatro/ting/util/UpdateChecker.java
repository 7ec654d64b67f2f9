/*
 * Coordinates the app's update flow on one activity. checkForUpdate starts a silent
 * CheckUpdateTask at most once per interval, while checkForUpdateWithDialog shows a spinner and
 * asks the task to report every outcome. The task calls back into showUpdateDialog, whose confirm
 * button opens the download progress dialog and starts ApkDownloadTask. The package-private fields
 * are the state both tasks read, so the dialogs are set up here before a task touches them.
 */
package com.altatro.ting.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.altatro.ting.R;

public final class UpdateChecker {
    /**
     * Preference key for the time of the last successful check, in milliseconds; 0 means no check
     * has succeeded yet.
     */
    public static final String KEY_LAST_CHECK_TIME = "key_last_update_check_time";
    Activity activity;
    /**
     * Spinner for a manual check, dismissed by CheckUpdateTask when the result arrives; it may be
     * null for a silent check.
     */
    ProgressDialog progressDialog;
    /**
     * Horizontal percent bar that ApkDownloadTask updates and dismisses when the download ends.
     */
    ProgressDialog downloadDialog;
    /**
     * Kept so that cancelling downloadDialog can cancel the running download.
     */
    ApkDownloadTask downloadTask;

    public UpdateChecker(Activity act) {
        this.activity = act;
    }

    public final long getLastCheckTime() {
        return PreferenceManager.getDefaultSharedPreferences(this.activity).getLong(KEY_LAST_CHECK_TIME, 0);
    }

    public final void checkForUpdate() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        long lastCheckTime = defaultPrefs.getLong(KEY_LAST_CHECK_TIME, 0);
        // check at most once every three days
        if (lastCheckTime == 0 || System.currentTimeMillis() - lastCheckTime > 259200000L) {
            // The empty argument keeps the check silent when there is no update; failures still
            // show a toast.
            new CheckUpdateTask(this).execute("");
        }
    }

    public final void checkForUpdateWithDialog() {
        String message = this.activity.getString(R.string.ss_checking_update);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
        // The non-empty argument makes CheckUpdateTask also report when there is no new version.
        new CheckUpdateTask(this).execute("show-toast");
    }

    public final void showProgress(String message) {
        // Any previous spinner is dismissed before it is replaced, so only one stays on screen.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }

    public final void showUpdateDialog(final String version, String info, final String url) {
        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setTitle(this.activity.getString(R.string.up_version) + ": " + version);
        // info is appended directly after the label, with no separator.
        dialog.setMessage(this.activity.getString(R.string.up_content) + info);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The progress dialog is created before the task starts, since ApkDownloadTask
                // uses downloadDialog in its progress and result callbacks.
                UpdateChecker.this.showDownloadProgress();
                UpdateChecker.this.downloadTask = new ApkDownloadTask(UpdateChecker.this);
                // Arguments are URL then version, the order downloadApk reads them.
                UpdateChecker.this.downloadTask.execute(url, version);
            }
        });
        // The cancel button has an empty listener; the click itself dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public final void showDownloadProgress() {
        this.downloadDialog = new ProgressDialog(this.activity);
        this.downloadDialog.setTitle(this.activity.getString(R.string.common_download));
        this.downloadDialog.setMessage(this.activity.getString(R.string.common_loading));
        this.downloadDialog.setIndeterminate(false);
        // A max of 100 matches the percentages ApkDownloadTask publishes.
        this.downloadDialog.setMax(100);
        this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.downloadDialog.setCancelable(true);
        this.downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                if (UpdateChecker.this.downloadTask != null) {
                    // cancel(true) may interrupt the download thread. The task notices isCancelled
                    // after its next chunk, and its onCancelled deletes the temporary file.
                    UpdateChecker.this.downloadTask.cancel(true);
                }
            }
        });
        this.downloadDialog.show();
    }
}
