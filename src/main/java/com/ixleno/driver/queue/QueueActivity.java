/*
 * Shows the kiosk queues near the driver, lets them join or leave one, and shows their place in
 * the queue. onCreate stores the last known location and starts high-accuracy updates that write
 * PLAT and PLNG into the session, then posts a kiosk_locations request built from those session
 * values. QueueApi and QueueApiNo parse the reply into queueList and hand it to the adapter, which
 * keeps a full copy and a filtered copy for the search box. Tapping an in-polygon row opens a
 * yes/no dialog whose yes sends a queue_request through QueueJoinApi; on success it saves the
 * position and kiosk data, connects the socket and emits two model events, then reloads the list.
 * Session keys are the shared state between these steps: driverqueuestatus and driverposition
 * decide what the banner in framequeue shows.
 */
package com.ixleno.driver.queue;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixleno.driver.MainActivity;
import com.ixleno.driver.MyApplication;
import com.ixleno.driver.R;
import com.ixleno.driver.data.CarselectionData;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.service.APIService_Retrofit_JSON_Go;
import com.ixleno.driver.service.APIService_Retrofit_JSON_NoProgress;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.util.ContactAdminUtils;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on MainActivity, which also receives queue counts through the DriverCount callback
 * driverCount.
 */
public class QueueActivity extends MainActivity implements DriverCount {
    /**
     * Created once in onCreate and reused for every list refresh, search filter and join or leave
     * action.
     */
    QueueSelectionAdap queueSelectionAdap;

    private LinearLayout framequeue;
    private EditText searchcqueueedt;
    private RecyclerView listcarselection;
    /**
     * Cleared and refilled by the list replies, then passed to updateList, so the adapter's lists
     * never share this instance.
     */
    private ArrayList<CarselectionData> queueList;
    ImageView backqueue;
    private ImageView queue_close;
    public Dialog alertDialog;
    /**
     * A new Dialog is stored here on each row tap, and QueueJoinApi.getResult dismisses whichever
     * dialog the field holds when the reply arrives.
     */
    private Dialog queueDialog;
    public TextView notification_txt;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest mLocationRequest;

    /**
     * Both intervals are in milliseconds, so updates are asked for about every 5 seconds.
     */
    private static int UPDATE_INTERVAL = 5000; // 5 sec
    private static int FATEST_INTERVAL = 5000; // 5 sec
    /**
     * A smallest displacement of 0 means updates are not held back by distance moved.
     */
    private static int DISPLACEMENT = 0;

    private LocationCallback locationCallback;
    private FloatingActionButton fabContactAdmin;

    /**
     * Both fields are assigned from MyApplication.getSocket(); only mSocket1 gets listeners and
     * emits events, while both are disconnected in onDestroy.
     */
    private Socket mSocket,mSocket1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen's name in shared static state before the layout is set.
        CommonData.current_act = "QueueActivity";
        setContentView(R.layout.queue_xml);

        backqueue = findViewById(R.id.backqueue);
        searchcqueueedt = findViewById(R.id.searchcqueueedt);
        listcarselection = findViewById(R.id.queuelistview);

        notification_txt = findViewById(R.id.notification_txt);
        framequeue = findViewById(R.id.framequeue);
        queue_close=findViewById(R.id.queue_close);

        fabContactAdmin = findViewById(R.id.fabContactAdmin);

        mSocket = MyApplication.getSocket();
        mSocket1 = MyApplication.getSocket();

        queueSelectionAdap = new QueueSelectionAdap(this);
        queueList = new ArrayList<>();
        listcarselection.setAdapter(queueSelectionAdap);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(QueueActivity.this);

