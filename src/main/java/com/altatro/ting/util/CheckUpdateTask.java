/*
 * Runs one update check off the main thread and turns the reply into UI on the owner's activity.
 * fetchUpdateInfo remembers its first argument and maps any exception to the sentinel string
 * error. handleResult then dismisses the spinner, records the check time, and passes the parsed
 * version, info and url to UpdateChecker.showUpdateDialog.
 */
package com.altatro.ting.util;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.altatro.ting.R;
import com.altatro.ting.data.TingApi;

import java.util.HashMap;

final class CheckUpdateTask extends AsyncTask<String, Integer, String> {
    final UpdateChecker owner;
    private String lastParam;

    CheckUpdateTask(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    protected final String doInBackground(String... params) {
        return fetchUpdateInfo(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        handleResult(result);
    }

    protected final String fetchUpdateInfo(String... params) {
        if (params.length > 0) {
            // An empty argument, as passed by checkForUpdate, means a silent check; show-toast
            // from checkForUpdateWithDialog makes handleResult report when no new version exists.
            this.lastParam = params[0];
        }
        try {
            return TingApi.sharedInstance().fetchAppVersion();
        } catch (Exception e) {
            e.printStackTrace();
            // This sentinel is what handleResult matches to show the check-failed toast.
            return "error";
        }
    }

    protected final void handleResult(String result) {
        boolean showToast;
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        // The no-new-version toasts appear only for a non-empty lastParam; the failure toast is
        // shown either way.
        if (this.lastParam == null || this.lastParam.length() <= 0) {
            showToast = false;
        } else {
            showToast = true;
        }
        if (result == null || result.length() <= 0) {
            if (showToast) {
                Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.update_no_new_version), Toast.LENGTH_SHORT).show();
            }
        } else if ("error".equals(result)) {
            Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.update_check_failed), Toast.LENGTH_SHORT).show();
        } else {
            // The check time is stored only after a non-empty, non-error reply, so a failed check
            // is retried on the next checkForUpdate call.
            PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit().putLong(UpdateChecker.KEY_LAST_CHECK_TIME, System.currentTimeMillis()).commit();
            try {
                // Gson yields a HashMap of the JSON object. A non-string value under version, info
                // or url makes the cast throw, which lands in the catch with no dialog.
                HashMap map = new com.google.gson.Gson().fromJson(result, HashMap.class);
                if (map.containsKey("version")) {
                    this.owner.showUpdateDialog((String) map.get("version"), (String) map.get("info"), (String) map.get("url"));
                } else if (showToast) {
                    Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.update_no_new_version), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
