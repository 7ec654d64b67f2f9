// Stand-in for the UnionPay plugin SDK (com.unionpay), which no registry serves: answers unpaid
// ("pay_result" = "fail") and closes; "success" only after a test's own UPPayAssistEx.setPaidForTest(true).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.isPaidForTest() ? "success" : "fail"));
        finish();
    }
}
