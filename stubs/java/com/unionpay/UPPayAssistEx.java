// Stand-in for the UnionPay plugin SDK (com.unionpay), which no registry serves: payment answers unpaid.
// startPayByJAR opens PayActivity for a result, and PayActivity answers "pay_result" = "fail" at once.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    /**
     * The plugin pays the given order; this ignores orderInfo.
     */
    public static int startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        ((Activity) context).startActivityForResult(new Intent(context, payActivity), 10);
        return 0;
    }
}
