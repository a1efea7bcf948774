/*
 * Collects a driver's signup details, checks them, and posts them to the server to start phone
 * verification. onResume fetches the company list one second later into mAlCompanyData.
 * showCompanyList shows a copy of that list in a searchable dialog, and tapping a row sets
 * mStrCompanyId. Next copies the six fields into the mStr fields and validates them in order,
 * stopping at the first failure. It then requires a company and the terms checkbox before
 * DriverInfoRegister sends the JSON. On status 1 the returned phone, country code and driver id
 * are saved to session and OtpVerificationActivity opens; otherwise an alert shows the server's
 * message.
 */
package com.ixleno.driver.signup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixleno.driver.R;
import com.ixleno.driver.ShowWebView;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.service.APIService_Retrofit_JSON_NoProgress;
import com.ixleno.driver.signup.countrycode.CountryCodePicker;
import com.ixleno.driver.signup.model.CompanyData;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPersonalInfo extends AppCompatActivity {

    //EditText
    private EditText mEdtName, mEdtMobileNumber, mEdtEmail , mEdtCarNo, mEdtBankName, mEdtAccountNo;

    /**
     * Filled from the edit texts only when Next is tapped. DriverInfoRegister reads these copies,
     * not the views, so they must be set before a request is built.
     */
    private String mStrMobile, mStrName, mStrEmail, mStrCarNo, mStrBankName, mStrAccountNumber;

    private Button mTxtNext;

    private ImageView ivBack;

    private TextView leftIcon,BackBtn,HeadTitle;

    private Button cancel;

    //Dialog

    public Dialog alertDialog, alertDialogtoll;

    private RelativeLayout mLlCompanyLayout;

    private TextView mTxtCompanyName;

    private CompanyListAdapter mCompanyListAdapter;

    //Used for Country code picker
    private CountryCodePicker ccp;

    private TextView country_code;

    private TextView txttermscheck;

    private CheckBox termscheckbok;

    /**
     * Opens ShowWebView with the URL stored in session under "driver_terms_conditions". Any
     * exception from building or starting the intent is printed and otherwise ignored.
     */
    private ClickableSpan termsOfServicesClick = new ClickableSpan() {

        public void onClick(View view) {

            try {

                Intent mContactUsIntent = new Intent(DriverPersonalInfo.this, ShowWebView.class);

                mContactUsIntent.putExtra("url", SessionSave.getSession("driver_terms_conditions", DriverPersonalInfo.this));

                startActivity(mContactUsIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Works the same way as the terms link, but reads the URL stored under
     * "driver_privacy_policy".
     */
    private ClickableSpan privacy = new ClickableSpan() {

        public void onClick(View view) {
            try {

                Intent mContactUsIntent = new Intent(DriverPersonalInfo.this, ShowWebView.class);

                mContactUsIntent.putExtra("url", SessionSave.getSession("driver_privacy_policy", DriverPersonalInfo.this));
                startActivity(mContactUsIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * An empty value means no company has been chosen. Next will not register until a tapped list
     * row sets this.
     */
    private String mStrCompanyId = "";

    /**
     * GetCompanyList fills this list; each company dialog's adapter filters a copy of it, and a row
     * click reads the adapter's row.
     */
    private ArrayList<CompanyData> mAlCompanyData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signup_personal_info);
        FontHelper.applyFont(DriverPersonalInfo.this, findViewById(R.id.register_main_form));

        ccp = findViewById(R.id.ccp);
        // Uses the country stored in session when there is one; with no stored "country_iso_code"
        // the picker falls back to a fixed code.
        if(!SessionSave.getSession("country_iso_code",DriverPersonalInfo.this).equals("")) {
            ccp.setCountryForNameCode(SessionSave.getSession("country_iso_code", DriverPersonalInfo.this));
        }else{
            ccp.setCountryForNameCode("AE");
        }
        mEdtName = findViewById(R.id.edt_name);

        mEdtEmail = findViewById(R.id.emailEdt);

        mEdtMobileNumber = findViewById(R.id.edt_mobileno);

        mEdtCarNo = findViewById(R.id.carnoEdt);

        mEdtBankName = findViewById(R.id.banknameEdt);

        mEdtAccountNo = findViewById(R.id.accountnoEdt);

        country_code = findViewById(R.id.country_code);

        leftIcon = findViewById(R.id.leftIcon);
        leftIcon.setVisibility(View.GONE);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        BackBtn = findViewById(R.id.back_text);
        BackBtn.setVisibility(View.GONE);
        HeadTitle = findViewById(R.id.header_titleTxt);
        HeadTitle.setText("Driver Personal Information");
        mLlCompanyLayout = findViewById(R.id.company_lay);
        mTxtCompanyName = findViewById(R.id.company_name_txt);

        mTxtNext = findViewById(R.id.next);

        cancel = findViewById(R.id.cancel);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txttermscheck = findViewById(R.id.txttermscheck);
        // The label must contain both link strings exactly as written, because makeLinks and
        // makeLinkspri find each one with indexOf on this text.
        txttermscheck.setText(NC.getString(R.string.sign_agree) + " " + NC.getString(R.string.terms_cond) + "  and "+NC.getString(R.string.privacy));
        makeLinks(txttermscheck, new String[]{
                NC.getString(R.string.terms_cond)
        }, new ClickableSpan[]{
                termsOfServicesClick
        });
        // Runs after makeLinks and builds its SpannableString from the text that already has
        // spans, so the terms span is kept next to the new privacy span.
        makeLinkspri(txttermscheck, new String[]{
                NC.getString(R.string.privacy),
        }, new ClickableSpan[]{
                privacy
        });


        termscheckbok = findViewById(R.id.termscheck);
        // Each tap opens a new company dialog over whatever list GetCompanyList has loaded so far,
        // which may still be empty right after the screen opens.
        mLlCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompanyList(DriverPersonalInfo.this);
            }
        });
           cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTxtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current field text before validating, so the request uses exactly the
                // values that passed the checks.
                mStrMobile = mEdtMobileNumber.getText().toString();

                mStrName = mEdtName.getText().toString();

                mStrEmail = mEdtEmail.getText().toString();

                mStrCarNo = mEdtCarNo.getText().toString();

                mStrBankName = mEdtBankName.getText().toString();

                mStrAccountNumber = mEdtAccountNo.getText().toString();

                // The checks run in this order: name, mobile, email, car, bank name, account. Each
                // failing validations call shows its own alert, and the chain stops at the first
                // failure. For example, an empty name together with a bad email reports only the
                // name.
                if (validations(ValidateAction.isValidFirstname, DriverPersonalInfo.this, mStrName))

                    if (validations(ValidateAction.isValueNULL, DriverPersonalInfo.this, mStrMobile))

                        if (validations(ValidateAction.isValidMail, DriverPersonalInfo.this, mStrEmail))

                            if (validations(ValidateAction.isValidCar, DriverPersonalInfo.this, mStrCarNo))

                                if (validations(ValidateAction.isValidBankName, DriverPersonalInfo.this, mStrBankName))

                                    if (validations(ValidateAction.isValidAccountNumber, DriverPersonalInfo.this, mStrAccountNumber))

                                        if (!mStrCompanyId.equals("")) {

                                            // The company is checked before the terms box, so when
                                            // both are missing only the company alert appears.
                                            if (!termscheckbok.isChecked()) {

                                                alert_view(DriverPersonalInfo.this, "" + NC.getResources().getString(R.string.message), "Please check terms and conditions if want proceed. ", "" + NC.getResources().getString(R.string.ok), "");

                                            } else {

                                                // The constructor sends the request itself, so the
                                                // new instance does not need to be kept.
                                                new DriverInfoRegister("type=driver_signup", false);

                                            }

                                        } else {

                                            alert_view(DriverPersonalInfo.this, "" + NC.getResources().getString(R.string.message), "Please select your company ", "" + NC.getResources().getString(R.string.ok), "");

                                        }
            }
        });
    }

    /**
     * Only six of these values have a check in validations; the rest fall to its default case.
     */
    public enum ValidateAction {
        NONE, isValueNULL, isValidPassword, isValidSalutation, isValidFirstname, isValidLastname, isValidCar, isValidBankName, isValidMail, isValidAccountNumber
    }

    /**
     * Returns false when valMes fails the check picked by action, and raises one alert naming the
     * problem. Values that pass leave alertText empty, so no dialog appears.
     */
    public boolean validations(ValidateAction action, final Context context, String valMes) {

        boolean valid = true;

        String alertText = "";

        switch (action) {

            case isValueNULL:

                if (TextUtils.isEmpty(valMes)) {
                    alertText = NC.getResources().getString(R.string.enter_the_mobile_number);
                    valid = false;
                } else if (valMes.length() < 7) {
                    alertText = "Phone must be at least 7 characters";
                    valid = false;
                }
                break;
            case isValidFirstname:

                if (TextUtils.isEmpty(valMes)) {
                    alertText = NC.getResources().getString(R.string.enter_the_name);
                    valid = false;
                }
                break;
            case isValidMail:

                if (TextUtils.isEmpty(valMes)) {
                    alertText = NC.getResources().getString(R.string.enter_the_email);
                    valid = false;
                } else if (!validdmail(valMes)) {
                    alertText = NC.getResources().getString(R.string.enter_the_valid_email);
                    valid = false;
                }
                break;
            case isValidCar:

                if (TextUtils.isEmpty(valMes)) {
                    alertText = NC.getResources().getString(R.string.valid_car_no);
                    valid = false;
                }
                break;
            case isValidBankName:

                if (TextUtils.isEmpty(valMes)) {
                    alertText = NC.getResources().getString(R.string.valid_bank_name);
                    valid = false;
                }
                break;
            case isValidAccountNumber:

                if (TextUtils.isEmpty(valMes)) {
                    alertText = NC.getResources().getString(R.string.valid_bank_no);
                    valid = false;
                }
                break;
            default:
                // Actions without a check fail silently
                valid = false;
                break;
        }

        // The dialog depends only on whether a case set a message, not on valid itself.
        if (!alertText.equals("")) {

            alert_view(context, "" + NC.getResources().getString(R.string.message), "" + alertText, "" + NC.getResources().getString(R.string.ok), "");

        }
        return valid;
    }


    /**
     * Keeps at most one alert open: an earlier alertDialog that is still showing is dismissed
     * before the field is replaced with the new dialog.
     */
    public void alert_view(final Context mContext, String title, String message, String button_name, final String key) {

        if (alertDialog != null)
            if (alertDialog.isShowing())
                alertDialog.dismiss();

        View myview = View.inflate(mContext, R.layout.alert_view, null);

        alertDialog = new Dialog(mContext, R.style.NewDialog);

        alertDialog.setContentView(myview);

        alertDialog.setCancelable(true);

        FontHelper.applyFont(mContext, alertDialog.findViewById(R.id.alert_id));

        Colorchange.ChangeColor(alertDialog.findViewById(R.id.alert_id), mContext);

        // The views are looked up after show(), when the content is attached.
        alertDialog.show();

        TextView text_title = alertDialog.findViewById(R.id.title_text);

        TextView text_Message = alertDialog.findViewById(R.id.message_text);

        Button okButton = alertDialog.findViewById(R.id.button_success);

        Button cancelButton = alertDialog.findViewById(R.id.button_failure);

        // The layout's failure button is hidden, leaving OK as the only button. Both OK and
        // back-press dismissal just close the alert.
        cancelButton.setVisibility(View.GONE);

        text_title.setText(title);

        text_Message.setText(message);

        text_Message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        okButton.setText(button_name);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });


    }

    public boolean validdmail(String email) {
        return isValidEmail(email);
    }

    public static final boolean isValidEmail(CharSequence target) {

        if (target == null)
            return false;

        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    @Override
    public void onBackPressed() {
        // Both the back icon and the cancel button come here, closing this screen.
        super.onBackPressed();
        finish();
    }

    /**
     * Pairs links[i] with clickableSpans[i] by index, so clickableSpans needs at least as many
     * entries as links. Each span is attached to that string's first occurrence in the TextView's
     * current text.
     */
    private void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {

        SpannableString spannableString = new SpannableString(textView.getText());

        for (int i = 0; i < links.length; i++) {

            ClickableSpan clickableSpan = clickableSpans[i];

            String link = links[i];

            // indexOf returns only the first match, so if a link string appears twice, only its
            // first copy becomes clickable.
            int startIndexOfLink = textView.getText().toString()

                    .indexOf(link);

            spannableString.setSpan(clickableSpan, startIndexOfLink,

                    startIndexOfLink + link.length(),

                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan onClick
        // handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    /**
     * Works the same way as makeLinks; it is used for the privacy link on a label that makeLinks
     * has already processed.
     */
    private void makeLinkspri(TextView textView, String[] links, ClickableSpan[] clickableSpans) {

        SpannableString spannableString = new SpannableString(textView.getText());

        for (int i = 0; i < links.length; i++) {

            ClickableSpan clickableSpan = clickableSpans[i];

            String link = links[i];

            int startIndexOfLink = textView.getText().toString()

                    .indexOf(link);

            spannableString.setSpan(clickableSpan, startIndexOfLink,

                    startIndexOfLink + link.length(),

                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    /**
     * Builds a new dialog and adapter over a copy of mAlCompanyData on every call. Its contents are
     * whatever GetCompanyList last loaded.
     */
    public void showCompanyList(final Context context) {

        // Any exception while building the dialog is printed, and the dialog may then not be fully
        // set up.
        try {

            // Getting layout view
            View myview = View.inflate(context, R.layout.companylist, null);

            final Dialog dialog = new Dialog(context, R.style.dialogwinddow);

            dialog.setContentView(myview);

            dialog.setCancelable(true);

            dialog.show();

            FontHelper.applyFont(context, dialog.findViewById(R.id.alert_id));

            final EditText mEditText = dialog.findViewById(R.id.search);

            final ListView mListView = dialog.findViewById(R.id.infolist);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the adapter's (filtered) rows. Choosing a row sets both
                    // the id sent at signup and the name shown on screen.
                    mStrCompanyId = mCompanyListAdapter.getItem(position).getId();

                    mTxtCompanyName.setText(mCompanyListAdapter.getItem(position).getCompanyname());

                    try {
                        // getCurrentFocus may return null when nothing has focus. Any exception
                        // from hiding the keyboard is ignored, so the dialog still closes.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    dialog.dismiss();

                }
            });

            // Built after the click listener is set, but before any tap can happen. The listener
            // reads mCompanyListAdapter, so it always uses the most recently opened dialog's
            // adapter.
            mCompanyListAdapter = new CompanyListAdapter(new ArrayList<>(mAlCompanyData), context);

            mListView.setAdapter(mCompanyListAdapter);

            mCompanyListAdapter.notifyDataSetChanged();

            mEditText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    // Blank or whitespace-only text hides the list instead of showing every
                    // company. For example, typing "  " makes it invisible, so companies are
                    // visible only while a search term is typed.
                    if (mEditText.getText().toString().trim().length() == 0) {

                        mListView.setVisibility(View.INVISIBLE);

                    } else {

                        mListView.setVisibility(View.VISIBLE);

                        // The text is lowercased with the default locale but not trimmed, so
                        // leading or trailing spaces reach filter unchanged.
                        String text = mEditText.getText().toString().toLowerCase(Locale.getDefault());

                        mCompanyListAdapter.filter(text);

                    }

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules its own fetch 1000 ms later, for example when coming back from the
        // terms web view. The scheduled fetch is not cancelled if the screen closes first.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                new GetCompanyList("type=getCompanyList");
            }
        }, 1000);
    }

    /**
     * Fetches the companies without a progress indicator. Only a status-1 reply changes
     * mAlCompanyData; any other status or a failed call leaves the previous list in place.
     */
    public class GetCompanyList implements APIResult {

        public GetCompanyList(String url) {

            new APIService_Retrofit_JSON_NoProgress(DriverPersonalInfo.this, this, "", true)

                    .execute(url);

        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {

                try {

                    JSONObject object = new JSONObject(result);

                    if (object.getInt("status") == 1) {

                        // The list is cleared only once status 1 is confirmed. If parsing fails
                        // partway through, the list holds just the entries added before the error.
                        mAlCompanyData.clear();

                        JSONArray array = object.getJSONArray("companies");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);

                            CompanyData mCompanyData = new CompanyData();

                            // A missing "id" or "company_name" throws JSONException, which ends
                            // the loop and is printed.
                            mCompanyData.setId(jsonObject.getString("id"));
                            mCompanyData.setCompanyname(jsonObject.getString("company_name"));

                            mAlCompanyData.add(mCompanyData);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

            }

        }

    }

    /**
     * Builds the signup JSON from the mStr copies and mStrCompanyId and posts it. getResult then
     * either moves on to OTP verification or shows the server's message.
     */
    private class DriverInfoRegister implements APIResult {

        public DriverInfoRegister(String url, boolean showProgress) {

            try {

                JSONObject object = new JSONObject();

                object.put("name", mStrName);

                // Removes whitespace and the plus sign from the picker's code, so "+44" is sent as
                // "44".
                object.put("country_code",country_code.getText().toString().trim().replace("+",""));

                object.put("phone", mStrMobile);

                object.put("email", mStrEmail);

                object.put("car_number", mStrCarNo);

                object.put("bank_name", mStrBankName);

                object.put("account_number", mStrAccountNumber);

                object.put("company_id", mStrCompanyId);

                android.util.Log.e("DriverInfoRegister", url);

                new APIService_Retrofit_JSON(DriverPersonalInfo.this, this, object, false).execute(url);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {

                if (isSuccess) {

                    JSONObject object = new JSONObject(result);

                    // Clears the shared CommonData.carselectionDatas for every reply that parses,
                    // whatever its status.
                    CommonData.carselectionDatas.clear();


                    if (object.getInt("status") == 1) {


                        // Records in session that signup has begun, along with the phone and
                        // country code the server returned.
                        SessionSave.saveSession("driver_signup", "1", DriverPersonalInfo.this);

                        SessionSave.saveSession("phone", object.getJSONObject("detail").getString("phone"), DriverPersonalInfo.this);

                        SessionSave.saveSession("country", object.getJSONObject("detail").getString("country_code"), DriverPersonalInfo.this);

                        Intent mUserRegisterIntent = new Intent(DriverPersonalInfo.this, OtpVerificationActivity.class);

                        Bundle bundleObject = new Bundle();

                        bundleObject.putString("phone", object.getJSONObject("detail").getString("phone"));

                        bundleObject.putString("country", object.getJSONObject("detail").getString("country_code"));
                        // The new driver id is stored only in session; it is not passed in the
                        // bundle.
                        SessionSave.saveSession("driver_id_new", object.getJSONObject("detail").getString("driver_id"), DriverPersonalInfo.this);
                        mUserRegisterIntent.putExtras(bundleObject);

                        startActivity(mUserRegisterIntent);

                        // Closes this screen so that going back from OTP verification does not
                        // return to the filled-in form.
                        finish();


                    } else {

                        // A non-1 status shows the server's "message" text. A reply without that
                        // key throws JSONException, which is printed with no alert.
                        alert_view(DriverPersonalInfo.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.ok), "");
                    }

                } else {
                    // On failure the raw result string is shown as the alert text, posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alert_view(DriverPersonalInfo.this, "" + NC.getResources().getString(R.string.message), "" + result, "" + NC.getResources().getString(R.string.ok), "");

                        }
                    });

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

        }

    }

}
