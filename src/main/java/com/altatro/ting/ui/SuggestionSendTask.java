/*
 * Posts a user's suggestion as a URL-encoded form on a background thread and reports the outcome
 * in dialogs. onPreExecute shows a spinner that cannot be cancelled, and doInBackground passes the
 * two execute arguments to sendSuggestion. onPostExecute then dismisses the spinner and shows
 * either a success or a failure alert. sendSuggestion returns "ok" only for HTTP status 200; any
 * other status, or any exception, yields an empty string. On success the activity's text box is
 * cleared, and pressing OK finishes the activity.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class SuggestionSendTask extends AsyncTask {
    final SuggestionActivity activity;

    SuggestionSendTask(SuggestionActivity suggectionactivity) {
        activity = suggectionactivity;
    }

    @Override
    protected final Object doInBackground(Object[] p) {
        // execute must be given at least two Strings: the first is the contact value and the
        // second is the suggestion text.
        return sendSuggestion((String) p[0], (String) p[1]);
    }

    @Override
    protected final void onPostExecute(Object r) {
        String result = (String) r;
        // Nothing is shown if the activity is finishing or, from API 17 where isDestroyed exists,
        // already destroyed, because a dialog cannot be shown for a window that is going away.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        progressDialog.dismiss();
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(ResourceIds.app_name));
        // The comparison relies on the exact marker string that sendSuggestion returns on success.
        if (result.equals("ok")) {
            alertDialog.setMessage(activity.getString(ResourceIds.suggestion_sent));
            activity.detailText.setText("");
            alertDialog.setButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        } else {
            alertDialog.setMessage(activity.getString(ResourceIds.suggestion_failed));
            // On failure the typed text is kept, and OK only closes the alert, so the user can
            // send again.
            alertDialog.setButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        alertDialog.show();
    }

    /**
     * Created in onPreExecute, which runs on the UI thread before onPostExecute, so it is set by
     * the time either result method dismisses it.
     */
    private ProgressDialog progressDialog;

    protected final String sendSuggestion(String... params) {
        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost("https://api.dictionary.example/api/v2/appsupport/sendsuggestion");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("name", params[0]));
            // The first argument fills both the name field and the email field.
            nameValuePairs.add(new BasicNameValuePair("email", params[0]));
            // A fixed category label, sent as UTF-8 through the entity encoding below.
            nameValuePairs.add(new BasicNameValuePair("qtype", "改进建议"));
            nameValuePairs.add(new BasicNameValuePair("q", params[1]));

            String product = "";

            // If the package lookup throws, the catch below turns the result into the empty
            // string.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pi.versionName;
            // The product value ends up as "<app name> Android Ver <versionName> ; <system info>".
            product += String.format("%1$s Android Ver %2$s", activity.getString(ResourceIds.app_name), version);

            product += " ; " + AppUiUtils.getSystemInfoString();
            nameValuePairs.add(new BasicNameValuePair("product", product));

            // UTF-8 is named so that non-ASCII names, labels and text are percent-encoded as UTF-8
            // bytes.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

            HttpResponse response = httpClient.execute(httpPost);
            int sc = response.getStatusLine().getStatusCode();
            // Only 200 counts as sent; every other status, including other 2xx codes, falls
            // through to failure.
            if (sc == 200) {
                return "ok";
            }
        } catch (Exception e) {
            // Network and encoding errors are logged and then reported to the caller only as the
            // empty-string failure result.
            e.printStackTrace();
        }

        return "";

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(ResourceIds.suggestion_sending));
        progressDialog.setIndeterminate(true);
        // The spinner cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Follows the same dialog flow as onPostExecute but without the finishing/destroyed check, so
     * it needs a live activity and a prior onPreExecute.
     */
    protected final void showResult(String result) {
        progressDialog.dismiss();
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(ResourceIds.app_name));
        if (result.equals("ok")) {
            alertDialog.setMessage(activity.getString(ResourceIds.suggestion_sent));
            activity.detailText.setText("");
            alertDialog.setButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        } else {
            alertDialog.setMessage(activity.getString(ResourceIds.suggestion_failed));
            alertDialog.setButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        alertDialog.show();
    }
}
