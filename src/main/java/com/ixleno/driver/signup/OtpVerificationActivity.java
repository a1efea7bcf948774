/*
 * Runs the screen where a driver types in, or receives by SMS, a four-digit code and sends it to
 * the server, either to finish signup or to complete a login. onCreate reads the phone, country
 * and mode from the launching intent. It wires four single-digit boxes that move focus forward and
 * submit on the fourth digit, and starts a 30-second countdown that keeps the resend text
 * disabled. Between onStart and onStop an SMS Retriever receiver is registered, and a retrieved
 * message with a four-digit code fills the boxes, which triggers the same submit path.
 * verificationData picks the signup or login request from isFromLogin. The login reply is stored
 * in the session and, after optional referral handling, pop_up routes the driver to the next
 * screen.
 */
package com.ixleno.driver.signup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.ixleno.driver.CarSelectionActivity;
import com.ixleno.driver.MainActivity;
import com.ixleno.driver.MyParentActivity;
import com.ixleno.driver.MyStatus;
import com.ixleno.driver.OngoingAct;
import com.ixleno.driver.R;
import com.ixleno.driver.data.CarselectionData;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.signup.smsverify.SmsReceiver;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.ImageUtils;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick method handles the number link, the resend text
 * and the submit button, which are registered in setOnClickLisenter.
 */
public class OtpVerificationActivity extends MyParentActivity implements View.OnClickListener {

