/*
 * Shows the taxis a driver can take, lets the driver search them by name and confirm one, then
 * hands control to MyStatus. onCreate reads the driver id and, when it is present, CarListApi
 * requests the list. The reply fills the static CommonData.carselectionDatas and installs a
 * CarSelectionAdap over it. The adapter, the fetch and the search filter all read and rewrite that
 * one shared list, while the adapter keeps its own copy as the source for filtering. Confirming a
 * row sends CarSelectionApi, whose success saves the assignment to the session, starts location
 * updates and finishes this screen.
 */
package com.ixleno.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleno.driver.data.CarselectionData;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSelectionActivity extends MyParentActivity {

    private ListView listcarselection;

    EditText searchcaredt;
    /**
     * Reassigned on every radio tap, so it refers to the most recently shown confirm dialog, which
     * the button handlers dismiss.
     */
    private Dialog mConfirmDialog;
    /**
     * Sent with both requests; set once in onCreate from the launching intent.
     */
    private String driverID;
    /**
     * Built either in onResume over the shared list or in CarListApi once data arrives; the text
     * watcher does nothing while it is null.
     */
    CarSelectionAdap carSelectionAdap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carselection);
        searchcaredt=findViewById(R.id.searchcaredt);
        listcarselection=findViewById(R.id.listcarselection);
        // Kept hidden until CarListApi parses a list, so a fetch that throws leaves nothing on
        // screen.
        listcarselection.setVisibility(View.GONE);
        driverID=getIntent().getStringExtra("driverId");
        // Without a driver id no request is sent and the list stays hidden; the screen still opens
        // with only a toast.
        if(TextUtils.isEmpty(driverID)){
            Toast.makeText(this,"User ID cannot be empty!",Toast.LENGTH_SHORT).show();
        } else {
            // The constructor itself sends the request, so no reference is kept; getResult runs
            // later with the response.
            new CarListApi();
        }
        searchcaredt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // A search restored on re-creation arrives before onResume makes the adapter.
                if (carSelectionAdap == null) return;
                String searchCar;
                // Emptiness is tested after turning newlines into spaces and trimming, so input of
                // only spaces or newlines counts as empty.
                if (searchcaredt.getText().toString().replace("\n", " ").trim().length() > 0){
                    searchCar = searchcaredt.getText().toString().trim();
                }
                else
                {
                    // empty search restores the full list
                    carSelectionAdap.filter("");
                    return;
                }
                // Newlines inside the query are removed rather than replaced, so "Cor\nolla" is
                // searched as "Corolla".
                searchCar = searchCar.replace("\n", "").trim();

                carSelectionAdap.filter(searchCar);
            }
        });
    }

    @Override
    protected void onResume() {
        // This first adapter wraps whatever the shared list holds at that moment, which may be
        // empty or left from an earlier screen; CarListApi later swaps in a fresh one.
        if (carSelectionAdap == null) {
            carSelectionAdap=new CarSelectionAdap(CarSelectionActivity.this, CommonData.carselectionDatas);
            listcarselection.setAdapter(carSelectionAdap);
        }
        super.onResume();
        // Records this screen as the current one both in memory and in the saved session;
        // onDestroy clears both.
        CommonData.current_act="CarSelectionActivity";
        SessionSave.saveSession("current_act",CommonData.current_act,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonData.current_act= " ";
        SessionSave.saveSession("current_act","",this);
    }

    /**
     * Lists car names with one radio button per row. cararray is the very list object passed in,
     * so when it is CommonData.carselectionDatas, rewriting that static list changes what is
     * shown; arraylistcar is a private snapshot taken at construction that filtering reads from.
     */
    public class CarSelectionAdap extends BaseAdapter {


        Context ctxt;
        LayoutInflater layoutInflater;
        private List<CarselectionData> cararray = null;
        private ArrayList<CarselectionData> arraylistcar;

        public CarSelectionAdap(Context ctxt,ArrayList<CarselectionData> cararray) {
            this.ctxt = ctxt;
            // The copy must be taken here, before any filtering, since filter clears the shared
            // list that cararray refers to.
            arraylistcar=new ArrayList<>();
            arraylistcar.addAll(cararray);
            this.cararray = cararray;
            layoutInflater = (LayoutInflater) this.ctxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the shared list, so its size after the last filter decides how many rows
            // appear.
            return cararray.size();
        }

        @Override
        public Object getItem(int position) {
            return  cararray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions in the current filtered list, not car ids, so they change whenever
            // the filter changes.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is offered, and the holder
            // saves repeated lookups.
            if(view==null){
                holder=new ViewHolder();
                view=layoutInflater.inflate(R.layout.carselectionadap,viewGroup,false);
                holder.carnametxt=view.findViewById(R.id.carname);
                holder.radiocheck=view.findViewById(R.id.radiocheck);
                view.setTag(holder);
            }else {
                holder=(ViewHolder)view.getTag();
            }
            holder.carnametxt.setText(cararray.get(position).getCarname());

            // The listener is set again on every bind so a recycled row's radio acts on its
            // current position, not the one it was first built for.
            holder.radiocheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View alertView = View.inflate(CarSelectionActivity.this, R.layout.netcon_lay,null);
                    // A new non-cancelable dialog is built per tap; the back key cannot close it,
                    // so only the two buttons below dismiss it.
                    mConfirmDialog=new Dialog(CarSelectionActivity.this,R.style.dialogwinddow);
                    FontHelper.applyFont(CarSelectionActivity.this,alertView);
                    mConfirmDialog.setContentView(alertView);
                    mConfirmDialog.setCancelable(false);
                    mConfirmDialog.show();
                    FontHelper.applyFont(CarSelectionActivity.this,mConfirmDialog.findViewById(R.id.alert_id));
                    //set color
                    Colorchange.ChangeColor(mConfirmDialog.findViewById(R.id.alert_id),CarSelectionActivity.this);
                    //get id
                    TextView tittle_text=mConfirmDialog.findViewById(R.id.title_text);
                    TextView message_text=mConfirmDialog.findViewById(R.id.message_text);
                    Button button_success=mConfirmDialog.findViewById(R.id.button_success);
                    Button button_failure=mConfirmDialog.findViewById(R.id.button_failure);
                    // Made visible here so the dialog offers a cancel choice next to submit.
                    button_failure.setVisibility(View.VISIBLE);
                    //set text
                    NC.getResources();
                    tittle_text.setText(""+NC.getString(R.string.message));
                    message_text.setText("Are you sure want to select this car?");
                    NC.getResources();
                    button_success.setText(""+NC.getString(R.string.submit));
                    NC.getResources();
                    button_failure.setText(""+NC.getString(R.string.cancel));
                    //click
                    button_success.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The car is looked up by position at confirm time, in whatever
                                // list is shown then; an exception while building the request is
                                // only printed, and the dialog still closes.
                                new CarSelectionApi(cararray.get(position));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Both buttons uncheck the radio, so the row looks unchanged whether
                            // the driver confirms or cancels.
                            holder.radiocheck.setChecked(false);
                            mConfirmDialog.dismiss();
                        }
                    });
                    button_failure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.radiocheck.setChecked(false);
                            mConfirmDialog.dismiss();
                        }
                    });
                }
            });
            return view;
        }

        /**
         * Rebuilds the shared list from the snapshot: an empty query restores every car, otherwise
         * cars whose lowercased name contains the lowercased query are kept in snapshot order.
         * With "Corolla-A12" and "Camry-B7", the query "a12" keeps only "Corolla-A12", because the
         * taxi number is part of the name.
         */
        public void filter(String query) {
            query= query.toLowerCase(Locale.getDefault());
            // Clearing the static list also clears cararray, since every adapter this screen
            // builds is given that same list.
            CommonData.carselectionDatas.clear();
            if (query.length() == 0) {
                cararray.addAll(arraylistcar);
            }else{
                for (CarselectionData carName:arraylistcar){
                    if (carName.getCarname().toLowerCase(Locale.getDefault()).contains(query)){
                        CommonData.carselectionDatas.add(carName);
                    }
                }
            }
            // Makes the list view re-read getCount and rebind rows from the updated list.
            notifyDataSetChanged();
        }

        class ViewHolder{
            TextView carnametxt;
            RadioButton radiocheck;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animations removes the transition while this screen is left.
        overridePendingTransition(0, 0);
    }


    /**
     * Requests the unassigned taxi list for driverID and turns the reply into rows.
     */
    private class CarListApi implements APIResult {

        public CarListApi(){
            JSONObject object=new JSONObject();
            try{
                object.put("driver_id",driverID);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // The request type goes to execute as a query string, and this object receives the
            // reply through getResult.
            new APIService_Retrofit_JSON(CarSelectionActivity.this,this,object, false)
                    .execute("type=unassigned_taxi_list_new");
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                // The shared list is emptied before parsing, so a reply that fails part way leaves
                // only the cars parsed before the failure.
                CommonData.carselectionDatas.clear();
                JSONObject mainObj=new JSONObject(result);
                JSONArray objArray=mainObj.getJSONArray("taxi_list");
                for (int indx=0;indx<objArray.length();indx++){
                    CarselectionData carselectionData=new CarselectionData();
                    JSONObject subObj=objArray.getJSONObject(indx);
                    // The display name joins model and number with a hyphen, so model "Camry" and
                    // number "B7" give "Camry-B7", which is also the text search matches against.
                    carselectionData.setCarname(subObj.getString("taxi_model_name")+"-"+subObj.getString("taxi_no"));
                    carselectionData.setCarid(subObj.getString("taxi_id"));
                    carselectionData.setModelName(subObj.getString("taxi_model_name"));
                    carselectionData.setTaxiNo(subObj.getString("taxi_no"));
                    CommonData.carselectionDatas.add(carselectionData);
                }
                // A new adapter snapshots the freshly filled list, replacing the one onResume
                // made, so later searches filter this data.
                carSelectionAdap=new CarSelectionAdap(CarSelectionActivity.this, CommonData.carselectionDatas);
                listcarselection.setAdapter(carSelectionAdap);
                listcarselection.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(CarSelectionActivity.this,getString(R.string.server_error),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends the chosen car for assignment and, on success, stores the assignment and moves on to
     * MyStatus.
     */
    private class CarSelectionApi implements APIResult {

        /**
         * Kept so the reply handler can save the car's number and model name from the chosen row.
         */
        private CarselectionData carselectionData;
        public CarSelectionApi(CarselectionData carselectionData){
            this.carselectionData=carselectionData;
            JSONObject object=new JSONObject();
            try{
                object.put("driver_id",driverID);
                object.put("taxi_id",carselectionData.getCarid());
            }catch (JSONException e){
                e.printStackTrace();
            }
            new APIService_Retrofit_JSON(CarSelectionActivity.this,this,object, false)
                    .execute("type=assign_taxi_to_driver");
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if(isSuccess){
                    JSONObject mainObj=new JSONObject(result);
                    Toast.makeText(CarSelectionActivity.this, mainObj.getString("message"), Toast.LENGTH_SHORT).show();
                    SessionSave.saveSession("Id",driverID, CarSelectionActivity.this);
                    // mapping_taxiid and model_id come from the reply, while the number and model
                    // name saved below come from the chosen row.
                    SessionSave.saveSession("taxi_id", mainObj.getJSONObject("detail").getString("mapping_taxiid"), CarSelectionActivity.this);
                    SessionSave.saveSession("modelidqueue", mainObj.getJSONObject("detail").getString("model_id"), CarSelectionActivity.this);
                    SessionSave.saveSession("assigned_taxi_number",carselectionData.getTaxiNo(),CarSelectionActivity.this);
                    SessionSave.saveSession("assigned_taxi_model_name",carselectionData.getModelName(),CarSelectionActivity.this);
                    // Logs the assignment with the car id and driver id through the parent
                    // activity's helper.
                    logFirebaseEventWithModelId("assign_car",carselectionData.getCarid(),driverID);
                    Intent mainIntent = new Intent(CarSelectionActivity.this, MyStatus.class);
                    //clear activity
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    //start location service
                    LocationUpdate.startLocationService(CarSelectionActivity.this);
                    // This screen finishes after starting the next one, so going back from
                    // MyStatus does not return here.
                    finish();
                }else{
                    Toast.makeText(CarSelectionActivity.this,getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(CarSelectionActivity.this,getString(R.string.server_error),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
