/*
 * Lists a driver's upcoming trips in a RecyclerView and sends a tap on a row's track button to the
 * ongoing-trip screen. onBindViewHolder fills each row from the list and uses travel_status to
 * show either a track button or a cancel button. A track tap saves a trip id in SessionSave under
 * "trip_id" or "shedule_trip_id", sets the static CommonData.shedule_booking flag and starts
 * OngoingAct. Scheduled trips booked with bookby "2" first go through checkBooking, whose reply
 * either opens OngoingAct or shows a message through alert_view.
 */
package com.ixleno.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleno.driver.OngoingAct;
import com.ixleno.driver.R;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.UpcomingResponse;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for recyclerview
 */
public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.CustomViewHolder> {
    /**
     * The caller's list is stored by reference, not copied, and getItemCount and every bind read
     * it live, so changes to it must be followed by the adapter's notify calls.
     */
    private final List<UpcomingResponse.PastBooking> data;
    private final Context mContext;
    /**
     * Holds the dialog that alert_view showed last, so the next alert can dismiss it before
     * opening.
     */
    public Dialog alertDialog;
    /**
     * Holds the id of the most recent scheduled trip sent to the server for checking.
     */
    String trip_id = "";

    public UpcomingAdapter(Context context, List<UpcomingResponse.PastBooking> data_passed) {
        this.mContext = context;
        this.data = data_passed;
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their
     * contents.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView map_image, driver_image;
        TextView trip_time, trip_driver_name, trip_track, trip_cancel;
        LinearLayout book_lay;

        public CustomViewHolder(View mainView) {
            super(mainView);

            map_image = mainView.findViewById(R.id.map_image);
            driver_image = mainView.findViewById(R.id.driver_image);
            trip_time = mainView.findViewById(R.id.trip_time);
            trip_driver_name = mainView.findViewById(R.id.trip_driver_name);
            trip_track = mainView.findViewById(R.id.trip_track);
            trip_cancel = mainView.findViewById(R.id.trip_cancel);
            book_lay = mainView.findViewById(R.id.book_lay);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.upcoming_list_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // An image is loaded only when its URL is not blank; a blank URL clears the view, so a
        // recycled row shows no image of the row it held before.
        if (!data.get(position).map_image.trim().equals("")) {
            Picasso.get().load(data.get(position).map_image).into(holder.map_image);
        } else {
            Picasso.get().cancelRequest(holder.map_image);
            holder.map_image.setImageDrawable(null);
        }
        if (!data.get(position).profile_image.trim().equals("")) {
            Picasso.get().load(data.get(position).profile_image).into(holder.driver_image);
        } else {
            Picasso.get().cancelRequest(holder.driver_image);
            holder.driver_image.setImageDrawable(null);
        }

        Colorchange.ChangeColor(holder.book_lay, mContext);

        holder.trip_time.setText(data.get(position).pickup_time);
        // The trip id is shown with a fixed English prefix, e.g. "Trip id : 123".
        holder.trip_driver_name.setText("Trip id : " + data.get(position).passengers_log_id);


        // When travel_status is null, both buttons are hidden, as in a new row.
        if (data.get(position).travel_status != null) {
            // Any trimmed status other than "0" shows the track button; for example "9" or "2"
            // shows track, while " 0 " shows cancel.
            if (!data.get(position).travel_status.trim().equals("0")) {
                holder.trip_track.setVisibility(View.VISIBLE);
                holder.trip_cancel.setVisibility(View.GONE);
                // The tag stores the bound position, and the click handler reads the trip id from
                // it; the status check in the same handler reads the captured position instead.
                holder.trip_track.setTag(position);
                holder.trip_track.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status "9" marks a scheduled trip; every other non-zero status takes the
                        // plain branch, which saves the id under "trip_id".
                        if (data.get(position).travel_status.trim().equals("9")) {
                            // The shared flag is set before both scheduled branches, including the
                            // one that only starts OngoingAct after the server replies.
                            CommonData.shedule_booking=true;
                            // Only bookby "2" needs a server check first; any other value saves
                            // the id and opens OngoingAct at once.
                            if(data.get(position).bookby.trim().equals("2")){
                                // The id is kept in a field; each checkBooking copies it when
                                // created, so its reply opens the trip it was sent for.
                                trip_id=data.get((Integer) view.getTag()).passengers_log_id.trim();
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("trip_id", trip_id);
                                    // The constructor starts the request itself, so the new object
                                    // needs no reference kept. The query string is passed as the
                                    // url.
                                    new checkBooking("type=trip_schedule", jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                SessionSave.saveSession("shedule_trip_id", data.get((int) view.getTag()).passengers_log_id.trim(), mContext);
                                Intent intent = new Intent(mContext, OngoingAct.class);
                                mContext.startActivity(intent);
                            }
                        } else {
                            CommonData.shedule_booking=false;
                            // The flag is cleared here, so a flag left by an earlier scheduled tap
                            // does not carry over.
                            SessionSave.saveSession("trip_id", data.get((int) view.getTag()).passengers_log_id.trim(), mContext);
                            Intent intent = new Intent(mContext, OngoingAct.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.trip_track.setVisibility(View.GONE);
                holder.trip_cancel.setVisibility(View.VISIBLE);
                holder.trip_cancel.setTag(position);
                holder.trip_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        } else {
            holder.trip_track.setVisibility(View.GONE);
            holder.trip_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size exactly; an empty list shows no rows.
        return data.size();
    }


    /**
     * Shows a one-button alert with the given message and button label.
     */
    public void alert_view(Context context, String title, String message, String buttonText, String via) {
        // Closing the earlier dialog leaves only one alert open and keeps the field pointing at
        // the visible one.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        View popView = View.inflate(context, R.layout.alert_view, null);
        alertDialog = new Dialog(context, R.style.NewDialog);
        alertDialog.setContentView(popView);
        alertDialog.setCancelable(true);
        FontHelper.applyFont(context, alertDialog.findViewById(R.id.alert_id));
        Colorchange.ChangeColor((ViewGroup) alertDialog.findViewById(R.id.alert_id), context);

        alertDialog.show();

        TextView tv_title = alertDialog.findViewById(R.id.title_text);
        TextView tv_message = alertDialog.findViewById(R.id.message_text);
        Button btn_success = alertDialog.findViewById(R.id.button_success);
        Button btn_failure = alertDialog.findViewById(R.id.button_failure);

        // The shared alert layout has two buttons; hiding the failure button makes this a
        // single-button alert.
        btn_failure.setVisibility(View.GONE);

        tv_title.setText(title);
        tv_message.setText(message);
        // The message size is fixed at 18sp here, whatever the layout sets.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        btn_success.setText(buttonText);

        btn_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because the dialog is cancelable, it can also be closed with back or an outside
                // tap; this button only dismisses it.
                alertDialog.dismiss();

            }

        });

    }

    /**
     * Acts as the APIResult callback for one request: the constructor passes this object to
     * APIService_Retrofit_JSON, which later calls getResult. Each request keeps its own trip id,
     * so overlapping requests do not mix up trips.
     */
    private class checkBooking implements APIResult {
        /**
         * Field initializers run before the constructor body, so the outer id is copied before the
         * request starts.
         */
        private final String trip_id = UpcomingAdapter.this.trip_id;

        public checkBooking(String url, JSONObject jsonObject) {
            APIService_Retrofit_JSON mAsyncTask = new APIService_Retrofit_JSON(mContext, this, jsonObject, false);
            mAsyncTask.execute(url);

        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Status 5 opens OngoingAct directly. Status -5 opens it with
                    // should_block_from_start set and the reply's message. Any other status shows
                    // the reply's message in an alert. If "status" or "message" is missing, the
                    // JSONException is caught and only printed, and nothing is shown.
                    if (jo.getInt("status") == 5) {
                        SessionSave.saveSession("shedule_trip_id", trip_id, mContext);
                        Intent intent = new Intent(mContext, OngoingAct.class);
                        mContext.startActivity(intent);
                    } else {
                        if (jo.getInt("status") == -5) {
                            SessionSave.saveSession("shedule_trip_id", trip_id, mContext);
                            Intent intent = new Intent(mContext, OngoingAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("should_block_from_start", true);
                            bundle.putString("alert_message", jo.getString("message"));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            // Prefixing with "" turns each argument into a String before it is
                            // passed.
                            alert_view(mContext, "" + NC.getResources().getString(R.string.message), "" + jo.getString("message"), "" + NC.getResources().getString(R.string.ok), "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed request shows the network-check alert instead of opening any screen.
                alert_view(mContext, "" + NC.getResources().getString(R.string.message), "" + NC.getResources().getString(R.string.check_net_connection), "" + NC.getResources().getString(R.string.ok), "");
            }

        }
    }
}