    /**
     * Four one-character boxes whose trimmed contents are joined in order, box 1 first, to form
     * the code sent by verificationData.
     */
    private EditText verifyno1Txt, verifyno2Txt, verifyno3Txt, verifyno4Txt;
    private TextView edt_number, resendText, countdown_secs;
    private Button submitOtp;
    private String phone_number, driverID, country_code;
    private LinearLayout timer_lays;
    private TextView otp_number;
    private CountDownTimer countDownTimer;
    private TextView forget_password;
    private Button continue_password;
    /**
     * Final and false, so onBackPressed takes its finish branch rather than asking for
     * confirmation through showAlertBack.
     */
    private final Boolean isShowOtpScreen = false;
    /**
     * Countdown length in seconds; startResendTimer multiplies it by 1000, so the resend text
     * stays disabled for 30,000 ms after each start.
     */
    private final int time_out = 30;
    private Dialog mDialog;
    /**
     * Read from the intent extra argument_is_from_login; true sends the code to the
     * driver_login_new request with device details, false sends it to driver_otp_verification for
     * signup.
     */
    private Boolean isFromLogin = false;
    /**
     * Starts false and is set true only when the driver confirms the already-logged-in-elsewhere
     * dialog, so the next login request carries force_login true.
     */
    private Boolean isForceLogin = false;
    /**
     * Holds the driver_statistics object from the login reply; it is stored here so the referral
     * and alert callbacks can later hand it to pop_up.
     */
    private JSONObject jsonDriver;
    private ImageView back_click;
    private EditText user_password;
    private Button mBtnSubmitOtp;
    /**
     * Shared reference to the most recent alert built with ImageUtils.alert_view_dialog; each new
     * alert overwrites it, and onDestroy closes whichever one it points to last.
     */
    private Dialog dialog;
    /**
     * Created in onStart and set to null in onStop; the null check in buildSmsRetrieverApiClient
     * and onDestroy relies on this so a receiver is not used or unregistered after onStop.
     */
    private SmsReceiver smsReceiver;
    private SmsRetrieverClient client;
    /**
     * Builds the view, copies the intent extras into fields and the session, starts the resend
     * countdown and shows any alert passed in by the caller. Everything the digit boxes need is
     * wired here, so the boxes work before onStart starts listening for SMS.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        FontHelper.applyFont(this, findViewById(R.id.otproot_lay));

        verifyno1Txt = findViewById(R.id.verifyno1Txt);
        verifyno2Txt = findViewById(R.id.verifyno2Txt);
        verifyno3Txt = findViewById(R.id.verifyno3Txt);
        verifyno4Txt = findViewById(R.id.verifyno4Txt);
        edt_number = findViewById(R.id.edt_num);
        submitOtp = findViewById(R.id.submit_otp);
        TextView textPin = findViewById(R.id.txt_smspin);
        resendText = findViewById(R.id.resend_text);
        countdown_secs = findViewById(R.id.secsText);
        timer_lays = findViewById(R.id.timer_lays);
        final RelativeLayout otpVerifyScreen = findViewById(R.id.otp_verify_screen);
        otp_number = findViewById(R.id.otp_number);
        TextView mintext = findViewById(R.id.minstext);
        TextView coloncon = findViewById(R.id.colon_text);
        mintext.setTextColor(Color.GRAY);
        coloncon.setTextColor(Color.GRAY);

        ImageView back_click = findViewById(R.id.back_click);
        back_click.setVisibility(View.VISIBLE);

        TextView lefticon = findViewById(R.id.leftIcon);
        lefticon.setVisibility(View.GONE);

        TextView backtext = findViewById(R.id.back_text);
        backtext.setVisibility(View.GONE);

        TextView header_title = findViewById(R.id.header_titleTxt);
        header_title.setText("Code Verification");

        back_click.setOnClickListener((v) -> onBackPressed());
        // Stays null when the intent has no argument_alert_message, in which case showAlertMessage
        // shows nothing.
        String mAlertMessage = null;

        // Without extras, phone_number and country_code stay null and isFromLogin stays false; any
        // exception while reading is printed and the screen carries on with whatever was read.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                phone_number = extras.getString("phone");
                country_code = extras.getString("country", "");
                isFromLogin = extras.getBoolean("argument_is_from_login", false);
                // The phone number and country code are also written to the session under m_no and
                // countrycode, so later screens can read them without this intent.
                SessionSave.saveSession("m_no", phone_number, OtpVerificationActivity.this);
                SessionSave.saveSession("countrycode", country_code, OtpVerificationActivity.this);
                mAlertMessage = extras.getString("argument_alert_message");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        NC.getResources();
        // Shows the prompt followed by the country code and number, for example a country of "+1"
        // and phone "5550100" give the prompt text, then " +1 - 5550100".
        textPin.setText(NC.getString(R.string.enter_pin)+" " + country_code + " - " + phone_number);
        otpVerifyScreen.setVisibility(View.VISIBLE);

        // The resend text is disabled from the moment the screen opens, on the assumption that a
        // code was just sent by the previous screen.
        startResendTimer();
        showAlertMessage(mAlertMessage);

        // Each digit box moves focus to the next one once it holds a digit
        verifyno1Txt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Trimming means a lone space does not count as a digit. Clearing box 2 right
                // after focusing it lets the next keystroke replace whatever box 2 held before.
                if (s.toString().trim().length() == 1) {
                    verifyno2Txt.requestFocus();
                    verifyno2Txt.setText("");
                }
            }
        });

        // Touching a box empties it so the driver can retype that digit; returning false lets the
        // EditText still handle the touch and take focus.
        verifyno1Txt.setOnTouchListener((v, event) -> {
            verifyno1Txt.setText("");
            return false;
        });
        verifyno2Txt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Logs the new contents and inserted-character count on every change to box 2.
                System.out.println("TextChanged" + s + "__" + count);
                // Same forward step as box 1: one digit in box 2 moves focus to box 3 and empties
                // it.
                if (s.toString().trim().length() == 1) {
                    verifyno3Txt.requestFocus();
                    verifyno3Txt.setText("");
                }

            }
        });

        verifyno2Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno2Txt.setText("");
                return false;
            }


        });

        verifyno3Txt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // One digit in box 3 focuses and empties box 4; the box 4 watcher below then
                // decides whether to submit.
                if (s.toString().trim().length() == 1) {
                    verifyno4Txt.requestFocus();
                    verifyno4Txt.setText("");
                }

            }
        });

        verifyno3Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno3Txt.setText("");
                return false;
            }


        });

        // Same clear-on-touch rule as the other boxes, so editing the last digit restarts that box
        // from empty.
        verifyno4Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno4Txt.setText("");
                return false;
            }


        });

        // On delete, move focus back to the previous digit box
        verifyno3Txt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Logs whether each key event reaching box 3 is a delete key.
                System.out.println("backPressed3" + (keyCode == KeyEvent.KEYCODE_DEL));


                // onKey fires for both the key-down and key-up of a delete press, so two focus
                // changes are posted. Both move focus to box 2, and the 100 ms delay runs them on
                // the main thread after the key is handled. Returning false lets the delete itself
                // still act on box 3.
                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            verifyno2Txt.requestFocus();
                        }
                    }, 100);

                }
                return false;
            }
        });
        // Delete in box 2 moves focus back to box 1 after 100 ms; box 1 has no key listener
        // because there is no earlier box.
        verifyno2Txt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                System.out.println("backPressed2" + (keyCode == KeyEvent.KEYCODE_DEL));

                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            verifyno1Txt.requestFocus();
                        }
                    }, 100);

                }
                return false;
            }
        });
        // Delete in box 4 steps focus back to box 3 the same way, after the delete has been handed
        // to the EditText.
        verifyno4Txt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                System.out.println("backPressed4" + (keyCode == KeyEvent.KEYCODE_DEL));
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            verifyno3Txt.requestFocus();
                        }
                    }, 100);

                }
                return false;
            }
        });


        // Submits automatically once all four digits are entered
        verifyno4Txt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Submits only when box 4 has a digit and boxes 1 to 3 each hold exactly one
                // character. For example, digits 4, 8, 2 already entered and 1 typed in box 4
                // calls verificationData with code "4821".
                if (s.toString().trim().length() == 1) {
                    if (verifyno1Txt.getText().toString().length() == 1 && verifyno2Txt.getText().toString().length() == 1 && verifyno3Txt.getText().toString().length() == 1) {

                        verificationData();

                    } else {
                        // count is the number of characters just inserted, so the "enter a valid
                        // code" alert appears only when a digit was typed into box 4 while an
                        // earlier box was still empty, not on other edits.
                        if (count != 0) {

                            NC.getResources();
                            dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", NC.getString(R.string.verify_valid_code) + "", NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            }, "");
                        }
                    }
                }

            }
        });

        // Registers the click handlers for the number link, the resend text and the submit button.
        setOnClickLisenter();

    }

    /**
     * Each start creates a new SmsReceiver and SmsRetriever client and registers the receiver for
     * SMS_RETRIEVED_ACTION before starting the retriever. This way a message arriving right after
     * the retriever starts has a receiver to deliver to.
     */
    @Override
    protected void onStart() {
        super.onStart();
        smsReceiver = new SmsReceiver();
        client = SmsRetriever.getClient(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiver, intentFilter);
        buildSmsRetrieverApiClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver created in onStart and nulls it, so the later onDestroy check skips
     * a second unregister.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsReceiver);
        smsReceiver = null;
    }

    /**
     * Passes every dialog field this screen can create to CommonData.closeDialog before teardown.
     * The receiver is unregistered here only if onStop has not already done it, and any failure is
     * printed rather than thrown.
     */
    @Override
    protected void onDestroy() {
        CommonData.closeDialog(mDialogs);
        CommonData.closeDialog(alertDialog);
        CommonData.closeDialog(sDialog);
        CommonData.closeDialog(dialog);
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Asks Play services to start listening for one matching SMS. The callback is attached to the
     * current receiver only after that start succeeds, and a failed start is only printed.
     * ResendOtp calls this again so the new code can also be read automatically.
     */
    private void buildSmsRetrieverApiClient() {
        if (client != null) {
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(v -> {
                if (smsReceiver != null) {
                    // The callback fills the four boxes in order. Setting box 1 focuses and clears
                    // box 2, setting box 2 clears box 3, setting box 3 clears box 4, and setting
                    // box 4 makes the box 4 watcher see all four filled and call verificationData.
                    // A retrieved "4821" therefore submits with no tap.
                    smsReceiver.setCallback(sms -> {
                        String otp = parseCode(sms);
                        // parseCode returns "" when nothing matches, and the length check skips
                        // filling in that case.
                        if (otp.length() == 4) {
                            verifyno1Txt.setText(otp.charAt(0) + "");
                            verifyno2Txt.setText(otp.charAt(1) + "");
                            verifyno3Txt.setText(otp.charAt(2) + "");
                            verifyno4Txt.setText(otp.charAt(3) + "");
                        }
                    });
                }
            });
            // A failed start is only printed; the driver can still type the code by hand.
            task.addOnFailureListener(Throwable::printStackTrace);
        }
    }

    // Returns the last standalone 4-digit number in the message, or "" if none
    private String parseCode(String message) {
        // The word boundaries reject digits inside longer runs or next to letters. For example,
        // "48210" and "A4821" yield no match, while "code 4821" yields "4821".
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        String r = "";
        Matcher m = p.matcher(message);
        // Each match overwrites r, so for "ref 1234 code 4821" the result is "4821".
        while (m.find()) {
            r = m.group(0);
        }
        return r;
    }

    /**
     * An empty or null message shows nothing; otherwise the caller's message appears in a
     * cancel-disabled alert with a single OK that dismisses it.
     */
    private void showAlertMessage(String mMessage) {
        if (!TextUtils.isEmpty(mMessage)) {
            dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, "", mMessage, NC.getString(R.string.ok), "", false, (dialogInterface, i) -> dialogInterface.dismiss(), (dialogInterface, i) -> dialogInterface.dismiss(), "");
        }
    }

    /**
     * Greys out and disables the resend text, shows the timer row, then counts down from time_out
     * seconds in one-second ticks. onFinish turns the text to the accept colour, re-enables it and
     * hides the timer, so resend can't be tapped while the count runs.
     */
    private void startResendTimer() {
        resendText.setTextColor(Color.GRAY);
        countdown_secs.setTextColor(Color.GRAY);
        resendText.setClickable(false);
        resendText.setFocusable(false);
        resendText.setEnabled(false);
        timer_lays.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(time_out * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are found by integer division, for example 29,950 ms gives 29 and
                // 5,000 ms gives 5, which the format pads to "05".
                long sec_val = millisUntilFinished / 1000;
                // A fixed locale keeps the two-digit seconds in ASCII digits whatever the device
                // language.
                countdown_secs.setText("" + String.format(Locale.UK, "%1$02d", sec_val));
            }

            @Override
            public void onFinish() {
                try {
                    // Cancelling inside onFinish stops this timer object; failures while restoring
                    // the resend text are printed and do not reach the timer.
                    countDownTimer.cancel();
                    resendText.setTextColor(CL.getColor(R.color.button_accept));
                    resendText.setEnabled(true);
                    resendText.setClickable(true);
                    resendText.setFocusable(true);
                    timer_lays.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Routes clicks on the number link, resend text and submit button to onClick, and clears any
     * long-click listener on the four digit boxes.
     */
    private void setOnClickLisenter() {
        edt_number.setOnClickListener(this);
        resendText.setOnClickListener(this);
        submitOtp.setOnClickListener(this);
        verifyno1Txt.setOnLongClickListener(null);
        verifyno2Txt.setOnLongClickListener(null);
        verifyno3Txt.setOnLongClickListener(null);
        verifyno4Txt.setOnLongClickListener(null);
    }


    /**
     * Reads and trims all four boxes; if any is empty it shows the valid-code alert and sends
     * nothing. Otherwise it builds the request body and starts either the login or the signup
     * request, whose reply arrives in that class's getResult.
     */
    private void verificationData() {
        String txt1 = verifyno1Txt.getText().toString().trim();
        String txt2 = verifyno2Txt.getText().toString().trim();
        String txt3 = verifyno3Txt.getText().toString().trim();
        String txt4 = verifyno4Txt.getText().toString().trim();

        if (txt1.length() == 0 || txt2.length() == 0 || txt3.length() == 0 || txt4.length() == 0) {
            NC.getResources();
            dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", NC.getString(R.string.verify_valid_code) + "", NC.getString(R.string.ok), "", true, (dialogInterface, which) -> dialogInterface.dismiss(), (dialogInterface, which) -> dialogInterface.dismiss(), "");
        } else {
            // For example, boxes holding "4", "8", "2" and "1" give the code "4821".
            String verify_Code = txt1 + txt2 + txt3 + txt4;
            try {
                JSONObject json = new JSONObject();
                json.put("phone", phone_number);
                // The server receives the country code without its plus sign, for example "+91" is
                // sent as "91".
                json.put("country_code", country_code.replace("+", ""));
                json.put("otp", verify_Code);
                // Login requests also carry device id, push token and device type "1", plus
                // force_login, which is true only after the driver confirmed the other-device
                // dialog.
                if (isFromLogin) {
                    json.put("device_id", CommonData.mDevice_id);
                    json.put("device_token", SessionSave.getSession("device_token", this));
                    json.put("device_type", "1");
                    json.put("force_login", this.isForceLogin);
                    new LoginOtpVerification("type=driver_login_new", json);
                } else {
                    new OtpVerification("type=driver_otp_verification", json);
                }
            } catch (Exception e) {
                // Any exception while building the body or starting the request is printed, and no
                // request is sent.
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends only phone and country code (plus sign removed) to driver_resend_otp; the reply in
     * ResendOtp restarts the retriever and countdown on success.
     */
    private void resendOtp() {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone_number);
            json.put("country_code", country_code.replace("+", ""));
            new ResendOtp("type=driver_resend_otp", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the signup path. The constructor fires the request at once, and getResult receives
     * the server reply or the failure text.
     */
    private class OtpVerification implements APIResult {
        private OtpVerification(String url, JSONObject json) {
            new APIService_Retrofit_JSON(OtpVerificationActivity.this, this, json, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // Status 1 means the code was accepted; any other status shows the server message.
            // Invalid JSON or a missing status key is printed and nothing else happens.
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        // COMPANY_ID is saved as "" when absent, so a value left from an earlier
                        // session is not kept.
                        if (json.has(CommonData.COMPANY_ID)) {
                            SessionSave.saveSession(CommonData.COMPANY_ID, json.getString(CommonData.COMPANY_ID), OtpVerificationActivity.this);
                        } else {
                            SessionSave.saveSession(CommonData.COMPANY_ID, "", OtpVerificationActivity.this);
                        }
                        // Opens UploadProof and finishes this screen, then records driver_signup
                        // as "2" for the next signup stage.
                        Intent intent = new Intent(OtpVerificationActivity.this, UploadProof.class);
                        startActivity(intent);
                        finish();
                        SessionSave.saveSession("driver_signup", "2", OtpVerificationActivity.this);
                    } else {
                        NC.getResources();
                        dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", json.getString("message"), NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the raw result text is shown as a centred toast, posted to the UI
                // thread.
                OtpVerificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(OtpVerificationActivity.this, result);
                    }
                });
            }
        }
    }

    /**
     * Handles the reply to a resend request; on status 1 it resets the screen for a new code,
     * otherwise it shows the server message.
     */
    private class ResendOtp implements APIResult {
        private ResendOtp(String url, JSONObject json) {
            new APIService_Retrofit_JSON(OtpVerificationActivity.this, this, json, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        // Restarts the SMS Retriever so the newly sent code can fill the boxes
                        // automatically.
                        buildSmsRetrieverApiClient();
                        // Emptying the boxes in order from box 1 triggers no focus jumps or
                        // submit, because each watcher only acts when its box has one character.
                        verifyno1Txt.setText("");
                        verifyno2Txt.setText("");
                        verifyno3Txt.setText("");
                        verifyno4Txt.setText("");
                        // Disables the resend text again for another time_out seconds.
                        startResendTimer();
                        NC.getResources();
                        dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", json.getString("message"), NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, "");
                    } else {
                        NC.getResources();
                        dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", json.getString("message"), NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                OtpVerificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(OtpVerificationActivity.this, result);
                    }
                });
            }
        }
    }

    /**
     * Handles the login path. The constructor checks connectivity first and, when offline, shows
     * an alert instead of sending. getResult stores the login reply in the session and decides the
     * next screen.
     */
    private class LoginOtpVerification implements APIResult {
        private LoginOtpVerification(String url, JSONObject json) {
            if (NetworkStatus.isOnline(OtpVerificationActivity.this)) {
                new APIService_Retrofit_JSON(OtpVerificationActivity.this, this, json, false).execute(url);
            } else {
                String message = OtpVerificationActivity.this.getString(R.string.please_check_internet);
                NC.getResources();
                dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, "", message, NC.getString(R.string.ok), "", true, (dialog, which) -> dialog.dismiss(), (dialog, which) -> dialog.dismiss(), "");
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The shared car list is emptied before the status check, so after any parsed
                    // reply it holds only this reply's cars, or none when login failed.
                    CommonData.carselectionDatas.clear();
                    if (json.getInt("status") == 1) {
                        SessionSave.saveSession(CommonData.CAN_CALL_SHIFT_STATUS, 1, OtpVerificationActivity.this);
                        SessionSave.saveSession(CommonData.RECENT_TRIP_LIST_RESPONSE, "", OtpVerificationActivity.this);
                        JSONObject jsonst;
                        CarselectionData carselectionData;
                        JSONObject jobjCar;
                        jsonst = json.getJSONObject("detail");
                        JSONArray car_list = json.getJSONArray("taxi_list");
                        // Each taxi becomes a CarselectionData whose name joins model and number
                        // with a dash, for example model "Prius" and number "AB12" give
                        // "Prius-AB12".
                        for (int i = 0; i < car_list.length(); i++) {
                            carselectionData = new CarselectionData();
                            jobjCar = car_list.getJSONObject(i);
                            carselectionData.setCarname(jobjCar.getString("taxi_model_name") + "-" + jobjCar.getString("taxi_no"));
                            carselectionData.setCarid(jobjCar.getString("taxi_id"));
                            CommonData.carselectionDatas.add(carselectionData);
                        }
                        // Only the first entry of detail.driver_details is read. Any key read with
                        // getString that is missing throws JSONException, which stops this block,
                        // including navigation, and is only printed.
                        jsonst = jsonst.getJSONArray("driver_details").getJSONObject(0);
                        SessionSave.saveSession("image_pathnew", jsonst.getString("company_logo"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Email", jsonst.getString("email"), OtpVerificationActivity.this);
                        driverID = jsonst.getString("userid");
                        SessionSave.saveSession("Lastname", jsonst.getString("lastname"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Name", jsonst.getString("name"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Bankname", jsonst.getString("bankname"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Bankaccount_No", jsonst.getString("bankaccount_no"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Salutation", jsonst.getString("salutation"), OtpVerificationActivity.this);
                        SessionSave.saveSession("taxi_id", jsonst.getString("taxi_id"), OtpVerificationActivity.this);
                        SessionSave.saveSession("modelidqueue", jsonst.getString("model_id"), OtpVerificationActivity.this);
                        SessionSave.saveSession("company_id", jsonst.getString("company_id"), OtpVerificationActivity.this);
                        SessionSave.saveSession("status", jsonst.getString("driver_status"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Shiftupdate_Id", jsonst.getString("shiftupdate_id"), OtpVerificationActivity.this);

                        // A non-empty shiftupdate_id marks the driver as already on shift by
                        // saving driver_shift "IN".
                        if (!jsonst.getString("shiftupdate_id").equals("")) {
                            SessionSave.saveSession("driver_shift", "IN", OtpVerificationActivity.this);
                        }
                        SessionSave.saveSession("Picture", jsonst.getString("profile_picture"), OtpVerificationActivity.this);
                        SessionSave.saveSession("driverprofile", jsonst.getString("profile_picture"), OtpVerificationActivity.this);
                        SessionSave.saveSession("Register", "", OtpVerificationActivity.this);
                        if (jsonst.has(CommonData.COMPANY_ID))
                            SessionSave.saveSession(CommonData.COMPANY_ID, jsonst.getString(CommonData.COMPANY_ID), OtpVerificationActivity.this);
                        else SessionSave.saveSession(CommonData.COMPANY_ID, "", OtpVerificationActivity.this);

                        if(jsonst.has("companyName"))
                            SessionSave.setCompanyName(jsonst.getString("companyName"),OtpVerificationActivity.this);
                        else SessionSave.setCompanyName("",OtpVerificationActivity.this);

                        if(jsonst.has("uniqueId"))
                            SessionSave.setUniqueId(jsonst.getString("uniqueId"),OtpVerificationActivity.this);
                        else SessionSave.setUniqueId("",OtpVerificationActivity.this);
                        // An ongoing trip is recorded in the session and on
                        // MainActivity.mMyStatus; pop_up later reads trip_id and travel_status
                        // from the session to decide whether to open the trip screen.
                        if (jsonst.has("trip_id")) {
                            SessionSave.saveSession("trip_id", jsonst.getString("trip_id"), OtpVerificationActivity.this);
                            MainActivity.mMyStatus.settripId(jsonst.getString("trip_id"));
                            SessionSave.saveSession("status", jsonst.getString("driver_status"), OtpVerificationActivity.this);
                            SessionSave.saveSession("travel_status", jsonst.getString("travel_status"), OtpVerificationActivity.this);

                        }
                        // userAuth is overwritten only when user_key is present and non-empty, so
                        // an empty key leaves any stored value in place.
                        if (json.has("user_key")) {
                            String mAuth = json.getString("user_key");
                            if (!TextUtils.isEmpty(mAuth)) {
                                SessionSave.saveSession("userAuth", mAuth, OtpVerificationActivity.this);
                            }
                        }

                        // Kept in a field as well as the session because pop_up may run later from
                        // the referral dialogs.
                        jsonDriver=jsonst.getJSONObject("driver_statistics");
                        SessionSave.saveSession("driver_statistics", jsonDriver + "", OtpVerificationActivity.this);

                        SessionSave.saveSession("Version_Update", "0", OtpVerificationActivity.this);
                        SessionSave.saveSession("shift_status", jsonst.getJSONObject("driver_statistics").getString("shift_status"), OtpVerificationActivity.this);
                        Log.e("driverstatus", jsonst.getJSONObject("driver_statistics").getString("shift_status"));
                        // On a first login, with the session referal flag set to "1", the referral
                        // popup comes before navigation; otherwise pop_up routes straight away.
                        if(jsonst.getString("driver_first_login").equals("1")){
                            if (SessionSave.getSession("referal", OtpVerificationActivity.this).equals("1"))
                                referralPopup();
                            else
                                pop_up(jsonDriver);
                        }else {
                            pop_up(jsonDriver);
                        }
                        logFirebaseEvent("driver_login", driverID);

                    } else if (json.getInt("status") == 0) {
                        // Status 0 means the driver is logged in elsewhere; the dialog lets them
                        // retry with force login.
                        loggedInOtherDevice(json.getString("message"));
                    } else {
                        NC.getResources();
                        dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", json.getString("message"), NC.getString(R.string.ok), "", true, (dialogInterface, which) -> dialogInterface.dismiss(),
                                (dialogInterface, which) -> dialogInterface.dismiss(), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any transport failure shows a generic server-error alert rather than the raw
                // result.
                NC.getResources();
                dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", OtpVerificationActivity.this.getString(R.string.server_error), NC.getString(R.string.ok), "", true, (dialogInterface, which) -> dialogInterface.dismiss(),
                        (dialogInterface, which) -> dialogInterface.dismiss(), "");
            }
        }
    }

    /**
     * The number link clears driver_signup and closes this screen, resend asks for a new code, and
     * submit runs the same check as typing the fourth digit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_num: {
                SessionSave.saveSession("driver_signup", "", OtpVerificationActivity.this);
                finish();
            }
            break;
            case R.id.resend_text: {
                resendOtp();
            }
            break;
            case R.id.submit_otp: {
                verificationData();
            }
            break;
            default:
                break;
        }
    }

    /**
     * With isShowOtpScreen set, back asks for confirmation through showAlertBack; otherwise it
     * closes the screen without asking.
     */
    @Override
    public void onBackPressed() {
        if (isShowOtpScreen) {
            showAlertBack();
        } else {
            finish();
        }
    }

    /**
     * OK dismisses the alert and finishes the activity; Cancel only dismisses it.
     */
    private void showAlertBack() {
        dialog = ImageUtils.alert_view_dialog(OtpVerificationActivity.this, NC.getString(R.string.message) + "", "back", NC.getString(R.string.ok), NC.getString(R.string.cancel) + "", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }, "");
    }

    // Alert shown when the driver is already logged in on another device; OK retries with force login
    private Dialog sDialog;

    /**
     * Dismisses any earlier copy first so one of these dialogs is on screen at a time. It builds a
     * non-cancelable dialog from netcon_lay, fills title, message and buttons, and wires the
     * retry.
     */
    private void loggedInOtherDevice(String message) {
        try {
            if (sDialog != null) {
                sDialog.dismiss();
            }
            View vw = View.inflate(OtpVerificationActivity.this, R.layout.netcon_lay, null);
            sDialog = new Dialog(OtpVerificationActivity.this, R.style.dialogwinddow);
            try {
                // A colour change failure is printed and the dialog is still shown.
                Colorchange.ChangeColor((ViewGroup) vw, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDialog.setContentView(vw);
            sDialog.setCancelable(false);
            FontHelper.applyFont(this, sDialog.findViewById(R.id.alert_id));
            sDialog.show();
            TextView tv_TitleMsg;
            TextView tv_Message;
            Button tv_BtnOK;
            Button tv_Btn_Cancel;

            tv_TitleMsg = sDialog.findViewById(R.id.title_text);
            tv_Message = sDialog.findViewById(R.id.message_text);
            tv_BtnOK = sDialog.findViewById(R.id.button_success);
            tv_Btn_Cancel = sDialog.findViewById(R.id.button_failure);

            NC.getResources();
            tv_TitleMsg.setText("" + NC.getString(R.string.message));
            tv_Message.setText("" + message);
            NC.getResources();
            tv_BtnOK.setText("" + NC.getString(R.string.ok));
            NC.getResources();
            tv_Btn_Cancel.setText("" + NC.getString(R.string.cancell));

            // Offline, OK keeps the dialog and shows a toast. Online, it sets isForceLogin and
            // resends the digits still in the boxes, so the new request carries force_login true.
            tv_BtnOK.setOnClickListener(v -> {
                if (NetworkStatus.isOnline(this)) {
                    sDialog.dismiss();
                    isForceLogin = true;
                    verificationData();
                } else {
                    NC.getResources();
                    Toast.makeText(OtpVerificationActivity.this, NC.getString(R.string.check_net_connection), Toast.LENGTH_LONG).show();
                }
            });

            // Cancel only dismisses the dialog; the driver stays on this screen with the code
            // still entered.
            tv_Btn_Cancel.setOnClickListener(v -> {
                sDialog.dismiss();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Referral code dialog built by referralPopup; onDestroy closes it along with the other
     * dialogs.
     */
    private Dialog mDialogs;

    /**
     * Shows the cancelable referral code dialog. OK with a non-blank code sends it for checking,
     * and Cancel skips the referral and routes onward through pop_up.
     */
    private void referralPopup() {
        try {
            LayoutInflater li;
            View view;
            li = LayoutInflater.from(this);
            view = li.inflate(R.layout.referal_popup, null);
            mDialogs = new Dialog(this, R.style.dialogwinddow);
            mDialogs.setContentView(view);
            mDialogs.setCancelable(true);
            if (!mDialogs.isShowing()) {
                mDialogs.show();
            }
            FontHelper.applyFont(this, mDialogs.findViewById(R.id.inner_content));
            TextView mTextView = mDialogs.findViewById(R.id.f_textview);
            final EditText referralCodeEdt=mDialogs.findViewById(R.id.forgotmail);
            Button bBOK = mDialogs.findViewById(R.id.okbtn);
            Button bcancell = mDialogs.findViewById(R.id.cancelbtn);


            bBOK.setOnClickListener(new View.OnClickListener() {
                private String referralCode;
                public void onClick(View v) {
                    try {
                         referralCode = referralCodeEdt.getText().toString();
                         // A blank or whitespace-only code does nothing and leaves the dialog
                         // open.
                         if(!referralCode.trim().equals("")){
                             JSONObject json = new JSONObject();
                             // driverID comes from the userid of the login reply, which runs
                             // before this popup can appear.
                             json.put("driver_id", driverID);
                             json.put("referral_code",referralCode);
                             new ReferralCode("type=check_driver_referral_code",json);
                             // The field is cleared and the dialog closed right away; the check
                             // result is shown later by ReferralCode through alert_views.
                             referralCodeEdt.setText("");
                             mDialogs.dismiss();
                         }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Skipping the referral goes straight to navigation with the stored driver statistics.
            bcancell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogs.dismiss();
                    pop_up(jsonDriver);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog alertDialog;
    /**
     * Set from the referral check reply; alert_views reads it to choose between continuing to the
     * next screen and reopening the referral popup.
     */
    private boolean isReferralSuccess;

    /**
     * Shows a cancelable one-button alert with the given title, message and button text. Its OK
     * button is the step that continues the referral flow.
     */
    public void alert_views(Context con, String alert_title, String alertmessage, String okalert, String calalert) {
        View vw = View.inflate(OtpVerificationActivity.this, R.layout.alert_view, null);


        alertDialog = new Dialog(OtpVerificationActivity.this, R.style.NewDialog);
        alertDialog.setContentView(vw);
        alertDialog.setCancelable(true);
        Colorchange.ChangeColor(alertDialog.findViewById(R.id.alert_id), OtpVerificationActivity.this);
        FontHelper.applyFont(OtpVerificationActivity.this, alertDialog.findViewById(R.id.alert_id));
        alertDialog.show();
        TextView tv_TitleMsg;
        TextView tv_Message;
        Button tv_BtnOK;

        tv_TitleMsg = alertDialog.findViewById(R.id.title_text);
        tv_Message = alertDialog.findViewById(R.id.message_text);
        tv_BtnOK = alertDialog.findViewById(R.id.button_success);

        tv_TitleMsg.setText(alert_title);
        tv_Message.setText(alertmessage);
        tv_BtnOK.setText(okalert);


        tv_BtnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A successful check moves on through pop_up. Otherwise the referral popup reopens
                // so the driver can try another code; this includes the offline case, where the
                // flag is still false.
                if(isReferralSuccess)
                pop_up(jsonDriver);
                else
                    referralPopup();
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Chooses the next screen from session values saved by the login handler. A stored trip with
     * travel_status "5" or "2" opens OngoingAct. Otherwise VEHICLE_ASSIGN_OPTION "2" opens
     * MyStatus and any other value opens CarSelectionActivity with the driver id.
     */
    public void pop_up(JSONObject jsonst) {

        // An empty trip_id skips the trip checks and goes to the vehicle branch at the end.
        if (!(SessionSave.getSession("trip_id", this).equals(""))) {
            // Statuses "5" and "2" are handled the same way. The driver id and status "A" are
            // saved, OngoingAct opens, location updates start and this screen finishes.
            if (SessionSave.getSession("travel_status", this).equals("5")) {
                SessionSave.saveSession("Id", driverID, OtpVerificationActivity.this);
                SessionSave.saveSession("status", "A", OtpVerificationActivity.this);
                startActivity(new Intent(this, OngoingAct.class));
                LocationUpdate.startLocationService(this);
                finish();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            } else if (SessionSave.getSession("travel_status", this).equals("2")) {
                SessionSave.saveSession("Id", driverID, OtpVerificationActivity.this);
                SessionSave.saveSession("status", "A", OtpVerificationActivity.this);
                startActivity(new Intent(this, OngoingAct.class));
                LocationUpdate.startLocationService(this);
                finish();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            } else {
                // With a stored trip in another travel status, the vehicle option decides. In this
                // branch the MyStatus path does not start the location service.
                if (SessionSave.getSession(CommonData.VEHICLE_ASSIGN_OPTION, this).equals("2")) {
                    SessionSave.saveSession("Id", driverID, OtpVerificationActivity.this);
                    Intent intent = new Intent(this, MyStatus.class);
                    // NEW_TASK with CLEAR_TOP brings MyStatus to the front and removes activities
                    // above an existing instance of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // The car selection path does not finish this activity and does not save the
                    // driver id to the session; the id travels as the driverId extra instead.
                    Intent intent = new Intent(this, CarSelectionActivity.class);
                    intent.putExtra("driverId", driverID);
                    startActivity(intent);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        } else {
            // With no stored trip, MyStatus is opened and location updates start, unlike the
            // matching path in the trip branch above.
            if (SessionSave.getSession(CommonData.VEHICLE_ASSIGN_OPTION, this).equals("2")) {
                SessionSave.saveSession("Id", driverID, OtpVerificationActivity.this);
                Intent intent = new Intent(this, MyStatus.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                LocationUpdate.startLocationService(this);
                finish();
            } else {
                Intent intent = new Intent(this, CarSelectionActivity.class);
                intent.putExtra("driverId", driverID);
                startActivity(intent);
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }


    }

    /**
     * Shows a short toast centred on the screen; used for raw failure text from the API callbacks.
     */
    public void showToast(Context context, String toastMessage) {
        Toast responseToast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
        responseToast.setGravity(Gravity.CENTER, 0, 0);
        responseToast.show();
    }

    /**
     * Sends the entered referral code when online, and otherwise shows the connection alert
     * through alert_views. Either way, the OK button of that alert decides the next step.
     */
    private class ReferralCode implements APIResult {
        public ReferralCode(String url, JSONObject json) {
            if(NetworkStatus.isOnline(OtpVerificationActivity.this)) {
                new APIService_Retrofit_JSON(OtpVerificationActivity.this, this, json, false).execute(url);
            }
            else{
                NC.getResources();
                alert_views(OtpVerificationActivity.this, NC.getString(R.string.message) + "", NC.getString(R.string.check_net_connection) + "",
                        NC.getString(R.string.ok) + "", "");
            }
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            if(isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 counts as success; any other status leaves the flag false, so
                    // OK on the message reopens the referral popup.
                    isReferralSuccess=jsonObject.getInt("status")==1;
                    NC.getResources();
                    alert_views(OtpVerificationActivity.this, NC.getString(R.string.message) + "", jsonObject.getString("message"),
                            NC.getString(R.string.ok) + "", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // On a transport failure only a toast is shown and no alert_views dialog appears,
                // so the referral dialog, already dismissed, does not come back.
                OtpVerificationActivity.this.runOnUiThread(() -> {
                    showToast(OtpVerificationActivity.this, result);
                });
            }
        }
    }
}
