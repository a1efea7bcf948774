package com.ixleno.driver;

import android.view.View;
import android.widget.TextView;

import com.telr.mobile.sdk.entity.response.status.StatusResponse;

/**
 * Screen the Telr pay page opens (its "failedClass") when the gateway declines a card payment. It shows the
 * gateway's reason; nothing is sent to the server, so the screen that started the payment finds no payment recorded.
 */
public class FailedTransationActivity extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_failedtransaction;
    }

    @Override
    public void Initialize() {
        StatusResponse response = getIntent().getParcelableExtra("paymentResponse");
        TextView lblFailedMsg = (TextView) findViewById(R.id.text_payment_result);
        if (response != null && response.getAuth() != null) {
            lblFailedMsg.setText(lblFailedMsg.getText() + " : " + response.getAuth().getMessage());
        }
    }

    /**
     * Layout onClick target of the close button.
     */
    public void closeWindow(View view) {
        finish();
    }
}
