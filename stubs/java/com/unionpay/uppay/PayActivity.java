// Stand-in for the UnionPay plugin SDK (com.unionpay), which no registry serves: answers unpaid
// ("pay_result" = "fail") and closes.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plugin also answers success, cancel; never here.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
