/*
 * Passes the text of successful SMS Retriever broadcasts to one replaceable callback, and drops
 * all others.
 */
package com.ixleno.driver.signup.smsverify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast and hands the message text to the callback the verification
 * screen sets once the retriever has started.
 */
public class SmsReceiver extends BroadcastReceiver {

    public interface SmsCallback {
        void onSms(String sms);
    }

    private SmsCallback callback;

    /**
     * A later call replaces the earlier callback, and null stops delivery.
     */
    public void setCallback(SmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action sent to this receiver is ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        // Without a callback the message is lost, not kept for later.
        if (extras == null || callback == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // Other status codes, such as a retriever timeout, deliver nothing.
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String sms = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            // A success without message text is skipped.
            if (sms != null) callback.onSms(sms);
        }
    }
}
