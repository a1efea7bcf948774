/*
 * Builds the driver's name and a block of labelled detail lines from session values, leaving out
 * any line whose value is blank. The home view and the back button both return to MyStatus.
 */
package com.ixleno.driver;

import android.content.Intent;
import android.widget.TextView;

import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

/** The driver's profile, as the login stored it in the session. */
public class MeAct extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.me_lay;
    }

    @Override
    public void Initialize() {
        ((TextView) findViewById(R.id.me_name)).setText((SessionSave.getSession("Salutation", this) + " "
                + SessionSave.getSession("Name", this) + " " + SessionSave.getSession("Lastname", this)).trim());
        // Each line is either "Label: value" with a newline or empty; for example an empty
        // countrycode and m_no trim to "", so the phone line is left out.
        String details = line(R.string.profile_email, SessionSave.getSession("Email", this))
                + line(R.string.profile_phone, (SessionSave.getSession("countrycode", this) + " " + SessionSave.getSession("m_no", this)).trim())
                + line(R.string.profile_taxi, SessionSave.getSession("taxi_id", this))
                + line(R.string.profile_company, SessionSave.getCompanyName(this))
                + line(R.string.profile_bank, SessionSave.getSession("Bankname", this))
                + line(R.string.profile_account, SessionSave.getSession("Bankaccount_No", this));
        ((TextView) findViewById(R.id.me_details)).setText(details.trim());
        findViewById(R.id.me_home).setOnClickListener(v -> onBackPressed());
    }

    private static String line(int label, String value) {
        // Blank means empty after trimming, so a value of only spaces is dropped too.
        return value.trim().equals("") ? "" : NC.getString(label) + ": " + value + "\n";
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to the MyStatus already in the back stack, closing the screens above
        // it.
        Intent intent = new Intent(MeAct.this, MyStatus.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
