package com.ixleno.driver;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.utils.FontHelper;

/**
 * Shows the message LocationUpdate hands over when the trip is cancelled (reply codes 7 and 10) or
 * the service is stopped by the server (16, extra "status"). Ok leads to the home screen, the
 * target of the same event's notification, since the trip screen behind is no longer valid.
 */
public class CanceltripAct extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.toll_dia;
    }

    @Override
    public void Initialize() {
        FontHelper.applyFont(this, findViewById(R.id.alert_id));
        TextView title = findViewById(R.id.title_text);
        TextView message = findViewById(R.id.message_text);
        Button ok = findViewById(R.id.button_success);
        findViewById(R.id.button_failure).setVisibility(View.GONE);
        title.setText(getString(R.string.app_name));
        message.setText(getIntent().getStringExtra("message"));
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CanceltripAct.this, MyStatus.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
