/*
 * AsyncTask bound to a TaskHost and a ToolbarWidget whose background step does no work and yields
 * null; the host field is package-visible, the widget private.
 */
package com.altatro.ting.util;

import android.os.AsyncTask;

import com.altatro.ting.util.widget.ToolbarWidget;

final class LoadTask extends AsyncTask {
    final TaskHost host;
    private ToolbarWidget widget;

    LoadTask(TaskHost host, ToolbarWidget widget) {
        this.host = host;
        this.widget = widget;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return empty();
    }

    protected static Void empty() {
        return null;
    }
}
