package com.ixleno.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The street-pickup screen that LocationUpdate opens when the server has updated the fare, and that the street-pickup
 * buttons of MyStatus and EarningsAct open: it passes their intent, flags and extras as they are to the kiosk trip
 * screen, SupervisorTripAct.
 */
public class StreetPickUpAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getIntent()).setClass(this, SupervisorTripAct.class));
        finish();
    }
}