        // getLastLocation resolves asynchronously, so this write may land after the first list
        // request below has already read PLAT and PLNG.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    // Coordinates are kept as strings by concatenation, e.g. 12.5 becomes "12.5",
                    // because the request bodies read them back with getSession.
                    SessionSave.saveSession("PLAT", location.getLatitude() + "", QueueActivity.this);
                    SessionSave.saveSession("PLNG", location.getLongitude() + "", QueueActivity.this);
                }
            }
        });

        // Called on the main looper for each batch; every location in the batch overwrites the
        // same two keys, so the last one in the batch wins.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    System.out.println("User_get_current_location--------" + 1);

                    if (QueueActivity.this != null) {
                        System.out.println("__________________LLLLLLL");
                        SessionSave.saveSession("PLAT", location.getLatitude() + "", QueueActivity.this);
                        SessionSave.saveSession("PLNG", location.getLongitude() + "", QueueActivity.this);
                    }
                }
            }
        };

        // Request settings used by startLocationUpdates: both intervals are 5000 ms, high
        // accuracy, and no distance threshold.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);

        // Updates run from here until stopLocationUpdates in onDestroy, so PLAT and PLNG stay
        // current for every later request body.
        startLocationUpdates();

        queue_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clears when there is text; setText("") then fires afterTextChanged, which
                // restores the full list and the search icon.
                if (!(searchcqueueedt.getText().toString().length() == 0)) {
                    searchcqueueedt.setText("");
                }
            }
        });


        backqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // Shows the banner from the values already stored in the session, before any network reply
        // arrives.
        toggleQueueVisibility();
        try {
            // The body carries the driver id, the model chosen for queues, and whatever PLAT and
            // PLNG the session holds at this moment.
            JSONObject data = new JSONObject();
            data.put("driver_id", SessionSave.getSession("Id", QueueActivity.this));
            data.put("model_id", SessionSave.getSession("modelidqueue", QueueActivity.this));
            data.put("latitude", SessionSave.getSession("PLAT", QueueActivity.this));
            data.put("longitude", SessionSave.getSession("PLNG", QueueActivity.this));
            System.out.println("queuelistinput*** " + data.toString());

            // The QueueApi constructor sends the request itself; the object is reached again only
            // through its getResult callback.
            new QueueApi("type=kiosk_locations",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchcqueueedt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The trimmed text is lowercased here and again inside filter, so matching ignores
                // case on both sides.
                String text = searchcqueueedt.getText().toString().trim().toLowerCase(Locale.getDefault());
                queueSelectionAdap.filter(text);

                // An empty query shows the search icon and any other text shows the close icon,
                // which is why queue_close works as a clear button.
                if(text.trim().length()==0)
                {
                    queue_close.setBackground( ResourcesCompat.getDrawable(getResources(), R.drawable.search_copy, null));

                }
                else {
                    queue_close.setBackground( ResourcesCompat.getDrawable(getResources(), R.drawable.close_nd, null));

                }


            }
        });

    }
    /**
     * Results are delivered on the main looper, so locationCallback runs on the UI thread.
     */
    protected void startLocationUpdates() {

        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());

    }

    /**
     * The null check covers a call made before onCreate has assigned the client.
     */
    protected void stopLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public int setLayout() {
        return 0;
    }

    @Override
    public void Initialize() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Keeps two lists: arraylistcar holds every kiosk from the last update, and cararray holds the
     * rows currently shown. getItemCount and onBindViewHolder read only cararray, so every
     * position used in binding and clicks indexes the filtered list.
     */
    public class QueueSelectionAdap extends RecyclerView.Adapter<QueueSelectionAdap.ViewHolder> {
        Context context;
        LayoutInflater inflter;
        private final ArrayList<CarselectionData> arraylistcar;
        private List<CarselectionData> cararray = null;


        /**
         * Both lists start empty, so the view shows no rows until updateList is called.
         */
        public QueueSelectionAdap(Context context) {
            this.context = context;
            inflter = (LayoutInflater.from(context));
            arraylistcar = new ArrayList<>();
            cararray = new ArrayList<>();
        }

        // mode 2 refreshes the existing rows only; any other mode rebinds the whole list
        protected void updateList(ArrayList<CarselectionData>kiosks,int mode) {
            arraylistcar.clear();
            arraylistcar.addAll(kiosks);
            // cararray is a copy, so filter() clearing and refilling it leaves the caller's
            // queueList whole; arraylistcar is the copy that filter() rebuilds from.
            cararray = new ArrayList<>(kiosks);
            if(mode ==2)
            notifyItemRangeChanged(0, getItemCount());
            else
                notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, not the full one; e.g. 5 kiosks with a query matching 2
            // gives a count of 2.
            return cararray != null ? cararray.size() : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            return new ViewHolder(inflter.inflate(R.layout.queueadap_xml, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.locationqueuetxt.setText(cararray.get(position).getAddress());
            // The count is wrapped in a font tag so only the number is drawn in black after the
            // label.
            holder.driverqueuetxt.setText(Html.fromHtml("Drivers in Queues       <font color=#000000>" + cararray.get(position).getCount_of_queue() + "</font>"));
            // The row position is stored as the view tag, and the click handler reads it back as
            // poss.
            holder.linearlay.setTag(position);

            // Is_in_polygon holds "1" or "0" because the list replies map the server boolean to
            // those strings; "1" gives the enabled styling.
            if (cararray.get(position).getIs_in_polygon().equals("1")) {
                holder.linearlay.setBackground(ResourcesCompat.getDrawable(MainActivity.context.getResources(), R.drawable.curvedbg, null));
                holder.driverqueuetxt.setBackground(ResourcesCompat.getDrawable(MainActivity.context.getResources(), R.drawable.curvequeuetext, null));
            }
            else {
                holder.linearlay.setBackground(ResourcesCompat.getDrawable(MainActivity.context.getResources(), R.drawable.disablequeue, null));
                holder.driverqueuetxt.setBackground(ResourcesCompat.getDrawable(MainActivity.context.getResources(), R.drawable.curvetextdisable, null));
            }
            holder.linearlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.linearlay.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    // poss indexes cararray as it stands when the row is tapped, so a filter
                    // change after binding shifts which kiosk it refers to.
                    final int poss = (int) view.getTag();

                    final View dialoglay = View.inflate(QueueActivity.this, R.layout.netcon_lay, null);
                    queueDialog = new Dialog(QueueActivity.this, R.style.dialogwinddow);
                    FontHelper.applyFont(QueueActivity.this, dialoglay);
                    queueDialog.setContentView(dialoglay);
                    queueDialog.setCancelable(false);

                    // The dialog is shown only for in-polygon kiosks; for others it is built and
                    // wired but never shown, so the tap has no visible effect.
                    if (cararray.get(poss).getIs_in_polygon().equals("1")) {
                        queueDialog.show();
                    }
                    FontHelper.applyFont(QueueActivity.this, queueDialog.findViewById(R.id.alert_id));
                    Colorchange.ChangeColor((ViewGroup) queueDialog.findViewById(R.id.alert_id), QueueActivity.this);
                    TextView title_header = (TextView) queueDialog.findViewById(R.id.title_text);
                    TextView message_text = (TextView) queueDialog.findViewById(R.id.message_text);
                    Button button_success = (Button) queueDialog.findViewById(R.id.button_success);
                    final Button button_failure = (Button) queueDialog.findViewById(R.id.button_failure);
                    button_failure.setVisibility(View.VISIBLE);
                    NC.getResources();
                    title_header.setText("" + NC.getString(R.string.message));
                    // The prompt follows Is_in_queue: "1" asks about removal, anything else asks
                    // about joining.
                    if (cararray.get(poss).getIs_in_queue().equals("1")) {
                        message_text.setText("Are you sure want to remove from the Queue?");
                    } else {
                        message_text.setText("Are you sure want to add in the Queue?");
                    }
                    NC.getResources();
                    button_success.setText("" + NC.getString(R.string.yes));
                    NC.getResources();
                    button_failure.setText("" + NC.getString(R.string.no));
                    button_success.setOnClickListener(new View.OnClickListener() {

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onClick(View v) {

                            try {
                                // Sends request type "0" when the kiosk is already joined and "1"
                                // otherwise, matching the remove and add prompts above.
                                if (cararray.get(poss).getIs_in_queue().equals("1")) {
                                    new QueueJoinApi(cararray.get(poss).getKiosk_id(),"0");
                                } else {
                                    new QueueJoinApi(cararray.get(poss).getKiosk_id(),"1");
                                }

                                // The dialog is dismissed and the rows redrawn before the join
                                // reply arrives, so the rows still show the old state until
                                // QueueApi reloads them.
                                queueDialog.dismiss();
                                queueSelectionAdap.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    button_failure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            queueDialog.dismiss();

                        }
                    });


                }

            });

            // Joined kiosks get the close icon and a visible expand button; the others hide it, so
            // the expand button is reachable only for a queue the driver is in.
            if (cararray.get(position).getIs_in_queue().equals("1")) {
                holder.queueaddimg.setImageResource(R.drawable.closequeue);
                holder.ivExpand.setImageResource(R.drawable.ic_expand);
                holder.ivExpand.setVisibility(View.VISIBLE);
                // The lambda captures the bind-time position, not the tag, and opens
                // DriversInQueueActivity with that row's kiosk_id.
                holder.ivExpand.setOnClickListener(view -> {
                    Intent i = new Intent(MainActivity.context, DriversInQueueActivity.class);
                    i.putExtra("kiosk_id", cararray.get(position).kiosk_id);
                    MainActivity.context.startActivity(i);
                });
            } else {
                holder.ivExpand.setVisibility(View.GONE);
                holder.queueaddimg.setImageResource(R.drawable.join);
            }


        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so a kiosk's id changes whenever filtering moves it.
            return position;
        }

        /**
         * Rebuilds cararray from arraylistcar: an empty query restores every kiosk, otherwise a
         * kiosk is kept when its lowercased address contains the query. For example "road" keeps
         * "Main Road Stand" and drops "Airport". The whole view is then redrawn.
         */
        public void filter(String charText) {
            System.out.println("Search_char  " + charText);

            charText = charText.toLowerCase(Locale.getDefault());
            cararray.clear();
            if (charText.length() == 0) {
                cararray.addAll(arraylistcar);

            } else {
                for (CarselectionData wp : arraylistcar) {
                    if (wp.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
                        cararray.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the five views a queue row binds, looked up once per inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView locationqueuetxt, driverqueuetxt;
            ImageView queueaddimg, ivExpand;
            ViewGroup linearlay;

            public ViewHolder(View itemView) {
                super(itemView);
                locationqueuetxt = itemView.findViewById(R.id.locationqueuetxt);
                driverqueuetxt = itemView.findViewById(R.id.driverqueuetxt);
                queueaddimg = itemView.findViewById(R.id.queueaddimg);
                ivExpand = itemView.findViewById(R.id.ivExpand);
                linearlay = itemView.findViewById(R.id.linearlay);

            }


        }
    }


    @Override
    public void driverCount(String count) {
        try {
            JSONObject data = new JSONObject();
            data.put("driver_id", SessionSave.getSession("Id", QueueActivity.this));
            data.put("model_id", SessionSave.getSession("modelidqueue", QueueActivity.this));
            data.put("latitude", SessionSave.getSession("PLAT", QueueActivity.this));
            data.put("longitude", SessionSave.getSession("PLNG", QueueActivity.this));
            System.out.println("queuelistinput*** " + data.toString());

            new QueueApiNo("type=kiosk_locations",data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(count) || count.equals("0")) {

            framequeue.setVisibility(View.GONE);
        }

        else {
            framequeue.setVisibility(View.VISIBLE);
            notification_txt.setText(SessionSave.getSession("driverposition", QueueActivity.this));
        }

    }
    /**
     * Sends the kiosk list request when online and shows a connection alert otherwise; its reply
     * rebuilds the list with a full redraw.
     */
    private class QueueApi implements APIResult {


        public QueueApi(String url,JSONObject jsonObject) {

            if (isOnline()) {
                new APIService_Retrofit_JSON_Go(QueueActivity.this, QueueApi.this, jsonObject, 2).execute(url);
            } else {
                NC.getResources();
                String title = "" + NC.getString(R.string.message);
                NC.getResources();
                String message = "" + NC.getString(R.string.check_net_connection);
                NC.getResources();
                alert_view(QueueActivity.this, title, message, "" + NC.getString(R.string.ok), "" );
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    System.out.println("queuelistresponse** " + jsonObject.toString());
                    // The status is compared as a string, so only "1" counts as success.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("queue_details");
                        // Search is enabled on success and disabled on a non-"1" status, so the
                        // box can only be typed into once a list has loaded.
                        searchcqueueedt.setFocusable(true);
                        searchcqueueedt.setFocusableInTouchMode(true);
                        // An empty queue_details array leaves queueList untouched, so the rows
                        // from the previous reply are passed to updateList again.
                        if (jsonarray.length() != 0) {
                            queueList.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                CarselectionData carsel = new CarselectionData();
                                carsel.setQueue_limit(jsonarray.getJSONObject(i).getString("Queue_limit"));
                                carsel.setKiosk_id(jsonarray.getJSONObject(i).getString("Kiosk_id"));
                                carsel.setIs_in_polygon(jsonarray.getJSONObject(i).getBoolean("Is_in_polygon") ? "1" : "0");
                                carsel.setCount_of_queue(jsonarray.getJSONObject(i).getString("Count_of_queue"));
                                carsel.setAddress(jsonarray.getJSONObject(i).getString("Address"));
                                carsel.setIs_in_queue(jsonarray.getJSONObject(i).getString("Is_in_queue"));
                                queueList.add(carsel);
                            }
                        }
                        // show_queue_position is stored first because toggleQueueVisibility reads
                        // it back from the session.
                        SessionSave.saveSession("driverqueuestatus", jsonObject.getString("show_queue_position"), QueueActivity.this);
                        toggleQueueVisibility();
                        // Mode 1 takes the full notifyDataSetChanged path in updateList.
                        queueSelectionAdap.updateList(queueList,1);
                    } else {
                        searchcqueueedt.setFocusable(false);
                        Toast.makeText(QueueActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }  else {
            // The failure text is shown through runOnUiThread, so this branch works whichever
            // thread the service calls back on.
            runOnUiThread(new Runnable() {
                public void run() {

                    ShowToast(QueueActivity.this,result);
                }
            });

            }

        }
    }

    /**
     * Same request and parsing as QueueApi, but queueList is cleared even for an empty array, the
     * search box's focus is left as it is, and updateList runs in mode 2.
     */
    private class QueueApiNo implements APIResult {


        public QueueApiNo(String url,JSONObject jsonObject) {

            if (isOnline()) {
                new APIService_Retrofit_JSON_Go(QueueActivity.this, QueueApiNo.this, jsonObject, 3).execute(url);
            } else {
                NC.getResources();
                String title = "" + NC.getString(R.string.message);
                NC.getResources();
                String message = "" + NC.getString(R.string.check_net_connection);
                NC.getResources();
                alert_view(QueueActivity.this, title, message, "" + NC.getString(R.string.ok), "" );
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    System.out.println("queuelistresponse** " + jsonObject.toString());
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("queue_details");

                        // Clearing before the loop means an empty reply empties the list shown.
                        queueList.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            CarselectionData carsel = new CarselectionData();
                            carsel.setQueue_limit(jsonarray.getJSONObject(i).getString("Queue_limit"));
                            carsel.setKiosk_id(jsonarray.getJSONObject(i).getString("Kiosk_id"));
                            carsel.setIs_in_polygon(jsonarray.getJSONObject(i).getBoolean("Is_in_polygon") ? "1" : "0");
                            carsel.setCount_of_queue(jsonarray.getJSONObject(i).getString("Count_of_queue"));
                            carsel.setAddress(jsonarray.getJSONObject(i).getString("Address"));
                            carsel.setIs_in_queue(jsonarray.getJSONObject(i).getString("Is_in_queue"));
                            queueList.add(carsel);
                        }

                        SessionSave.saveSession("driverqueuestatus", jsonObject.getString("show_queue_position"), QueueActivity.this);
                        toggleQueueVisibility();
                        queueSelectionAdap.updateList(queueList,2);

                    } else {
                        Toast.makeText(QueueActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }  else {
                runOnUiThread(new Runnable() {
                    public void run() {

                        ShowToast(QueueActivity.this,result);
                    }
                });

            }

        }
    }


    /**
     * Sends one join or leave request for a kiosk; reqty keeps the request type so the reply can
     * record whether the driver is now in the queue.
     */
    private class QueueJoinApi implements APIResult {

        String reqty;

        public QueueJoinApi(String kiosk_id,String queue_type) {
            reqty = queue_type;
            JSONObject data = new JSONObject();
            try {

                data.put("driver_id", SessionSave.getSession("Id", QueueActivity.this));
                data.put("kiosk_id", kiosk_id);
                data.put("model_id", SessionSave.getSession("modelidqueue", QueueActivity.this));
                data.put("latitude", SessionSave.getSession("PLAT", QueueActivity.this));
                data.put("longitude", SessionSave.getSession("PLNG", QueueActivity.this));
                // request_type is the "0" or "1" chosen in the dialog's yes handler.
                data.put("request_type", queue_type);
                System.out.println("joinqueueinput_________" + data.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posted without a progress indicator; the constructor sends it, and the result comes
            // back through getResult.
            new APIService_Retrofit_JSON_NoProgress(QueueActivity.this, QueueJoinApi.this, data, false).execute("type=queue_request");

        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {


                try {
                    JSONObject jsonObject = new JSONObject(result);
                    System.out.println("queuejoinresponse" + jsonObject.toString());
                    // Here the status is read as an int, unlike the list replies, which compare
                    // the string "1".
                    if (jsonObject.getInt("status") == 1) {

                        Toast.makeText(QueueActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        queueSelectionAdap.notifyDataSetChanged();
                        // These four keys feed later steps: connect_socket reads kiosk_id and
                        // model_id, and the banner shows driverposition.
                        SessionSave.saveSession("driverposition", jsonObject.getString("driver_position"), QueueActivity.this);
                        SessionSave.saveSession("queuelimit", jsonObject.getString("queue_limit"), QueueActivity.this);
                        SessionSave.saveSession("kiosk_id", jsonObject.getString("kiosk_id"), QueueActivity.this);
                        SessionSave.saveSession("model_id", jsonObject.getString("model_id"), QueueActivity.this);

                        // Must run after the saves above, because connect_socket builds its
                        // payload from the kiosk_id and model_id just stored.
                        connect_socket();
                        // driverInMainQueue mirrors the request just made: "0" after leaving, "1"
                        // after joining.
                        if(reqty.equals("0")) {
                            SessionSave.saveSession("driverInMainQueue", "0", QueueActivity.this);
                        }
                        else {
                            SessionSave.saveSession("driverInMainQueue", "1", QueueActivity.this);
                        }
                        // A fresh list request with the same fields as onCreate's, so the rows and
                        // banner show the new queue state.
                        JSONObject data = new JSONObject();
                        data.put("driver_id", SessionSave.getSession("Id", QueueActivity.this));
                        data.put("model_id", SessionSave.getSession("modelidqueue", QueueActivity.this));
                        data.put("latitude", SessionSave.getSession("PLAT", QueueActivity.this));
                        data.put("longitude", SessionSave.getSession("PLNG", QueueActivity.this));
                        System.out.println("queuelistinputjoin*** " + data.toString());

                        new QueueApi("type=kiosk_locations",data);

                    } else {
                        Toast.makeText(QueueActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                    // Dismissed after either status, but not when parsing throws or the request
                    // fails, in which case the dialog stays up.
                    queueDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * The banner is hidden when driverqueuestatus is unset, empty or "0"; any other value shows it
     * with the stored driverposition.
     */
    private void toggleQueueVisibility() {
        if (TextUtils.isEmpty(SessionSave.getSession("driverqueuestatus", QueueActivity.this)) || SessionSave.getSession("driverqueuestatus", QueueActivity.this).equals("0")) {
            framequeue.setVisibility(View.GONE);

        } else {


            framequeue.setVisibility(View.VISIBLE);
            notification_txt.setText(SessionSave.getSession("driverposition", QueueActivity.this));
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with LocationUpdate on every resume.
        LocationUpdate.registerListners(this);
        // The lambda reads trip_id, Name and Id from the session at click time, so values saved
        // after resume are the ones sent to the contact-admin helper.
        fabContactAdmin.setOnClickListener(v -> ContactAdminUtils.INSTANCE.openWhatsApp(
                QueueActivity.this,
                SessionSave.getSession("trip_id", QueueActivity.this),
                SessionSave.getSession("Name", QueueActivity.this),
                SessionSave.getSession("Id", QueueActivity.this),
                "Manage Queue"
        ));
    }

    /**
     * Adds the connection handlers to mSocket1, connects it, and emits driverCountperModel and
     * driverListperModel with one payload. supervisor_id carries the session's kiosk_id, and
     * model_id is the one stored from the join reply.
     */
    public void connect_socket() {

        mSocket1.on("connect", onConnect);
        mSocket1.on("disconnect", onDisconnect);
        mSocket1.on("connect_error", onConnectError);
        mSocket1.on("connect_timeout", onConnectError);

        mSocket1.connect();
        try {
            JSONObject data = new JSONObject();
            data.put("supervisor_id", SessionSave.getSession("kiosk_id",this));
            data.put("model_id", SessionSave.getSession("model_id",this));

            System.out.println("emit_data"+data);

            mSocket1.emit("driverCountperModel",data);
            mSocket1.emit("driverListperModel",data);




        }
        catch (JSONException e){
            e.printStackTrace();
            System.out.println("Name"+e.toString());
            Log.e("Error",e.toString());
            System.out.println("Connected Connected");

        }


    }
    /**
     * Each handler below posts its work to the UI thread, since the socket calls them off the main
     * thread.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("socketconnected");
                }
            });
        }
    };
    public Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.i("DriverListAdapter", "diconnected");
                }
            });
        }

    };

    /**
     * Registered for both connect_error and connect_timeout, so both cases log the same message.
     */
    public Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.e("DriverListAdapter", "Error connecting");
                    System.out.println("error connect error connect");
                }
            });
        }

    };

    public Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject obj;
                    // args[0] is cast to JSONObject, so any other payload type throws
                    // ClassCastException on the UI thread.
                    obj = (JSONObject) args[0];
                    System.out.println("Result_data" + obj);
                }
            });
        }
    };
    public Emitter.Listener onNewMessage1 = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject obj;
                    // Same cast as onNewMessage: the first argument must be a JSONObject.
                    obj = (JSONObject) args[0];
                    System.out.println("Result_data" + obj);
                }
            });
        }
    };


    /**
     * Location updates are stopped so locationCallback no longer writes to the session after the
     * screen is gone. Both socket fields are disconnected, and the listeners connect_socket() added
     * are removed.
     */
    @Override
    protected void onDestroy() {
        // Loading is cancelled before super.onDestroy, and the location updates are stopped last.
        cancelLoading();
        super.onDestroy();
        mSocket.disconnect();
        mSocket1.disconnect();
        mSocket1.off("connect", onConnect);
        mSocket1.off("disconnect", onDisconnect);
        mSocket1.off("connect_error", onConnectError);
        mSocket1.off("connect_timeout", onConnectError);
        stopLocationUpdates();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition animation when this screen is
        // paused.
        overridePendingTransition(0,0);
    }
}
