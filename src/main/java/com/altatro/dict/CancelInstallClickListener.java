/*
 * Dialog button handler that only closes the dialog; nothing is opened or installed.
 */
package com.altatro.dict;

import android.content.DialogInterface;

final class CancelInstallClickListener implements DialogInterface.OnClickListener {
    CancelInstallClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
