/*
 * Runnable that styles and shows SpeechUtil's progress dialog as a spinner with the speech title
 * and message from resources. It reads outer.mProgressDialog when it runs instead of keeping its
 * own reference, and a null field shows nothing.
 */
package com.altatro.dict.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.altatro.ting.ResourceIds;

final class ShowProgressDialogTask implements Runnable {
    ShowProgressDialogTask(SpeechUtil outer, Context context) {
    	this.outer = outer;
    	this.context = context;
    }

    public final void run() {
        try {
            // Uses whichever dialog is in the field when this runs. A later showProgressDialog
            // call may have replaced it.
            if (outer.mProgressDialog != null) {
                // Title, style and message are all set before show, so the dialog appears with its
                // text in place.
                outer.mProgressDialog.setTitle(context.getString(ResourceIds.speechProgressTitle));
                outer.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                outer.mProgressDialog.setMessage(context.getString(ResourceIds.speechProgressMessage));
                outer.mProgressDialog.show();
            }
            return;
        } catch (Exception e) {
            // Failures when showing the dialog, for example after the context is gone, are printed
            // and not thrown.
            e.printStackTrace();
        }
    }

    final SpeechUtil outer;
    final Context context;
}
