/*
 * pay ignores the activity and the order and, when a callback is given, answers at once on the
 * calling thread with false.
 */
package com.altatro.dict.pay;

import android.app.Activity;

import com.altatro.dict.task.StatusCallback;

/**
 * Payment through the Alipay SDK, which this build does not have: every payment ends unpaid
 * and the callback is told so.
 */
public final class AlipayHelper {
    public static void pay(Activity activity, String orderInfo, StatusCallback callback) {
        if (callback != null)
            callback.onComplete(false, "payment not available");
    }
}
