/*
 * Reads a country code and a mobile number, refuses either when blank, and posts them as a
 * driver_login request. On a reply with status 1 it opens OtpVerificationActivity with the number,
 * the code and a from-login flag; any other outcome ends in an alert with the server's message,
 * the raw result or a server error. CodeSent carries the values captured at the tap into the
 * callback, so the next screen gets exactly what was sent even if the fields are edited while the
 * request runs.
 */
package com.ixleno.driver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.signup.DriverPersonalInfo;
import com.ixleno.driver.signup.OtpVerificationActivity;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by code: the driver's country code and mobile number get a login code sent (driver_login), then
 * OtpVerificationActivity logs in with it. Shows the alert_message it is handed (a forced logout).
 */
public class UserLoginAct extends MainActivity {
    private EditText country, phone;

    @Override
    public int setLayout() {
        return R.layout.user_login_lay;
    }

    @Override
    public void Initialize() {
        country = findViewById(R.id.login_country);
        phone = findViewById(R.id.login_phone);
        findViewById(R.id.login_btn).setOnClickListener(v -> requestCode());
        findViewById(R.id.login_signup).setOnClickListener(v -> startActivity(new Intent(UserLoginAct.this, DriverPersonalInfo.class)));
        // A missing or empty extra shows nothing; a non-empty one is shown each time Initialize
        // runs for this intent.
        String alert = getIntent().getStringExtra("alert_message");
        if (alert != null && !alert.equals("")) {
            alert_view(UserLoginAct.this, NC.getString(R.string.message), alert, NC.getString(R.string.ok), "");
        }
    }

    private void requestCode() {
        String countryCode = country.getText().toString().trim();
        String mobile = phone.getText().toString().trim();
        // The "+" is stripped before the blank check, so an entry of only "+" counts as missing:
        // "+" becomes "" and the driver is asked for the country.
        if (countryCode.replace("+", "").equals("")) {
            alert_view(UserLoginAct.this, NC.getString(R.string.message), NC.getString(R.string.login_enter_country), NC.getString(R.string.ok), "");
        } else if (mobile.equals("")) {
            alert_view(UserLoginAct.this, NC.getString(R.string.message), NC.getString(R.string.login_enter_phone), NC.getString(R.string.ok), "");
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("phone", mobile);
                // The code goes to the server without "+" (e.g. "+91" is sent as "91"), while
                // CodeSent keeps the trimmed entry "+91" for the OTP screen.
                json.put("country_code", countryCode.replace("+", ""));
                new APIService_Retrofit_JSON(UserLoginAct.this, new CodeSent(mobile, countryCode), json, false).execute("type=driver_login");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class CodeSent implements APIResult {
        private final String mobile, countryCode;

        CodeSent(String mobile, String countryCode) {
            this.mobile = mobile;
            this.countryCode = countryCode;
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // Starts as the raw result, so when isSuccess is false the alert shows whatever text
            // the service handed back.
            String message = result;
            try {
                if (isSuccess) {
                    JSONObject json = new JSONObject(result);
                    // Only status 1 moves on; a missing status or message field, or a body that is
                    // not JSON, throws and falls to the server_error text.
                    if (json.getInt("status") == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", mobile);
                        bundle.putString("country", countryCode);
                        bundle.putBoolean("argument_is_from_login", true);
                        startActivity(new Intent(UserLoginAct.this, OtpVerificationActivity.class).putExtras(bundle));
                        // Returning skips the alert; this screen stays beneath the OTP screen.
                        return;
                    }
                    message = json.getString("message");
                }
            } catch (JSONException e) {
                message = NC.getString(R.string.server_error);
            }
            alert_view(UserLoginAct.this, NC.getString(R.string.message), message, NC.getString(R.string.ok), "");
        }
    }
}
