/*
 * Shows the not_trip_started text in a one-button alert that can appear over the lock screen, and
 * manages the "show_message" session flag. Closing with the button sets the flag to "false" and
 * finishes. Five seconds later, the flag is set back to "true" if the shared status's onstatus is
 * still "Arrivd". Back does the same re-check after three seconds. So the flag is held off briefly
 * and restored only while that status lasts.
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
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

public class ShowOngoingMessageAct extends MainActivity{

    private Button m_cancel;
    private String cancel_msg;
    private TextView m_message;

    @Override
    public void Initialize() {
        FontHelper.applyFont(this, findViewById(R.id.alert_id));

        unlockScreen();

        TextView e_title = findViewById(R.id.title_text);
        TextView e_msg = findViewById(R.id.message_text);
        TextView ok = findViewById(R.id.button_success);
        Button cancel = findViewById(R.id.button_failure);
        // The failure button is hidden, leaving ok and Back as the visible ways to close.
        cancel.setVisibility(View.GONE);
        e_title.setText("");
        ok.setText("Ok");

        NC.getResources();
        e_msg.setText(NC.getString(R.string.not_trip_started));
        e_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                SessionSave.saveSession("show_message", "false", ShowOngoingMessageAct.this);
                // The delayed runnable still runs after finish() below, and it uses the finished
                // activity as the context for SessionSave.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if(MainActivity.mMyStatus.getOnstatus().equals("Arrivd"))
                        {
                            SessionSave.saveSession("show_message", "true", ShowOngoingMessageAct.this);
                        }
                    }
                }, 5000);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                SessionSave.saveSession("show_message", "false", ShowOngoingMessageAct.this);
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        if(MainActivity.mMyStatus.getOnstatus().equals("Arrivd"))
                        {
                            SessionSave.saveSession("show_message", "true", ShowOngoingMessageAct.this);
                        }
                    }
                }, 5000);
                finish();
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.toll_dia;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() runs first, so the re-check runs after the screen has closed, 3000
        // ms later rather than the button's 5000.
        new Handler().postDelayed(new Runnable() {
            public void run()
            {
                if(MainActivity.mMyStatus.getOnstatus().equals("Arrivd"))
                {
                    SessionSave.saveSession("show_message", "true", ShowOngoingMessageAct.this);
                }
            }
        }, 3000);

    }


    private void unlockScreen()

    {
        // Show over the lock screen and wake the display
        Window window = getWindow();
        // These flags let the window show over the keyguard and turn the display on when the
        // activity starts.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }
}
