/*
 * Screen shown after driver sign-up. It displays the registration text, admin email and admin
 * phone taken from the session. Leaving it, by the system back action or the back-to-login row,
 * clears driver_signup and opens UserLoginAct.
 */
package com.ixleno.driver.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleno.driver.R;
import com.ixleno.driver.UserLoginAct;
import com.ixleno.driver.utils.SessionSave;

public class Confirmation extends Activity {
    TextView HeadTitle,mobile_number,content_txt,email;
    TextView leftIcon,BackBtn;
    LinearLayout mLlBacktoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmation);
        leftIcon = findViewById(R.id.leftIcon);
        // The header's back icon and back text are hidden, so the back-to-login row and the system
        // back action are the only ways out.
        leftIcon.setVisibility(View.GONE);
        leftIcon.setBackgroundResource(R.drawable.backarrow);
        BackBtn = findViewById(R.id.back_text);
        BackBtn.setVisibility(View.GONE);
        HeadTitle = findViewById(R.id.header_titleTxt);
        HeadTitle.setText("Confirmation");
        mLlBacktoLogin = findViewById(R.id.back_to_login);
        mLlBacktoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so that both exit paths clear the sign-up flag and
                // open the login screen.
                onBackPressed();
            }
        });

        email = findViewById(R.id.email);
        mobile_number = findViewById(R.id.mobile_number);
        content_txt = findViewById(R.id.content_txt);
        content_txt.setText(SessionSave.getSession("driver_registration_text", Confirmation.this));
        email.setText("Email : "+SessionSave.getSession("admin_email", Confirmation.this));
        mobile_number.setText("Call us : "+ SessionSave.getSession("admin_phone", Confirmation.this));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the driver_signup entry by storing an empty string.
        SessionSave.saveSession("driver_signup", "", this);
        startActivity(new Intent(Confirmation.this, UserLoginAct.class));
        finish();

    }
}
