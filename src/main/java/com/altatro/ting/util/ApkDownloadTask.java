/*
 * Downloads an update package in the background and then offers it for installation. UpdateChecker
 * starts it with a URL and a version. downloadApk streams the response body into a temporary file
 * beside the final path, reports percent progress to the owner's downloadDialog, and renames the
 * file to its final name only after the whole body is written. onPostExecute dismisses the dialog,
 * then either launches an install view intent or shows a failure toast; onCancelled removes a
 * partial temporary file. The owner's downloadDialog must exist before execution, because the
 * progress and result handlers use it without a null check.
 */
package com.altatro.ting.util;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.altatro.ting.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

final class ApkDownloadTask extends AsyncTask<String, Float, String> {
    /**
     * Set at the start of downloadApk so onCancelled can find and delete a partly written file;
     * stays null if the task is cancelled before downloadApk runs.
     */
    private String tempPath;
    final UpdateChecker owner;

    ApkDownloadTask(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    protected final String doInBackground(String... params) {
        return downloadApk(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        if (!isCancelled()) {
            this.owner.downloadDialog.dismiss();
            // A non-null result is the path of the renamed package file; null covers a failed,
            // non-2xx or cancelled download.
            if (result != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type makes the system route this view intent to the
                // package installer.
                i.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
                this.owner.activity.startActivity(i);
                return;
            }
            Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.update_download_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onProgressUpdate(Float[] values) {
        // Values are percentages from downloadApk; intValue truncates, so 99.8 shows as 99.
        this.owner.downloadDialog.setProgress(values[0].intValue());
    }

    protected final String downloadApk(String... params) {
        // params must hold the URL first and the version second, matching the execute call in
        // UpdateChecker.
        String downloadUrl = params[0];
        String version = params[1];
        // The version fills the pattern's format slot, and the temporary name is the formatted
        // final name with a _tmp suffix; any leftover from an earlier run is removed first.
        this.tempPath = String.format(MediaCacheManager.apkZipPattern + "_tmp", new Object[]{version});
        File tempFile = new File(this.tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            URL url = new URL(downloadUrl);
            // A finished file from an earlier download of the same version is deleted before the
            // request starts.
            File file = new File(String.format(MediaCacheManager.apkZipPattern, version));
            if (file.exists()) {
                file.delete();
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            String authHeader = null;
            try {
                // If the URL cannot be parsed as a URI, the header value stays null and the
                // request still goes out.
                authHeader = ApiUrlUtil.getAuthHeader(new URI(downloadUrl));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty("Authorization", authHeader);
            conn.setRequestMethod("GET");
            conn.connect();
            int respCode = conn.getResponseCode();
            // Only 2xx responses are read; any other code falls through to a null result.
            if (respCode >= 200 && respCode < 300) {
                InputStream is = conn.getInputStream();
                int contentLength = conn.getContentLength();
                File file2 = new File(this.tempPath);
                if (!file2.exists()) {
                    // Parent directories are created on first use so the FileOutputStream can open
                    // the file.
                    new File(file2.getParent()).mkdirs();
                    file2.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file2);
                try {
                    byte[] buffer = new byte[1024];
                    float totalRead = 0.0f;
                    while (true) {
                        int read = is.read(buffer);
                        int nRead = read;
                        if (read == -1) {
                            break;
                        }
                        fos.write(buffer, 0, nRead);
                        fos.flush();
                        // Cancellation is checked after each chunk. Returning here still runs the
                        // finally block, which closes both streams, and onCancelled then deletes
                        // the partial file.
                        if (isCancelled()) {
                            return null;
                        }
                        totalRead += (float) nRead;
                        // Percent of the declared length: with contentLength 2048000 and 512000
                        // bytes read, p is 25.0.
                        float p = (totalRead / ((float) contentLength)) * 100.0f;
                        publishProgress(new Float[]{Float.valueOf(p)});
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                } finally {
                    fos.close();
                    is.close();
                }
                File temp = new File(this.tempPath);
                File target = new File(String.format(MediaCacheManager.apkZipPattern, new Object[]{version}));
                // The temporary file is renamed only after both streams are closed.
                temp.renameTo(target);
                return target.getPath();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    protected final void updateProgress(Float... values) {
        // Same effect as onProgressUpdate: the first value, truncated to an int, becomes the bar
        // position.
        this.owner.downloadDialog.setProgress(values[0].intValue());
    }

    @Override
    protected final void onCancelled() {
        // Skipped when tempPath was never set, that is, when the task was cancelled before
        // downloadApk began.
        if (!TextUtils.isEmpty(this.tempPath)) {
            File tempFile = new File(this.tempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            super.onCancelled();
        }
    }

    protected final void openApk(String path) {
        // Mirrors onPostExecute: it dismisses the download dialog, then either opens the installer
        // for path or reports failure.
        if (!isCancelled()) {
            this.owner.downloadDialog.dismiss();
            if (path != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                this.owner.activity.startActivity(i);
                return;
            }
            Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.update_download_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
