/*
 * AsyncTask bound to a TaskHost whose background step always yields the Integer 1; other code
 * builds it through the package-visible constructor taking an ignored byte.
 */
package com.altatro.ting.util;

import android.os.AsyncTask;

final class PlaceholderTask extends AsyncTask {
    final TaskHost host;

    private PlaceholderTask(TaskHost host) {
        this.host = host;
    }

    PlaceholderTask(TaskHost host, byte unused) {
        this(host);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return getOne();
    }

    protected static Integer getOne() {
        return 1;
    }
}
