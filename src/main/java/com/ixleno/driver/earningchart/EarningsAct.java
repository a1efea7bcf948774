/*
 * Shows a driver's earnings screen: a bar chart of per-day trip amounts for one week, a row of
 * week labels that switch the chart, today's trip count and total, and the selected week's total.
 * It also has an online/offline shift button and bottom navigation to the other driver screens.
 * initalize sets up the chart and listeners and starts the earnings request in setData. When the
 * response arrives, it stores the body in the data field and builds the week labels, and setmChart
 * redraws the bars for a chosen week index. The shift state is read from the "shift_status"
 * session value ("IN" means online), and every place that draws the button or starts and stops the
 * service goes by that value.
 */
package com.ixleno.driver.earningchart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ixleno.driver.MainActivity;
import com.ixleno.driver.MeAct;
import com.ixleno.driver.MyStatus;
import com.ixleno.driver.R;
import com.ixleno.driver.StreetPickUpAct;
import com.ixleno.driver.TripHistoryAct;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.earningchart.settlementHistory.SettlementHistoryActivity;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.service.NonActivity;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.driver.utils.drawable_program.Drawables_program;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningsAct extends MainActivity implements DriverCount {
    /**
     * Last earnings response body; set in setData's callback and read later by the week-label
     * click listeners and setmChart, so those run only after a successful response.
     */
    Earningresponse data;
    BarChart mChart;
    /**
     * Shift status sent with the next toggle request; RequestingCheckBox overwrites it from the
     * button text before each request.
     */
    String checked = "OUT";
    NonActivity nonactiityobj;
    public Dialog alertDialog;
    TextView eAmt, weekAmt;
    /**
     * Bar entries for the chart. setData creates the list before the request, and each setmChart
     * call clears and refills the same list.
     */
    ArrayList<BarEntry> yVals1;
    private LinearLayout home_lay, earnings_lay, profile_lay, streetpick_lay, framequeue;
    private LinearLayout uiLay;
    private RelativeLayout triphistory_lay;
    TextView tripHist;
    private AppCompatButton btnSettlement;
    private ImageView backup, earnings_iv;
    private ScrollView earnings_layout;

    private TextView btn_shift, notification_txt;

    private ImageView chart_loading;

    boolean flag;

    private LinearLayout date;
    TextView trips;

    /**
     * The NonActivity helper is bound to this activity at construction and is used to start or
     * stop the service whenever the shift state is applied.
     */
    public EarningsAct() {
        nonactiityobj = new NonActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationUpdate.registerListners(this);
        // btnSettlement is assigned in initalize, so this line needs initalize to have run first
        // or it throws a NullPointerException.
        btnSettlement.setOnClickListener(v -> startActivity(new Intent(EarningsAct.this, SettlementHistoryActivity.class)));
        // Re-applies the stored shift state on each resume: "IN" shows the online style and starts
        // the service; any other value shows offline and stops it.
        if (SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")) {
            Drawables_program.shift_on(btn_shift);
            btn_shift.setText(NC.getString(R.string.online));
            nonactiityobj.startServicefromNonActivity(EarningsAct.this);
        } else {
            Drawables_program.shift_bg_grey(btn_shift);
            btn_shift.setText(NC.getString(R.string.offline));
            nonactiityobj.stopServicefromNonActivity(EarningsAct.this);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.chart_lay;
    }

    @Override
    public void Initialize() {
        btn_shift = (TextView) findViewById(R.id.btn_shift);
        framequeue = (LinearLayout) findViewById(R.id.framequeue);
        notification_txt = (TextView) findViewById(R.id.notification_txt);
        backup = (ImageView) findViewById(R.id.backqueue);

        // The back arrow in the header goes to MyStatus and finishes this screen, the same as the
        // system back handling below.
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EarningsAct.this, MyStatus.class);
                startActivity(intent);
                finish();
            }
        });

        // Initialize binds only the header views, then hands the rest of the setup to initalize.
        initalize();
    }

    public void initalize() {
        mChart = findViewById(R.id.chart1);
        date = findViewById(R.id.dates);
        trips = findViewById(R.id.trips);
        eAmt = findViewById(R.id.amt);
        FontHelper.applyFont(EarningsAct.this, findViewById(R.id.chartact));
        earnings_layout = (ScrollView) findViewById(R.id.earnings_layout);
        earnings_iv = (ImageView) findViewById(R.id.earnings_iv);
        earnings_iv.setImageResource(R.drawable.earnings_focus);
        home_lay = (LinearLayout) findViewById(R.id.home_lay);
        earnings_lay = (LinearLayout) findViewById(R.id.earnings_lay);
        profile_lay = (LinearLayout) findViewById(R.id.profile_lay);
        streetpick_lay = (LinearLayout) findViewById(R.id.streetpick_lay);
        triphistory_lay = (RelativeLayout) findViewById(R.id.triphistory_lay);
        uiLay = findViewById(R.id.uilay);
        findViewById(R.id.linearLayout).setVisibility(View.GONE);
        weekAmt = findViewById(R.id.week_amt);
        tripHist = findViewById(R.id.trip_history);
        btnSettlement = findViewById(R.id.btnSettlement);

        chart_loading = (ImageView) findViewById(R.id.charlay_loading);
        // The first child of the content frame is the root of chart_lay, and Colorchange is
        // applied to that whole tree.
        ViewGroup contentView = (ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0);
        Colorchange.ChangeColor(contentView, EarningsAct.this);
        ImageView headicon = (ImageView) findViewById(R.id.headicon);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        // In MPAndroidChart, value labels above the bars are drawn only while fewer than this many
        // entries are visible.
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawValueAboveBar(true);
        // One formatter instance is shared by the x-axis and the marker view, so both show the
        // same day names for a bar index.
        Weekaxisformatter axisFormatter = new Weekaxisformatter();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Entries use x = 0, 1, 2 and so on, so a granularity of 1 gives at most one label per bar
        // and no labels at fractional positions.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(axisFormatter);


        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The top 25% of the axis range is left empty so value labels drawn above the tallest bar
        // still fit; the minimum of 0 keeps bars rising from the baseline.
        leftAxis.setSpaceTop(25f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawAxisLine(false);
        // The right axis is configured with the same formatter and a zero minimum but its labels
        // are hidden, so only the left axis shows amounts.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setGranularity(0.1f);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);

        XYMarkerView mv = new XYMarkerView(EarningsAct.this, axisFormatter);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // The request starts before the shift state is applied; its callback runs later, so the
        // chart fills in after initalize returns.
        setData();
        if (SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")) {
            Drawables_program.shift_on(btn_shift);
            btn_shift.setText(NC.getString(R.string.online));
            nonactiityobj.startServicefromNonActivity(EarningsAct.this);
        } else {
            Drawables_program.shift_bg_grey(btn_shift);
            btn_shift.setText(NC.getString(R.string.offline));
            nonactiityobj.stopServicefromNonActivity(EarningsAct.this);
        }
        // The earnings tab is this screen, so tapping it does nothing.
        earnings_lay.setOnClickListener(v -> {

        });
        home_lay.setOnClickListener(v -> {
            Intent intent = new Intent(EarningsAct.this, MyStatus.class);
            startActivity(intent);
        });
        profile_lay.setOnClickListener(v -> {
            Intent intent = new Intent(EarningsAct.this, MeAct.class);
            startActivity(intent);
        });
        streetpick_lay.setOnClickListener(v -> {
            Intent intent = new Intent(EarningsAct.this, StreetPickUpAct.class);
            startActivity(intent);
        });
        // The button is disabled until the toggle finishes. The offline branch in the
        // RequestingCheckBox constructor and each branch of getResult make it clickable again.
        btn_shift.setOnClickListener(v -> {
            btn_shift.setClickable(false);
            new RequestingCheckBox();
        });
        triphistory_lay.setOnClickListener(v -> {
            // Sets the shared CommonData flag before opening TripHistoryAct.
            CommonData.mPastBooking = true;
            Intent intent = new Intent(EarningsAct.this, TripHistoryAct.class);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MyStatus is opened explicitly, so back always lands on
        // the status screen.
        super.onBackPressed();
        Intent intent = new Intent(EarningsAct.this, MyStatus.class);
        startActivity(intent);
        finish();
    }

    /**
     * Requests this driver's earnings, identified by the session "Id", and fills the screen
     * asynchronously. Nothing is drawn until the response arrives.
     */
    private void setData() {

        yVals1 = new ArrayList<BarEntry>();
        CoreClient apiService = new ServiceGenerator(EarningsAct.this).createService(CoreClient.class);
        ApiRequestData.Earnings apiRequestData = new ApiRequestData.Earnings();
        apiRequestData.setDriver_id(SessionSave.getSession("Id", EarningsAct.this));
        Call<Earningresponse> call = apiService.callData("", apiRequestData,
                ServiceGenerator.DYNAMIC_AUTH_KEY);
        // Retrofit on Android runs these callbacks on the main thread, which is why they touch
        // views directly.
        call.enqueue(new Callback<Earningresponse>() {
            @Override
            public void onResponse(Call<Earningresponse> call, Response<Earningresponse> response) {
                Log.d("response", "response" + response);
                if (response.isSuccessful()) {
                    if (EarningsAct.this != null) {
                        data = response.body();
                        System.out.println("***__" + data);
                        // Only status 1 shows the earnings layout and builds the week labels. Any
                        // other status leaves the screen as it was.
                        if (data.status == 1) {
                            earnings_layout.setVisibility(View.VISIBLE);
                            // Clearing first keeps a repeated request from adding a second set of
                            // week labels.
                            date.removeAllViews();

                            // Adds one clickable label per week, and its tag holds the week's
                            // index into weekly_earnings. For example, three weeks give labels
                            // with tags 0, 1 and 2.
                            for (int i = 0; i < data.weekly_earnings.size(); i++) {
                                String weekText = data.weekly_earnings.get(i).date_text + "\t";
                                TextView weekLabel = new TextView(EarningsAct.this);
                                weekLabel.setText(weekText);
                                weekLabel.setClickable(true);
                                weekLabel.setId(i);
                                weekLabel.setPadding(15, 15, 10, 10);
                                weekLabel.setTag(i);
                                // The first week starts highlighted and is charted at once, so the
                                // screen opens on week 0.
                                if (i == 0) {
                                    weekLabel.setTextColor(CL.getColor(R.color.button_accept));
                                    setmChart(0);
                                }
                                weekLabel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The index comes back from the tag, so this listener
                                        // reads the week the label was built for.
                                        int index = (Integer) view.getTag();
                                        mChart.notifyDataSetChanged();
                                        weekAmt.setText(SessionSave.getSession("site_currency", EarningsAct.this) + data.weekly_earnings.get(index).this_week_earnings);
                                        // Greys every label and then colours only the tapped one,
                                        // so exactly one week looks selected.
                                        for (int i = 0; i < date.getChildCount(); i++)
                                            ((TextView) date.getChildAt(i)).setTextColor(Color.GRAY);
                                        ((TextView) view).setTextColor(CL.getColor(R.color.button_accept));
                                        date.invalidate();
                                        setmChart(index);
                                    }
                                });
                                date.addView(weekLabel);
                                // Today's trips and amount come from the first today_earnings
                                // entry. Any exception, such as an empty list, is swallowed and
                                // the old text stays.
                                try {
                                    trips.setText(data.today_earnings.get(0).total_trips + " " + NC.getString(R.string.trips1));
                                    eAmt.setText(SessionSave.getSession("site_currency", EarningsAct.this) + data.today_earnings.get(0).total_amount);
                                } catch (Exception e) {
                                }
                                // Shows week 0's total with the session currency prefix. For
                                // example, a prefix of "€" and "120" gives "€120", and a null
                                // total shows "€0".
                                if (data.weekly_earnings.get(0).this_week_earnings != null) {
                                    weekAmt.setText(SessionSave.getSession("site_currency", EarningsAct.this) + data.weekly_earnings.get(0).this_week_earnings);
                                } else {
                                    weekAmt.setText(SessionSave.getSession("site_currency", EarningsAct.this) + "0");
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Earningresponse> call, Throwable t) {
                // A failed request is only logged; the chart and labels stay empty.
                Log.e("error", "", t.fillInStackTrace());
            }
        });
    }

    /**
     * Rebuilds the chart for weekIndex from the stored response. Each entry of that week's
     * trip_amount becomes one bar.
     */
    void setmChart(int weekIndex) {
        try {
            yVals1.clear();
            // Bar j is at x = j and its height is the amount's text parsed as a float. For
            // example, amounts [12.5, 0, 30] give bars at x 0, 1 and 2 with heights 12.5, 0 and
            // 30.
            for (int j = 0; j < data.weekly_earnings.get(weekIndex).trip_amount.size(); j++) {
                yVals1.add(new BarEntry(j, Float.valueOf(data.weekly_earnings.get(weekIndex).trip_amount.get(j).toString()
                )));
            }
            // dayLabels is static, so this switches the x-axis labels of every Weekaxisformatter,
            // including the one shared with the marker view, to this week's day_list.
            Weekaxisformatter.dayLabels = data.weekly_earnings.get(weekIndex).day_list;
            mChart.invalidate();
        } catch (Exception e) {
            // A bad index or an unparsable amount ends the loop here, and the bars added so far
            // are still drawn below.
            Log.e("thro", "", e.fillInStackTrace());
        }

        // Built even when the try block failed, so the chart always gets a data set, though it may
        // be empty.
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setDrawValues(true);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // This local data hides the data field for the rest of the method.
        BarData data = new BarData(dataSets);
        data.setValueFormatter(new MyAxisValueFormatter());
        data.setValueTextSize(10f);
        // Each bar takes half of one x-axis unit, which leaves a gap between neighbouring days.
        data.setBarWidth(0.5f);
        mChart.invalidate();
        // The chart is cleared before the new data is set, then redrawn.
        mChart.setData(null);
        mChart.setData(data);
        mChart.setFitBars(false);
        mChart.invalidate();
    }

    /**
     * Sends one shift-toggle request from its constructor and handles the server's answer in
     * getResult.
     */
    private class RequestingCheckBox implements APIResult {
        public RequestingCheckBox() {
            try {
                // The request is the opposite of what the button shows: "online" asks for OUT, and
                // anything else asks for IN.
                if (btn_shift.getText().toString().equals(NC.getString(R.string.online))) {
                    checked = "OUT";
                } else {
                    checked = "IN";
                }
                JSONObject ob = new JSONObject();
                ob.put("driver_id", SessionSave.getSession("Id", EarningsAct.this));
                ob.put("shiftstatus", checked);
                Log.e("shiftbefore ", ob.toString());
                // Without a network nothing is sent. The button is re-enabled, an alert is shown
                // and the button is redrawn from the session value.
                if (isOnline()) {
                    // The result of the "type=driver_shift" call comes back through getResult on
                    // this object.
                    new APIService_Retrofit_JSON(EarningsAct.this, RequestingCheckBox.this, ob, false).execute("type=driver_shift");
                } else {
                    btn_shift.setClickable(true);
                    alert_view(EarningsAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.check_net_connection), "" + NC.getString(R.string.ok), "");
                    if(SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")){
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                    }else{
                        btn_shift.setText(NC.getString(R.string.offline));
                        Drawables_program.shift_bg_grey(btn_shift);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                Log.e("driverstatus", result);
                if (isSuccess && EarningsAct.this != null) {
                    btn_shift.setClickable(true);
                    JSONObject ob = new JSONObject(result);
                    int code = ob.getInt("status");
                    // Status 1 means the shift is on and 2 means it is off. Only these two write
                    // shift_status and start or stop the service. Status -4 changes the button
                    // alone; any other code keeps the session's value, and the button shows it.
                    if (code == 1) {
                        // Each status branch first shows the server's message in the single-button
                        // alert.
                        alert_view(EarningsAct.this, "" + NC.getString(R.string.message), "" + ob.getString("message"), "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                        SessionSave.saveSession("shift_status", "IN", EarningsAct.this);
                        Log.e("sess", SessionSave.getSession("shift_status", EarningsAct.this));
                        nonactiityobj.startServicefromNonActivity(EarningsAct.this);

                    } else if (code == 2) {
                        alert_view(EarningsAct.this, "" + NC.getString(R.string.message), "" + ob.getString("message"), "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.offline));
                        Drawables_program.shift_bg_grey(btn_shift);
                        SessionSave.saveSession("shift_status", "OUT", EarningsAct.this);
                        Log.e("sess", SessionSave.getSession("shift_status", EarningsAct.this));
                        nonactiityobj.stopServicefromNonActivity(EarningsAct.this);
                    } else if (code == -4) {
                        alert_view(EarningsAct.this, "" + NC.getString(R.string.message), "" + ob.getString("message"), "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                    } else {
                        alert_view(EarningsAct.this, "" + NC.getString(R.string.message), "" + ob.getString("message"), "" + NC.getString(R.string.ok), "");
                        if(SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")){
                            btn_shift.setText(NC.getString(R.string.online));
                            Drawables_program.shift_on(btn_shift);
                        }else{
                            btn_shift.setText(NC.getString(R.string.offline));
                            Drawables_program.shift_bg_grey(btn_shift);
                        }
                    }
                } else {
                    // The failure text is shown as a centred toast. It is posted to the UI thread
                    // because the caller's thread is not known here.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast t = Toast.makeText(EarningsAct.this, result, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    });
                    // The button goes back to the state stored in the session, since the toggle
                    // did not take effect.
                    if (EarningsAct.this != null) {
                        btn_shift.setClickable(true);
                        if(SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")){
                            btn_shift.setText(NC.getString(R.string.online));
                            Drawables_program.shift_on(btn_shift);
                        }else{
                            btn_shift.setText(NC.getString(R.string.offline));
                            Drawables_program.shift_bg_grey(btn_shift);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                btn_shift.setClickable(true);
                alert_view(EarningsAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.check_net_connection), "" + NC.getString(R.string.ok), "");
                if(SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")){
                    btn_shift.setText(NC.getString(R.string.online));
                    Drawables_program.shift_on(btn_shift);
                }else{
                    btn_shift.setText(NC.getString(R.string.offline));
                    Drawables_program.shift_bg_grey(btn_shift);
                }
            }


        }
    }

    @Override
    public void driverCount(String strCount) {
        if (SessionSave.getSession("shift_status", EarningsAct.this).equals("IN")) {
            Drawables_program.shift_on(btn_shift);
            btn_shift.setText(NC.getString(R.string.online));
            nonactiityobj.startServicefromNonActivity(EarningsAct.this);
        } else {
            Drawables_program.shift_bg_grey(btn_shift);
            btn_shift.setText(NC.getString(R.string.offline));
            nonactiityobj.stopServicefromNonActivity(EarningsAct.this);

        }

        if (strCount.equals("1")) {
            framequeue.setVisibility(View.VISIBLE);
            System.out.println("values**** " + SessionSave.getSession("driverposition", EarningsAct.this) + " **** " + SessionSave.getSession("queuelimit", EarningsAct.this));
            String str = SessionSave.getSession("driverposition", EarningsAct.this);
            notification_txt.setText(str);
        } else {
            framequeue.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the activity transition animation as this screen leaves.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isOnline() {
        boolean isOnline = false;
        ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isOnline = true;
                        break;
                    }
                }
            }
        }
        return isOnline;
    }

    @Override
    public void alert_view(Context context, String title, String message, String success, String failure) {

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        final View convertView = View.inflate(context, R.layout.alert_view, null);
        this.alertDialog = new Dialog(context, R.style.NewDialog);
        this.alertDialog.setContentView(convertView);
        this.alertDialog.setCancelable(true);
        FontHelper.applyFont(context, alertDialog.findViewById(R.id.alert_id));
        this.alertDialog.show();

        TextView title_text = (TextView) this.alertDialog.findViewById(R.id.title_text);
        TextView message_text = (TextView) this.alertDialog.findViewById(R.id.message_text);
        Button button_success = (Button) this.alertDialog.findViewById(R.id.button_success);
        Button button_failure = (Button) this.alertDialog.findViewById(R.id.button_failure);
        // Only the success button is shown, so the failure text passed in never appears.
        button_failure.setVisibility(View.GONE);
        title_text.setText(title);
        message_text.setText(message);
        button_success.setText(success);
        // The success button just dismisses the dialog; setCancelable(true) also lets back or an
        // outside tap close it.
        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EarningsAct.this.alertDialog.dismiss();
            }
        });
    }
}
