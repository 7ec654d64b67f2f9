/*
 * A listener for social-share posts whose start and completion callbacks both have empty bodies,
 * so share progress and results cause no action.
 */
package com.altatro.ting.ui;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

final class ShareCallback implements SnsPostListener {
    final TingReaderActivity activity;

    ShareCallback(TingReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(int code, com.umeng.socialize.bean.SocializeEntity result) {
    }
}
