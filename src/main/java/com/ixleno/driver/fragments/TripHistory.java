/*
 * Shows a driver's trips under three tabs: upcoming (request type "1"), scheduled ("3") and past
 * ("2"). Each tab is fetched from the server through Retrofit using the session Id and Lang. A tab
 * click recolors the underlines and labels, clears the list, sets the static UP_COMING flag and
 * starts a request. While the view still exists, the callback closes the progress dialog and
 * either installs a fresh adapter or shows the no-data text. Only the past tab pages: the scroll
 * listener grows limit by ten when the last row shows, and the refresh callback resets those
 * counters. CommonData.mPastBooking picks the first tab.
 */
package com.ixleno.driver.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixleno.driver.R;
import com.ixleno.driver.adapter.PastBookingAdapter;
import com.ixleno.driver.adapter.UpcomingAdapter;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.UpcomingResponse;
import com.ixleno.driver.interfaces.TripListRefreshInterface;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripHistory extends Fragment implements TripListRefreshInterface {
    RecyclerView history_recyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView no_data;
    TextView txt_past_booking,txt_up_coming,schedule_booking;
    /**
     * Offset for the next past-bookings page, going 0, then 11, then 21, 31 and so on. Of the
     * request builders here, only callPastBookingDatanew sends it; callPastBookingData always asks
     * from 0.
     */
    int start=0;
    /**
     * Number of past bookings requested. It starts at 10 and grows by 10 per page, so each load
     * asks for the whole list so far.
     */
    private int limit = 10;
    /**
     * Value of limit before its last increase; it goes back to 0 whenever the past tab is reopened
     * or refreshed.
     */
    private int prevLimt;
    private PastBookingAdapter past_booking_adapter;
    private int preLast = -9;
    private List<UpcomingResponse.PastBooking> pastData = new ArrayList<>();

    /**
     * The most recent alert from alert_view, kept so that a new alert can dismiss the old one.
     */
    public Dialog alertDialog;

    private View upcoming_underline,past_underline,schedule_booking_underline;

    /**
     * Because the flag is static, every instance of this fragment shares it. It is true on the
     * upcoming and scheduled tabs, where scroll paging stays off.
     */
    private static boolean UP_COMING = true;

    /**
     * Inflates the layout and runs Initialize, which also starts the first fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trip_history_lay, container, false);

        Initialize(v);
        return v;

    }
    /**
     * Must run after inflation. It ends by simulating a tab click, so the first network request
     * starts here.
     */
    public void Initialize(View v) {

        txt_past_booking =  v.findViewById(R.id.txt_past_booking);
        txt_up_coming =  v.findViewById(R.id.txt_up_coming);
        schedule_booking = v.findViewById(R.id.schedule_booking);
        history_recyclerView = v.findViewById(R.id.history_recyclerView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        history_recyclerView.setLayoutManager(mLayoutManager);
        no_data = v.findViewById(R.id.nodataTxt);
        Colorchange.ChangeColor((ViewGroup) v,getActivity());
        upcoming_underline = v.findViewById(R.id.upcoming_underline);
        past_underline = v.findViewById(R.id.past_underline);
        schedule_booking_underline = v.findViewById(R.id.schedule_booking_underline);

        txt_up_coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tab handler sets all six underline and label colors. The chosen tab gets
                // the accent color and the other two the light line color, whatever was selected
                // before.
                CL.getResources();
                upcoming_underline.setBackgroundColor(CL.getColor(R.color.button_accept));
                CL.getResources();
                past_underline.setBackgroundColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                txt_up_coming.setTextColor(CL.getColor(R.color.button_accept));
                CL.getResources();
                txt_past_booking.setTextColor(CL.getColor(R.color.linebottom_light));

                CL.getResources();
                schedule_booking_underline.setBackgroundColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                schedule_booking.setTextColor(CL.getColor(R.color.linebottom_light));

                // Clearing the adapter first keeps the previous tab's rows from showing while the
                // new request runs.
                history_recyclerView.setAdapter(null);
                UP_COMING = true;
                // Type "1" is sent for the upcoming tab, with a fixed page of 10 from offset 0.
                callUpComingData("1",getActivity());

            }});
        schedule_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CL.getResources();
                upcoming_underline.setBackgroundColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                past_underline.setBackgroundColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                txt_up_coming.setTextColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                txt_past_booking.setTextColor(CL.getColor(R.color.linebottom_light));


                CL.getResources();
                schedule_booking_underline.setBackgroundColor(CL.getColor(R.color.button_accept));
                CL.getResources();
                schedule_booking.setTextColor(CL.getColor(R.color.button_accept));


                history_recyclerView.setAdapter(null);
                // Scheduled bookings also count as a non-paged list for the scroll listener.
                UP_COMING = true;

                // The flag is cleared after the alert, so the notice appears once until other code
                // sets it again.
                if (CommonData.shedule_bookingcheck == true){
                    alert_view(getActivity(),"","You have booking","ok","");
                    CommonData.shedule_bookingcheck = false;
                }
                // Type "3" requests scheduled bookings with the same fixed page of 10 from offset
                // 0.
                callUpComingData("3",getActivity());

            }});

        txt_past_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                CL.getResources();
                past_underline.setBackgroundColor(CL.getColor(R.color.button_accept));
                CL.getResources();
                upcoming_underline.setBackgroundColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                txt_past_booking.setTextColor(CL.getColor(R.color.button_accept));
                CL.getResources();
                txt_up_coming.setTextColor(CL.getColor(R.color.linebottom_light));

                CL.getResources();
                schedule_booking_underline.setBackgroundColor(CL.getColor(R.color.linebottom_light));
                CL.getResources();
                schedule_booking.setTextColor(CL.getColor(R.color.linebottom_light));


                // Resets paging so the past list restarts at limit 10; without this, a reopened
                // tab would ask for the larger limit left over from earlier scrolling.
                pastData.clear();
                history_recyclerView.setAdapter(null);
                past_booking_adapter = null;
                start = 0;
                limit = 10;
                prevLimt = 0;
                // Setting the flag to false turns on the scroll listener's paging.
                UP_COMING = false;
                callPastBookingData();
            }
        });

        // Scheduled is the default opening tab, and past opens when mPastBooking is set. The flag
        // is used up here, so later openings fall back to scheduled.
        if (!CommonData.mPastBooking){
            schedule_booking.callOnClick();
        }else{
            CommonData.mPastBooking = false;
            txt_past_booking.callOnClick();
        }


        history_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Paging applies only to past bookings and only when scrolling down (dy > 0).
                if (!UP_COMING)
                {
                    if (dy > 0) {
                        // The last row is on screen when the visible row count plus the first
                        // visible position reaches the item count. For example, 6 visible rows
                        // from position 4 with 10 items gives 10 >= 10.
                        int currentitem = mLayoutManager.getChildCount();
                        int totalItems = mLayoutManager.getItemCount();
                        int scrolldown = mLayoutManager.findFirstVisibleItemPosition();
                        Log.v("...", "Last Item Wow !"+currentitem+"___"+scrolldown+"___"+totalItems);
                        if (currentitem + scrolldown >= totalItems) {
                            Log.v("...", "Last Item Wow !");
                            System.out.println ( "_*____"+limit+"***"+start+"***"+totalItems );

                            // load the next page once the full current page is shown
                            if (totalItems>=10 && limit >= prevLimt&& totalItems ==limit){
                                System.out.println ( "_*____*****_"+limit+"***"+start+"***"+totalItems );
                                // The condition passes only when the last response filled the
                                // whole request. Trace: limit 10 returned 10 rows, so start
                                // becomes 11, prevLimt 10 and limit 20, and the list is fetched
                                // again with limit 20. If 15 rows then come back, 15 != 20 and no
                                // further pages load.
                                if (start==0)
                                    start=11;
                                else
                                    start =start + 10;
                                // prevLimt keeps the old limit, so limit >= prevLimt still holds
                                // after growth; a reset puts them back to 0 and 10.
                                prevLimt = limit;
                                limit =  limit + 10;

                                // Each page load installs a new adapter holding the full returned
                                // list.
                                callPastBookingData();

                            }

                        }
                    }
                }



            }
        });


    }


    @Override
    public void onStop() {
        super.onStop();
        // Closing the progress dialog on stop keeps it from outliving the visible fragment when a
        // response arrives late, because the callbacks skip closing once the view is gone.
        closeDialog();
    }

    /**
     * Shows a one-button alert. Any alert still on screen is dismissed first, so alertDialog only
     * ever holds the latest one.
     */
    public void alert_view(Context context, String title, String content,String Button1,String Button2)
    {
        if (alertDialog!=null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }
        View dialogview = View.inflate(context, R.layout.alert_view, null);
        alertDialog = new Dialog(context, R.style.NewDialog);
        alertDialog.setContentView(dialogview);
        alertDialog.setCancelable(true);
        FontHelper.applyFont(context,alertDialog.findViewById(R.id.alert_id));
        Colorchange.ChangeColor((ViewGroup) alertDialog.findViewById(R.id.alert_id),context);
        alertDialog.show();
        TextView title_text = alertDialog.findViewById(R.id.title_text);
        TextView message_text = alertDialog.findViewById(R.id.message_text);
        Button button_success = alertDialog.findViewById(R.id.button_success);
        Button button_failure = alertDialog.findViewById(R.id.button_failure);
        // Only the success button is used; its label comes from Button1, and a tap closes the
        // dialog.
        button_failure.setVisibility(View.GONE);

        title_text.setText(title);
        message_text.setText(content);
        button_success.setText(Button1);
        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Fetches one fixed page (start 0, limit 10) of the given request type and shows it through
     * UpcomingAdapter. The activity argument is used only for the failure toast.
     */
    private void callUpComingData(String type, FragmentActivity activity) {
        CoreClient core = new ServiceGenerator(getActivity()).createService(CoreClient.class);
        ApiRequestData.UpcomingRequest upcomingRequest = new ApiRequestData.UpcomingRequest();
        upcomingRequest.setId(SessionSave.getSession("Id", getActivity()));
        upcomingRequest.setDeviceType("2");
        upcomingRequest.setLimit("10");
        upcomingRequest.setStart("0");
        upcomingRequest.setRequestType(type);
        final Call<UpcomingResponse> upcomingResponseCall = core.callData("",upcomingRequest,SessionSave.getSession("Lang",getActivity()),ServiceGenerator.DYNAMIC_AUTH_KEY);
        // The progress dialog is shown after the call is built, and it is closed in the success
        // branch or the failure callback.
        showDialog();
        upcomingResponseCall.enqueue(new  Callback<UpcomingResponse>() {
            @Override
            public void onResponse(Call<UpcomingResponse> call, Response<UpcomingResponse> response) {
                // Responses that arrive after the view is gone are dropped, so destroyed views are
                // never touched; in that case the dialog is not closed here.
                if (getView()!=null)
                {   closeDialog();
                    // Retrofit gives a null body for non-success HTTP responses, which leads to
                    // the internet-error toast below.
                    UpcomingResponse upcomingResponse = response.body();
                    if (upcomingResponse != null) {
                        // Status 1 means success. A null or empty pending_booking list shows
                        // no_data; otherwise a new adapter replaces whatever was set.
                        if(upcomingResponse.status == 1) {
                            if(upcomingResponse.detail.pending_booking == null) {
                                no_data.setVisibility(View.VISIBLE);
                            }
                            else {
                                if(upcomingResponse.detail.pending_booking.size()==0){
                                    no_data.setVisibility(View.VISIBLE);
                                }
                                else {
                                    history_recyclerView.setAdapter(new UpcomingAdapter(getContext(),upcomingResponse.detail.pending_booking));
                                    no_data.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Any other status shows the message sent by the server.
                            Toast.makeText(getActivity(), upcomingResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpcomingResponse> call, Throwable t) {
                t.printStackTrace();
                closeDialog();
                Toast.makeText(activity,  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Holds only the most recently shown progress dialog, which is the one closeDialog dismisses.
     */
    private Dialog mDialog;

    /**
     * Shows a non-cancelable loading dialog with a Glide-loaded animation, but only when
     * NetworkStatus reports the device online; when offline the request still runs, just without a
     * dialog. Exceptions are swallowed, so a failure while building the dialog does not stop the
     * caller from enqueuing its request.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(getActivity())) {
                View dialogview = View.inflate(getActivity(), R.layout.progress_bar, null);
                mDialog = new Dialog(getActivity(), R.style.dialogwinddow);
                mDialog.setContentView(dialogview);
                mDialog.setCancelable(false);
                mDialog.show();

                ImageView giffImage = mDialog.findViewById(R.id.giff);
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(giffImage);
                // The animation resource skips disk caching, and Glide is tied to this fragment's
                // lifecycle.
                Glide.with(this)
                        .load(R.raw.loading_anim)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageViewTarget);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; errors from dismiss are only
     * logged.
     */
    public void closeDialog() {
        try {
            if ((mDialog != null) && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests past bookings (type "2") from offset 0 with the current limit. Each call therefore
     * returns the whole list up to limit, not just the new page, and the result replaces the
     * adapter.
     */
    private void callPastBookingData() {
        CoreClient core = new ServiceGenerator(getActivity()).createService(CoreClient.class);
        ApiRequestData.UpcomingRequest upcomingRequest = new ApiRequestData.UpcomingRequest();
        upcomingRequest.setId(SessionSave.getSession("Id", getActivity()));
        upcomingRequest.setDeviceType("2");
        upcomingRequest.setLimit(""+limit);
        upcomingRequest.setStart("0");
        upcomingRequest.setRequestType("2");
        final Call<UpcomingResponse> upcomingResponseCall = core.callData("",upcomingRequest,SessionSave.getSession("Lang",getActivity()),ServiceGenerator.DYNAMIC_AUTH_KEY);
        showDialog();
        upcomingResponseCall.enqueue(new  Callback<UpcomingResponse>() {
            @Override
            public void onResponse(Call<UpcomingResponse> call, Response<UpcomingResponse> response) {
                // As in callUpComingData, a response that arrives after the view is destroyed is
                // ignored.
                if (getView()!=null)
                {
                    closeDialog();
                    UpcomingResponse upcomingResponse = response.body();
                    if (upcomingResponse!=null)
                    {
                        // A success status with a null or empty past_booking list shows no_data;
                        // otherwise a new PastBookingAdapter takes the full returned list.
                        if(upcomingResponse.status == 1)
                        {

                            if (upcomingResponse!=null)
                            {
                                if(upcomingResponse.status == 1)
                                {
                                    System.out.println("_)_____"+(upcomingResponse.detail.past_booking == null ? 0 : upcomingResponse.detail.past_booking.size()));
                                    if(upcomingResponse.detail.past_booking == null) {
                                        no_data.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        if(upcomingResponse.detail.past_booking.size()==0){
                                            no_data.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            history_recyclerView.setAdapter(new PastBookingAdapter(getContext(), upcomingResponse.detail.past_booking));
                                            no_data.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), upcomingResponse.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getActivity(),  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A status other than 1 shows the server message, and a null body
                            // shows the internet-error text.
                            Toast.makeText(getActivity(), upcomingResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpcomingResponse> call, Throwable t) {
                t.printStackTrace();
                closeDialog();
                // The activity may be gone by the time the call fails, and in that case the toast
                // is skipped.
                if (getActivity()!=null)
                    Toast.makeText(getActivity(),  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as current while it is resumed; the mark is cleared only on destroy,
        // not on pause.
        CommonData.current_act = "TripHistory";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonData.current_act = "";
    }

    /**
     * Same flow as callPastBookingData, except it sends the start offset kept by the scroll
     * listener instead of 0.
     */
    private void callPastBookingDatanew() {
        CoreClient core = new ServiceGenerator(getActivity()).createService(CoreClient.class);
        ApiRequestData.UpcomingRequest upcomingRequest = new ApiRequestData.UpcomingRequest();
        upcomingRequest.setId(SessionSave.getSession("Id", getActivity()));
        upcomingRequest.setDeviceType("2");
        upcomingRequest.setLimit(""+limit);
        upcomingRequest.setStart(String.valueOf(start));
        upcomingRequest.setRequestType("2");
        final Call<UpcomingResponse> upcomingResponseCall = core.callData("",upcomingRequest,SessionSave.getSession("Lang",getActivity()),ServiceGenerator.DYNAMIC_AUTH_KEY);
        showDialog();
        upcomingResponseCall.enqueue(new  Callback<UpcomingResponse>() {
            @Override
            public void onResponse(Call<UpcomingResponse> call, Response<UpcomingResponse> response) {
                if (getView()!=null)
                {
                    closeDialog();
                    UpcomingResponse upcomingResponse = response.body();
                    if (upcomingResponse!=null)
                    {
                        if(upcomingResponse.status == 1)
                        {

                            if (upcomingResponse!=null)
                            {
                                if(upcomingResponse.status == 1)
                                {
                                    System.out.println("_)_____"+(upcomingResponse.detail.past_booking == null ? 0 : upcomingResponse.detail.past_booking.size()));
                                    if(upcomingResponse.detail.past_booking == null) {
                                        no_data.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        if(upcomingResponse.detail.past_booking.size()==0){
                                            no_data.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            history_recyclerView.setAdapter(new PastBookingAdapter(getContext(), upcomingResponse.detail.past_booking));
                                            no_data.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), upcomingResponse.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getActivity(),  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), upcomingResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpcomingResponse> call, Throwable t) {
                t.printStackTrace();
                closeDialog();
                if (getActivity()!=null)
                    Toast.makeText(getActivity(),  NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void shouldRefreshPastBookings(boolean reload) {
        if (!UP_COMING)
        {
            pastData.clear();
            history_recyclerView.setAdapter(null);
            past_booking_adapter = null;
            start = 0;
            limit = 10;
            prevLimt = 0;
            callPastBookingData();
        }
    }

}
