package com.ixleno.driver.signup.countrycode;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ixleno.driver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The country calling-code picker of the sign-up form. It shows the selected country's code with
 * "+" in its own TextView (R.id.country_code), which the form reads; a tap lists the countries to
 * choose from. libphonenumber supplies the calling code of each region.
 */
public class CountryCodePicker extends LinearLayout {

    private final TextView codeView;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.country_code_picker, this);
        codeView = findViewById(R.id.country_code);
        setOnClickListener(v -> showCountries());
    }

    /**
     * Selects the country of an ISO 3166 name code such as "AE"; an unknown code keeps the current
     * country.
     */
    public void setCountryForNameCode(String nameCode) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode.trim().toUpperCase(Locale.ROOT));
        if (code != 0) {
            codeView.setText("+" + code);
        }
    }

    /** The selected country's calling code with "+", as shown (e.g. "+971"). */
    public String getSelectedCountryCodeWithPlus() {
        return codeView.getText().toString();
    }

    private void showCountries() {
        final List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(regions, (a, b) -> name(a).compareToIgnoreCase(name(b)));
        String[] rows = new String[regions.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = name(regions.get(i)) + " (+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(regions.get(i)) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.select_country)
                .setItems(rows, (dialog, which) -> setCountryForNameCode(regions.get(which)))
                .show();
    }

    private static String name(String region) {
        return new Locale("", region).getDisplayCountry();
    }
}
