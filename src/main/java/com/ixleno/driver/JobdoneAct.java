package com.ixleno.driver;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The completed trip FarecalcAct hands over in extra "message": the raw tripfare_update reply, or the street
 * completion reply as JSON. It shows the server's message and, when the reply carries a detail, the trip id, pickup,
 * drop and fare. Done goes home.
 */
public class JobdoneAct extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_jobdone;
    }

    @Override
    public void Initialize() {
        CommonData.mActivitylist.add(this);
        TextView messageTxt = findViewById(R.id.jobdone_message);
        TextView tripIdTxt = findViewById(R.id.jobdone_trip_id);
        TextView pickupTxt = findViewById(R.id.jobdone_pickup);
        TextView dropTxt = findViewById(R.id.jobdone_drop);
        TextView fareTxt = findViewById(R.id.jobdone_fare);
        Button doneBtn = findViewById(R.id.jobdone_done);
        try {
            JSONObject reply = new JSONObject(getIntent().getStringExtra("message"));
            messageTxt.setText(reply.optString("message"));
            JSONObject detail = reply.optJSONObject("detail");
            if (detail != null) {
                tripIdTxt.setText(detail.optString("trip_id"));
                pickupTxt.setText(detail.optString("pickup"));
                dropTxt.setText(detail.optString("drop"));
                String fare = detail.has("fare") ? detail.optString("fare") : detail.optString("total_fare");
                fareTxt.setText(SessionSave.getSession("site_currency", this) + " " + fare);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        doneBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, MyStatus.class));
            finish();
        });
    }
}
