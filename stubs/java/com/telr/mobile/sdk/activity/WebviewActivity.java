// Stand-in for the Telr payment SDK (not served here): the pay page. It shows what is asked (store, amount,
// description of the MobileRequest in the "com.telr.mobile.sdk.MESSAGE" extra); its Pay button answers UNPAID and
// opens the "failedClass" it was handed. Only a test may make it answer paid, by setting paidAnswer: then it opens
// the "successClass" with that StatusResponse as the "paymentResponse" extra. No app code sets paidAnswer.
package com.telr.mobile.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telr.mobile.sdk.entity.request.payment.MobileRequest;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

public class WebviewActivity extends Activity {
    /** The answer of the next payment; null (the default) means unpaid. Used once, then cleared. */
    public static StatusResponse paidAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Telr payment");
        MobileRequest request = (MobileRequest) getIntent().getSerializableExtra("com.telr.mobile.sdk.MESSAGE");
        TextView asked = new TextView(this);
        asked.setId(android.R.id.message);
        if (request != null && request.getTran() != null) {
            asked.setText("Store: " + request.getStore() + "\nAmount: " + request.getTran().getAmount() + " "
                    + request.getTran().getCurrency() + "\n" + request.getTran().getDescription());
        }
        Button pay = new Button(this);
        pay.setId(android.R.id.button1);
        pay.setText("Pay");
        pay.setOnClickListener(v -> answer());
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        page.addView(asked);
        page.addView(pay);
        setContentView(page);
    }

    private void answer() {
        StatusResponse paid = paidAnswer;
        paidAnswer = null;
        Intent next = new Intent();
        if (paid != null) {
            next.setClassName(this, getIntent().getStringExtra("successClass"));
            next.putExtra("paymentResponse", paid);
        } else {
            next.setClassName(this, getIntent().getStringExtra("failedClass"));
        }
        startActivity(next);
        setResult(paid != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
