// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: onStart() on the calling thread, runInBackground() on a
// worker, onResult() on the main thread.
package com.umeng.socialize.common;

import android.os.AsyncTask;

public abstract class BaseAsyncTask {
    protected void onStart() {
    }

    protected abstract Object runInBackground();

    protected void onResult(Object result) {
    }

    public void execute() {
        onStart();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return runInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                onResult(result);
            }
        }.execute();
    }
}
