/*
 * Shows the toll message saved in the session as a one-button alert that can appear over the lock
 * screen and turn the display on. Initialize fills the alert layout, hides the second button and
 * labels the remaining one Ok. The activity closes when that button is tapped, or otherwise after
 * five seconds through a delayed post.
 */
package com.ixleno.driver;

import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.SessionSave;

public class TollMessageAct extends MainActivity {


    public TollMessageAct() {
    }

    private String cancel_msg;
    private Button m_cancel;
    private TextView m_message;

    @Override
    public void Initialize() {


        // Applies the app font starting from the alert's root view.
        FontHelper.applyFont(this, findViewById(R.id.alert_id));

        unlockScreen();


        TextView textHeading = findViewById(R.id.title_text);
        TextView tv_msg_content = findViewById(R.id.message_text);
        TextView tv_accept = findViewById(R.id.button_success);
        Button tv_reject = findViewById(R.id.button_failure);
        // With the reject button hidden, Ok is the only way to close the alert before the timer
        // does.
        tv_reject.setVisibility(View.GONE);
        textHeading.setText("");
        tv_accept.setText("Ok");
        tv_msg_content.setText(SessionSave.getSession("Toll_message",TollMessageAct.this));
        tv_msg_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);


        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TollMessageAct.this.finish();

            }
        });
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TollMessageAct.this.finish();

            }
        });

        // Close the message automatically after five seconds
        Handler handler = new Handler();
        // Handler() binds to the looper of the thread that runs Initialize.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TollMessageAct.this.finish();
            }


        }, 5 * 1000);



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Adds the keyguard-dismiss, show-when-locked and turn-screen-on flags so the message can be
     * seen on a locked device or a dark screen.
     */
    private void unlockScreen() {

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public int setLayout() {
        return R.layout.toll_dia;

    }


}
