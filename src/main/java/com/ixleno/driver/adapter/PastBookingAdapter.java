/*
 * Binds each past trip to a pastbooking_list_item row showing its pickup time, amount with the
 * session currency, trip id, pickup and drop. The list is kept by reference, so changes the caller
 * makes to it show after a notify call. A row tap builds a TripDetailNewFrag with the trimmed trip
 * id under "trip_id" and adds it to R.id.mainFrag; that step casts the context to
 * FragmentActivity, so the adapter must be built with one.
 */
package com.ixleno.driver.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixleno.driver.R;
import com.ixleno.driver.data.apiData.UpcomingResponse;
import com.ixleno.driver.fragments.TripDetailNewFrag;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.SessionSave;

import java.util.List;

/**
 * Adapter for the past trips. A tap adds the trip's detail over the list in the host's
 * R.id.mainFrag; the host's back removes it again.
 */
public class PastBookingAdapter extends RecyclerView.Adapter<PastBookingAdapter.CustomViewHolder> {
    private final List<UpcomingResponse.PastBooking> data;
    private final Context mContext;

    public PastBookingAdapter(Context context, List<UpcomingResponse.PastBooking> data_passed) {
        this.mContext = context;
        this.data = data_passed;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout past_lay;
        TextView past_time, past_fare, past_trip_id, past_pickup, past_drop;

        public CustomViewHolder(View mainView) {
            super(mainView);
            past_lay = mainView.findViewById(R.id.past_lay);
            past_time = mainView.findViewById(R.id.past_time);
            past_fare = mainView.findViewById(R.id.past_fare);
            past_trip_id = mainView.findViewById(R.id.past_trip_id);
            past_pickup = mainView.findViewById(R.id.past_pickup);
            past_drop = mainView.findViewById(R.id.past_drop);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Font and colour are applied once per inflated view rather than per bind, since a
        // recycled view keeps them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pastbooking_list_item, parent, false);
        FontHelper.applyFont(mContext, view);
        CustomViewHolder holder = new CustomViewHolder(view);
        Colorchange.ChangeColor(holder.past_lay, mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        UpcomingResponse.PastBooking trip = data.get(position);
        holder.past_time.setText(trip.pickup_time);
        // The currency is read from the session on every bind and put directly before the amount
        // with no space, e.g. "$" and "12.50" give "$12.50".
        holder.past_fare.setText(SessionSave.getSession("site_currency", mContext) + "" + trip.amt);
        holder.past_trip_id.setText("Trip id : " + trip.passengers_log_id);
        holder.past_pickup.setText(trip.pickup_location);
        holder.past_drop.setText(trip.drop_location);
        // The detail is added over the list, not put in its place, and no back stack entry is
        // added here; each tap adds another fragment.
        holder.past_lay.setOnClickListener(view -> {
            TripDetailNewFrag detail = new TripDetailNewFrag();
            Bundle args = new Bundle();
            // Only the argument is trimmed; the row itself shows the id as received.
            args.putString("trip_id", trip.passengers_log_id.trim());
            detail.setArguments(args);
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainFrag, detail).commit();
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the held list, so it changes when the caller's list does.
        return data.size();
    }
}
