/*
 * Requests a password reset for an email address. A blocking spinner dialog is shown first, the
 * account API call runs in the background, and the result is reported unless the activity is
 * already finishing or destroyed.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.AccountApi;

final class ResetPasswordTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final ResetPasswordActivity activity;

    ResetPasswordTask(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] objectArr) {
        // The params array holds the email address.
        String email = (String) objectArr[0];
        // Whatever resetPassword returns, a message string or null, is passed unchanged to
        // onPostExecute.
        return new AccountApi(activity).resetPassword(email);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(this.activity.getString(ResourceIds.reset_password_progress));
        this.progressDialog.setIndeterminate(true);
        // The dialog is not cancelable, so the user cannot dismiss the spinner while the request
        // runs.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        // isDestroyed exists only from API 17, so it is checked only from that version on. When
        // the activity is gone, the spinner is not dismissed and no result is shown.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        this.progressDialog.dismiss();
        // A non-null result is the server message; confirming the dialog closes the activity. Null
        // means failure, shown as a long toast, and the activity stays open.
        if (result != null) {
            AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
            dialog.setTitle(this.activity.getString(ResourceIds.reset_password_result_title));
            dialog.setMessage(result);
            dialog.setButton(this.activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(ResourceIds.reset_password_failed), Toast.LENGTH_LONG).show();
        }
    }
}
