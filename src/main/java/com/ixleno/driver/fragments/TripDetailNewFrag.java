/*
 * Shows the fare breakdown, route, passenger and payment of one past trip, fetched by the trip id
 * passed in the fragment arguments. callDetail runs when the view is created; its response fills
 * the text views, hides rows whose amount is zero and keeps the whole response in tripDetail,
 * which the card-payment and share-receipt actions read later. Those actions start from
 * confirmation dialogs whose positive click comes back through onPositiveButtonCLick with dialog
 * id 1 or 2. A card payment's outcome is handled in onActivityResult through session flags, and a
 * success calls callDetail again. A host activity that implements TripHistoryViewInterface is told
 * when the fragment attaches and detaches, gets the receipt URL, and is asked to refresh its past
 * bookings.
 */
package com.ixleno.driver.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.ixleno.driver.PayuncardAct;
import com.ixleno.driver.R;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.SharePassengerReceiptRequest;
import com.ixleno.driver.data.apiData.SharePassengerReceiptResponse;
import com.ixleno.driver.data.apiData.TripDetailResponse;
import com.ixleno.driver.interfaces.DialogOnClickInterface;
import com.ixleno.driver.interfaces.TripHistoryViewInterface;
import com.ixleno.driver.payment.PaymentSuccessActivityKt;
import com.ixleno.driver.payment.TelrMobileRequestBuilderKt;
import com.ixleno.driver.scanner.ScannerActivity;
import com.ixleno.driver.scanner.ScannerActivityKt;
import com.ixleno.driver.scanner.ScannerUtils;
import com.ixleno.driver.scanner.ScannerUtilsKt;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.util.ContactAdminUtils;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;
import com.telr.mobile.sdk.activity.WebviewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for every dialog it opens through ScannerUtils, so each dialog's integer
 * id decides what its positive button does.
 */
public class TripDetailNewFrag extends Fragment implements DialogOnClickInterface {
    DecimalFormat df = new DecimalFormat("####0.00");
    private TextView vWait, distance;
    private TextView tax, tax_label, toll_label, tvTollName, cash, wallet;
    private TextView total, details_trip_id, payment_type_c, dfare, vdfare, fares,sub;
    private TextView min_fare, min_fare_per, min_total_fare, basefretext;
    private ImageView pickup_pin, drop_pin;
    private FrameLayout pickup_pinlay;
    private ImageView drop_close;
    private LinearLayout help_lay, pickupp, dropppp, drop_fav;
    private ImageView pick_fav;
    private String P_Address,fav_place_type;
    private LinearLayout lay_pick_fav;
    private ImageView trip_map_view;
    private LinearLayout night_lay, evening_lay;
    private LinearLayout promo_lay, cancel_lay;
    private LinearLayout distance_lay;
    private LinearLayout miniutes_lay;
    private LinearLayout payment_lay;
    private ImageView driverImg, driverRat;
    private LinearLayout tripdetails;
    private TripHistoryViewInterface tripHistoryViewInterface;
    private LinearLayout loading;
    /**
     * Null until callDetail gets a response with status 1, and replaced on each later reload;
     * moveToScannerActivity checks it for null, while moveToNewCardPage and callShareReceiptApi
     * read it directly.
     */
    private TripDetailResponse tripDetail;
    private FloatingActionButton ivShareReceipt;
    private ImageButton ivInfoMenu;
    private ViewGroup infoLayout;
    private TextView distance_fare_txt;
    private TextView wcost;
    private FloatingActionButton fabContactAdmin;
    private View additional_info_separator;
    private LinearLayout layout_additional_info;
    private View fare_separator;

    private TextView t_pickup_value, user, t_dropoff_text_value, waiting, cancel_fare;
    /**
     * Holds only the latest dialog opened here, so closeAlertDialog can dismiss it before another
     * one replaces it.
     */
    private Dialog alertDialog;
    private ConstraintLayout toll_lay;
    private TextView evefare, night_fare, promo, pay_type, currentlocTxt, droplocEdt;
    private RelativeLayout searchlay;

    /**
     * Wraps the tripdetails_scroll view; it is expanded when the details panel is tapped, and that
     * tap listener is only set once a trip has loaded.
     */
    private BottomSheetBehavior<View> sheetBehavior;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.include_details, container, false);

        loading = rootView.findViewById(R.id.loading);

        // Runs on the inflated tree before any view lookups, so colors are applied to the whole
        // layout at once.
        Colorchange.ChangeColor((ViewGroup) rootView, getActivity());
        System.out.println("oncreeate_--------------1");
        // Records this screen as the current one in shared CommonData.
        CommonData.current_act = "TripDetailNewFrag";

        final ImageView giff = rootView.findViewById(R.id.giff);
        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(giff);
        // Plays the loading animation inside the loader layout, which stays visible until a detail
        // response or failure arrives.
        Glide.with(getActivity()).load(R.raw.loading_anim).into(imageViewTarget);

        distance_lay = rootView.findViewById(R.id.distance_lay);
        miniutes_lay = rootView.findViewById(R.id.miniutes_lay);
        t_pickup_value = rootView.findViewById(R.id.t_pickup_value);
        distance_fare_txt = rootView.findViewById(R.id.distance_fare_txt);

        driverImg = rootView.findViewById(R.id.driverImg);

        trip_map_view = rootView.findViewById(R.id.trip_map_view);

        night_lay = rootView.findViewById(R.id.night_lay);
        evening_lay = rootView.findViewById(R.id.evening_lay);
        promo_lay = rootView.findViewById(R.id.promo_lay);
        toll_lay = rootView.findViewById(R.id.toll_lay);

        driverRat = rootView.findViewById(R.id.rating);

        tripdetails = rootView.findViewById(R.id.tripdetails);

        help_lay = rootView.findViewById(R.id.help_lay);

        user = rootView.findViewById(R.id.user);

        t_dropoff_text_value = rootView.findViewById(R.id.t_dropoff_text_value);
        details_trip_id = rootView.findViewById(R.id.details_trip_id);


        distance = rootView.findViewById(R.id.dist);

        dfare = rootView.findViewById(R.id.dfare);

        vdfare = rootView.findViewById(R.id.vehicle_detail_fare);
        waiting = rootView.findViewById(R.id.wait);

        wcost = rootView.findViewById(R.id.wcost);
        vWait = rootView.findViewById(R.id.vwcost);
        sub = rootView.findViewById(R.id.sTotal);


        tax = rootView.findViewById(R.id.tax);

        tax_label = rootView.findViewById(R.id.tax_label);
        tvTollName = rootView.findViewById(R.id.tvTollName);

        toll_label = rootView.findViewById(R.id.toll);



        promo = rootView.findViewById(R.id.promo);
        cancel_lay = rootView.findViewById(R.id.cancel_lay);
        cancel_fare = rootView.findViewById(R.id.cancel_fare);

        total = rootView.findViewById(R.id.total);
        wallet = rootView.findViewById(R.id.wallet);
        cash = rootView.findViewById(R.id.cash);
        fares = rootView.findViewById(R.id.fares);

        min_fare = rootView.findViewById(R.id.min_fare);
        min_fare_per = rootView.findViewById(R.id.min_fare_per);
        min_total_fare = rootView.findViewById(R.id.min_total_fare);
        pay_type = rootView.findViewById(R.id.pay_type);
        basefretext = rootView.findViewById(R.id.basefretext);
        // Must be read before callDetail below, because the request takes its trip id from this
        // field; if the key is absent the field becomes null rather than keeping its default.
        trip_id = getArguments().getString("trip_id");


        fare_separator = rootView.findViewById(R.id.fare_separator);
        payment_lay = rootView.findViewById(R.id.payment_lay);
        layout_additional_info = rootView.findViewById(R.id.layout_additional_info);
        additional_info_separator = rootView.findViewById(R.id.additional_info_separator);
        sheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.tripdetails_scroll));

        payment_type_c = rootView.findViewById(R.id.payment_type_c);
        fabContactAdmin = rootView.findViewById(R.id.fabContactAdmin);
        ivShareReceipt = rootView.findViewById(R.id.ivShareReceipt);
        ivInfoMenu = rootView.findViewById(R.id.ivInfoMenu);
        infoLayout = rootView.findViewById(R.id.infoLayout);

        // The request is asynchronous, so dropVisible below has already run when the response
        // arrives; that is why the response can find night_fare and evefare already set for
        // non-Arabic sessions.
        callDetail();
        dropVisible(rootView);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is remembered; with any other host the
        // visibility, receipt URL and refresh calls are skipped because the field stays null.
        if (context instanceof TripHistoryViewInterface) {
            tripHistoryViewInterface = (TripHistoryViewInterface) context;
            tripHistoryViewInterface.toggleVisibility(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (tripHistoryViewInterface != null) {
            // Reverses the toggle from onAttach and drops the host, so callbacks that finish after
            // detach skip their host updates.
            tripHistoryViewInterface.toggleVisibility(false);
            tripHistoryViewInterface = null;
        }
    }

    /**
     * Does its lookups only when the session language is not "ar"; for Arabic, night_fare and
     * evefare stay null and the response handler leaves those two amounts unset.
     */
    public void dropVisible(View rootView) {
        if (!(SessionSave.getSession("Lang", getActivity()).trim().equals("ar"))) {
            pickup_pinlay = rootView.findViewById(R.id.pickup_pinlay);
            drop_pin = rootView.findViewById(R.id.drop_pin);
            pickupp = rootView.findViewById(R.id.pickupp);
            pickup_pin = rootView.findViewById(R.id.pickup_pin);
            currentlocTxt = rootView.findViewById(R.id.currentlocTxt);
            lay_pick_fav = rootView.findViewById(R.id.lay_pick_fav);
            pick_fav = rootView.findViewById(R.id.pick_fav);
            dropppp = rootView.findViewById(R.id.dropppp);
            // Finds the same view as t_dropoff_text_value.
            droplocEdt = rootView.findViewById(R.id.t_dropoff_text_value);
            drop_fav = rootView.findViewById(R.id.drop_fav);
            drop_close = rootView.findViewById(R.id.drop_close);
            evefare = rootView.findViewById(R.id.evefare);
            night_fare = rootView.findViewById(R.id.night_fare);
            // Shows the drop row and pickup pin container, hides the bare pickup pin and gives the
            // pickup row its search background.
            dropppp.setVisibility(View.VISIBLE);
            pickup_pinlay.setVisibility(View.VISIBLE);
            pickup_pin.setVisibility(View.GONE);
            pickupp.setBackgroundResource(R.drawable.search_pickup);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Any failure while setting the keyboard mode is only logged, so the listeners below are
        // still set.
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Listeners are set again on every resume, each one replacing the last; the WhatsApp
        // contact gets the trip id, the driver's Name and Id from the session and the screen label
        // "Trip Details".
        fabContactAdmin.setOnClickListener((View v) ->
                ContactAdminUtils.INSTANCE.openWhatsApp(requireContext(), trip_id, SessionSave.getSession("Name", requireContext()), SessionSave.getSession("Id", requireContext()), "Trip Details"));


        ivInfoMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNewCardPaymentAlert();
                    }
                }
        );
        ivShareReceipt.setOnClickListener((View v) -> {
            showShareReceiptAlert();
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showNewCardPaymentAlert() {
        closeAlertDialog();
        // Dialog id 1, so a positive click goes to moveToNewCardPage.
        alertDialog = ScannerUtils.INSTANCE.alertDialog(requireContext(), this, getString(R.string.cash_trip_completion_alert_message), getString(R.string.yes), getString(R.string.no_thanks), false, 1, "");

    }

    private void showShareReceiptAlert() {
        closeAlertDialog();
        // Dialog id 2, so a positive click goes to callShareReceiptApi.
        alertDialog = ScannerUtils.INSTANCE.alertDialog(requireContext(), this, getString(R.string.share_receipt_with_passenger), getString(R.string.yes), getString(R.string.no_thanks), false, 2, "");
    }

    /**
     * Opens the scanner's passenger details page for this trip, with REQUEST_PASSENGER_DETAILS. It
     * does nothing until the trip details have loaded.
     */
    private void moveToScannerActivity(boolean shouldVerified, boolean arg_validate_email) {
        if (tripDetail != null) {
            Intent mIntent = new Intent(requireActivity(), ScannerActivity.class);
            Bundle extras = new Bundle();
            // Uses the trip id from the loaded response, not the argument field, so the page opens
            // for the trip the server returned.
            extras.putString("trip_id", tripDetail.detail.trip_id);
            extras.putInt("arg_page_type", ScannerActivityKt.PAGE_TYPE_PASSENGER_DETAILS);
            extras.putBoolean("arg_validate_email", arg_validate_email);
            mIntent.putExtras(extras);
            requireActivity().startActivityForResult(mIntent, ScannerActivityKt.REQUEST_PASSENGER_DETAILS);
        }
    }

    /**
     * Fetches the trip and fills the screen; it runs on create and again after a successful card
     * payment, and each run overwrites the texts, rows and listeners set by the one before.
     */
    private void callDetail() {
        ServiceGenerator sg = new ServiceGenerator(getActivity());
        CoreClient apiService = sg.createService(CoreClient.class);
        ApiRequestData.getTripDetailRequest getTripDetailRequest = new ApiRequestData.getTripDetailRequest();
        getTripDetailRequest.setTrip_id(trip_id);

        // The language from the session goes with the request, so labels such as
        // payment_type_label come back in that language.
        Call<TripDetailResponse> call = apiService.callData("", getTripDetailRequest, SessionSave.getSession("Lang", getActivity()), ServiceGenerator.DYNAMIC_AUTH_KEY);

        call.enqueue(new Callback<TripDetailResponse>() {
            @Override
            public void onResponse(Call<TripDetailResponse> call, Response<TripDetailResponse> response) {
                // The loader is hidden before the view check, even when the view is gone.
                hideLoader();
                // A null view means the view was destroyed before the reply came, so nothing is
                // updated and tripDetail keeps its old value.
                if (getView() != null) {
                    TripDetailResponse tripDetailResponse = response.body();
                    // A null body comes from an unsuccessful HTTP status or an unreadable reply
                    // and is reported as a connection problem; a body with another status shows
                    // the server's message instead.
                    if (tripDetailResponse != null) {
                        if (tripDetailResponse.status == 1) {
                            TripDetailResponse.Detail data = tripDetailResponse.detail;
                            // Stored before the views are filled, so the payment and receipt
                            // actions use this response even if a later step throws.
                            tripDetail = tripDetailResponse;
                            checkAndChangeVisibility(data);
                            tripdetails.setOnClickListener(v -> {
                                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                    }
                            );
                            details_trip_id.setText(NC.getString(R.string.trip_id) + ": " + data.trip_id);
                            user.setText(data.passenger_name);
                            // The header amount shows amt as received, while the total row further
                            // down shows the same value after round.
                            fares.setText(SessionSave.getSession("site_currency", getActivity()) + "" + data.amt);
                            Glide.with(getActivity()).load(data.map_image).into(trip_map_view);
                            System.out.println("Driver_image " + data.driver_image);
                            // The passenger photo goes into driverImg, cropped to a circle, with
                            // light gray shown until it loads.
                            Glide.with(getActivity()).load(data.passenger_image).apply(RequestOptions.circleCropTransform()).placeholder(new ColorDrawable(Color.LTGRAY)).into(driverImg);

                            t_dropoff_text_value.setText(data.drop_location);
                            t_pickup_value.setText(data.current_location);
                            distance.setText(data.distance);
                            basefretext.setText(data.base_fare);
                            // Only the exact string "0" hides the row; any other text, even
                            // "0.00", shows it with the rounded amount, and that text must parse
                            // as a number.
                            if (!data.past_trips_cancellation_fare.equals("0")) {
                                cancel_lay.setVisibility(View.VISIBLE);
                                cancel_fare.setText(SessionSave.getSession("site_currency", getActivity()) + "" + round(Double.parseDouble(data.past_trips_cancellation_fare), 2));
                            } else {
                                cancel_lay.setVisibility(View.GONE);
                            }
                            dfare.setText(SessionSave.getSession("site_currency", getActivity()) +"" +  data.distance_fare_metric);
                            // Each rounded amount goes through round, which drops trailing zeros:
                            // a distance_fare of "7.50" shows as the currency followed by 7.5.
                            vdfare.setText(SessionSave.getSession("site_currency", getActivity())  + "" +  round(Double.parseDouble(data.distance_fare), 2));
                            min_fare.setText(data.trip_minutes + " " + NC.getString(R.string.mins));
                            min_fare_per.setText(SessionSave.getSession("site_currency", getActivity())+"" +   data.fare_per_minute);
                            min_total_fare.setText(SessionSave.getSession("site_currency", getActivity()) + "" + round(Double.parseDouble(data.minutes_fare), 2));
                            waiting.setText(String.valueOf(data.waiting_time));
                            payment_type_c.setText(data.payment_type_label);
                            // The label is matched case-insensitively, after trimming, against the
                            // localized cash and wallet strings; both get the cash color and any
                            // other label gets the card color.
                            if (data.payment_type_label.trim().equalsIgnoreCase(NC.getString(R.string.cash).trim())) {
                                payment_type_c.setTextColor(CL.getResources().getColor(R.color.pastbookingcashtext));
                            } else if (data.payment_type_label.trim().equalsIgnoreCase(NC.getString(R.string.wallet).trim())) {
                                payment_type_c.setTextColor(CL.getResources().getColor(R.color.pastbookingcashtext));
                            } else {
                                payment_type_c.setTextColor(CL.getResources().getColor(R.color.pastbookingcard));
                            }
                            // Shows the hourly waiting rate, as the currency, the rate, "/" and
                            // the localized hour word.
                            wcost.setText(SessionSave.getSession("site_currency", getActivity()) +"" +   data.waiting_fare_hour + "/" + NC.getString(R.string.hour));
                            vWait.setText(SessionSave.getSession("site_currency", getActivity())+ "" +    round(Double.parseDouble(data.waiting_fare), 2));

                            sub.setText(SessionSave.getSession("site_currency", getActivity())  + "" +  round(Double.parseDouble(data.subtotal), 2));
                            // A null or empty list hides both the container and its separator;
                            // otherwise the rows are rebuilt from the list.
                            if (data.additional_information != null && !data.additional_information.isEmpty()) {
                                layout_additional_info.setVisibility(View.VISIBLE);
                                additional_info_separator.setVisibility(View.VISIBLE);
                                showAdditionalInformation(data.additional_information);
                            } else {
                                layout_additional_info.setVisibility(View.GONE);
                                additional_info_separator.setVisibility(View.GONE);

                            }
                            // For payment type 9 with an image URL, tapping either payment label
                            // opens that image; for other types no listener is set here.
                            if (data.payment_type == 9 && !TextUtils.isEmpty(data.payment_id_image)) {
                                payment_type_c.setOnClickListener(v -> openImage(data.payment_id_image));
                                pay_type.setOnClickListener(v -> openImage(data.payment_id_image));
                            }
                            // As with the cancellation fare, only the exact string "0" hides the
                            // toll row; the amount is printed as a double, so "5" shows as 5.0.
                            if (!data.toll_fare.equals("0")) {
                                toll_lay.setVisibility(View.VISIBLE);
                                toll_label.setText(SessionSave.getSession("site_currency", getActivity()) + "" + Double.parseDouble(data.toll_fare));
                                if (data.toll_details != null) {
                                    StringBuilder names = new StringBuilder();
                                    for (TripDetailResponse.Detail.Toll toll : data.toll_details) {
                                        // A separator goes before every name except the first, so
                                        // tolls A and B become "A," and "B" on two lines.
                                        if (!TextUtils.isEmpty(names)) names.append(",").append("\n");
                                        names.append(toll.toll_name);
                                    }
                                    tvTollName.setText(names.toString());
                                }
                            } else {
                                toll_lay.setVisibility(View.GONE);
                            }
                            tax.setText(SessionSave.getSession("site_currency", getActivity()) + "" +round(Double.parseDouble(data.tax_fare), 2));

                            // With tax_percentage "5" the label reads the Tax string followed by
                            // "( 5%)".
                            tax_label.setText(getString(R.string.Tax) + "( " + data.tax_percentage + "%)");
                            promo.setText(data.promocode_fare);
                            total.setText(SessionSave.getSession("site_currency", getActivity()) + "" +  round(Double.parseDouble(data.amt), 2));
                            wallet.setText(SessionSave.getSession("site_currency", getActivity())+"" +  round(Double.parseDouble(data.used_wallet_amount), 2));
                            cash.setText(SessionSave.getSession("site_currency", getActivity())+"" +round( Double.parseDouble(data.actual_paid_amount), 2));
                            pay_type.setText(data.payment_type_label);
                            // With metric "KM" the label becomes the distance fare string followed
                            // by "(1/KM)".
                            distance_fare_txt.setText(NC.getString(R.string.dist_fare) + "(1/" + data.metric + ")");
                            // night_fare is null for Arabic sessions because dropVisible skips its
                            // lookups.
                            if (night_fare != null) {
                                night_fare.setText(SessionSave.getSession("site_currency", getActivity()) + "" +  round(Double.parseDouble(data.nightfare), 2));
                                evefare.setText(SessionSave.getSession("site_currency", getActivity()) + "" +   round(Double.parseDouble(data.eveningfare), 2));
                            }
                            // These rows are only ever hidden here, never shown, so a positive
                            // amount leaves them as the layout has them.
                            if (Double.parseDouble(data.nightfare) <= 0) {
                                night_lay.setVisibility(View.GONE);
                            }
                            if (Double.parseDouble(data.eveningfare) <= 0) {
                                evening_lay.setVisibility(View.GONE);
                            }

                            // The separator stays only when at least one of the night or evening
                            // fares is above zero.
                            if (Double.parseDouble(tripDetailResponse.detail.nightfare) <= 0 && Double.parseDouble(tripDetailResponse.detail.eveningfare) <= 0) {
                                fare_separator.setVisibility(View.GONE);
                            } else {
                                fare_separator.setVisibility(View.VISIBLE);
                            }

                            // Only the exact string "0" hides the promo row.
                            if (data.promocode_fare.equals("0")) {
                                promo_lay.setVisibility(View.GONE);
                            }

                            // Type 1 gets the cash icon, type 5 gets it too but hides both the
                            // payment label and the cash amount, and any other type gets the card
                            // icon.
                            if (data.payment_type == 1) {
                                pay_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash, 0, 0, 0);
                            } else if (data.payment_type == 5) {
                                pay_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash, 0, 0, 0);
                                pay_type.setVisibility(View.GONE);
                                cash.setVisibility(View.GONE);
                            } else {
                                pay_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.credit_card, 0, 0, 0);
                            }
                            // Only type 1 trips show the info menu, which opens the card-payment
                            // prompt from onResume.
                            if (data.payment_type == 1) {
                                infoLayout.setVisibility(View.VISIBLE);
                                ivInfoMenu.setVisibility(View.VISIBLE);
                            } else {
                                infoLayout.setVisibility(View.GONE);
                                ivInfoMenu.setVisibility(View.GONE);
                            }
                            // The rating must be a whole number; 0 shows star6, 1 to 5 show star1
                            // to star5, and any other value leaves the image unchanged.
                            int rate = Integer.parseInt(data.rating);
                            if (rate == 0) {
                                driverRat.setImageResource(R.drawable.star6);
                            } else if (rate == 1) {
                                driverRat.setImageResource(R.drawable.star1);
                            } else if (rate == 2) {
                                driverRat.setImageResource(R.drawable.star2);
                            } else if (rate == 3) {
                                driverRat.setImageResource(R.drawable.star3);
                            } else if (rate == 4) {
                                driverRat.setImageResource(R.drawable.star4);
                            } else if (rate == 5) {
                                driverRat.setImageResource(R.drawable.star5);
                            }

                            // Passes the receipt URL to the host, if one is attached.
                            if (tripHistoryViewInterface != null)
                                tripHistoryViewInterface.updateReceiptUrl(data.receiptUrl);
                        } else {
                            Toast.makeText(getActivity(), tripDetailResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TripDetailResponse> call, Throwable t) {
                t.printStackTrace();
                // The toast needs an attached activity, but the loader is hidden either way.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), NC.getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                hideLoader();
            }
        });
    }

    /**
     * Holds a single space until onCreateView reads the argument; both the detail request and the
     * WhatsApp contact use it.
     */
    private String trip_id = " ";

    private Double pickuplat = 0.0;
    private Double pickuplng = 0.0;
    private Double droplat = 0.0;

    /**
     * Fills layout_additional_info anew, one row per entry. The key takes weight 1, which pushes
     * the value to the end edge. Each row has 30 pixel margins above and below.
     */
    private void showAdditionalInformation(ArrayList<TripDetailResponse.Detail.Information> information) {
        layout_additional_info.removeAllViews();
        for (int i = 0; i < information.size(); i++) {
            LinearLayout parent = new LinearLayout(getActivity());
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            parentParams.setMargins(0, 30, 0, 30);
            parent.setOrientation(LinearLayout.HORIZONTAL);
            parent.setLayoutParams(parentParams);

            TextView key = new TextView(getActivity());
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            key.setText(information.get(i).key);
            key.setTextColor(getResources().getColor(R.color.black));
            key.setTextSize(14);
            keyParams.weight = 1.0f;
            key.setLayoutParams(keyParams);
            parent.addView(key);

            TextView value = new TextView(getActivity());
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            value.setText(information.get(i).value);
            value.setTextSize(14);
            value.setTextColor(getResources().getColor(R.color.black));
            valueParams.gravity = Gravity.END;
            value.setLayoutParams(valueParams);
            parent.addView(value);

            layout_additional_info.addView(parent);
            FontHelper.applyFont(requireContext(), layout_additional_info);
        }
    }

    private void checkAndChangeVisibility(TripDetailResponse.Detail data) {

        // Sharing the receipt is offered only for street pickups or supervisor kiosk trips.
        if (data.street_pickup_trip == 1 || data.supervisor_kiosk_trip == 1) {
            ivShareReceipt.setVisibility(View.VISIBLE);
        } else {
            ivShareReceipt.setVisibility(View.GONE);
        }
    }

    private void showLoader() {
        loading.setVisibility(View.VISIBLE);
    }


    private void hideLoader() {
        loading.setVisibility(View.GONE);
    }

    private void closeAlertDialog() {
        // Dismisses only a dialog that is still showing; the reference is kept either way and
        // replaced by the next dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Starts a card payment for the loaded trip, storing the fare values and the whole response as
     * JSON in the session before it opens a payment screen; the branch depends on
     * street_pickup_trip.
     */
    private void moveToNewCardPage() {
        // Clears the previous payment's result, so onActivityResult reads only this payment's.
        SessionSave.saveSession("update_new_card_payment_ui", 0, requireActivity());
        SessionSave.saveSession("update_new_card_payment_info", "", requireActivity());
        String message = new Gson().toJson(tripDetail);
        if (tripDetail.detail.street_pickup_trip == 1) {
            // For street pickups the waiting, distance and location values are zeroed, f_total
            // takes toll_fare and f_fare takes actual_paid_amount, and the Telr web view always
            // opens.
            SessionSave.saveSession("waitingHr", "0.00", requireActivity());
            SessionSave.saveSession("DISTANCE_FARE", "0.0", requireActivity());
            SessionSave.getSession("wLocation", requireActivity());

            SessionSave.saveSession("wLocation", "0.00", requireActivity());
            SessionSave.saveSession("complete_trip_msg", message, requireActivity());
            SessionSave.saveSession("f_total", tripDetail.detail.toll_fare, requireActivity());
            SessionSave.saveSession("f_tips", "", requireActivity());
            SessionSave.saveSession("f_fare", tripDetail.detail.actual_paid_amount, requireActivity());

            Intent anotherIntent = new Intent(requireActivity(), WebviewActivity.class);
            // The amount charged is actual_paid_amount; the success and failure screens are named
            // as class-name strings for the web view to open afterwards.
            anotherIntent.putExtra("com.telr.mobile.sdk.MESSAGE", TelrMobileRequestBuilderKt.getMobileRequestStreet(requireContext(), tripDetail.detail.actual_paid_amount, tripDetail.detail.trip_id));
            anotherIntent.putExtra("successClass", "com.ixleno.driver.StreetPickupSuccessTransationActivity");
            anotherIntent.putExtra("failedClass", "com.ixleno.driver.FailedTransationActivity");
            anotherIntent.putExtra("securityEnabled", false);
            // REQUEST_NEW_CARD_PAYMENT is the request code checked in onActivityResult.
            requireActivity().startActivityForResult(anotherIntent, PaymentSuccessActivityKt.REQUEST_NEW_CARD_PAYMENT);
        } else {
            SessionSave.saveSession("complete_trip_msg", message, requireActivity());
            // For other trips both f_total and f_fare take subtotal, and tips are "0.0".
            SessionSave.saveSession("f_total", tripDetail.detail.subtotal, requireActivity());
            SessionSave.saveSession("f_tips", "0.0", requireActivity());
            SessionSave.saveSession("f_fare", tripDetail.detail.subtotal, requireActivity());
            // Nothing is launched when the subtotal is zero or less, though the session values
            // above are already saved; subtotal must parse as a float.
            if (Float.parseFloat(tripDetail.detail.subtotal) > 0) {
                // Any gateway mode other than "1" uses PayuncardAct; mode "1" uses the Telr web
                // view with the passenger's name and email.
                if (!SessionSave.getSession("payment_gateway_mode", requireActivity()).equals("1")) {
                    Intent anotherIntent = new Intent(requireActivity(), PayuncardAct.class);
                    Bundle b = new Bundle();
                    b.putString("info", "Uncard");
                    b.putString("message", message);
                    // The bundle takes toll_fare as f_fare and actual_paid_amount as f_total; for
                    // any language other than "en", each value goes through
                    // FontHelper.convertfromArabic first.
                    if (SessionSave.getSession("Lang", requireActivity()).equals("en")) {
                        b.putString("f_fare", tripDetail.detail.toll_fare);
                        b.putString("f_tips", "0.0");
                        b.putString("f_total", tripDetail.detail.actual_paid_amount);
                    } else {
                        b.putString("f_fare", FontHelper.convertfromArabic(tripDetail.detail.toll_fare));
                        b.putString("f_tips", FontHelper.convertfromArabic("0.0"));
                        b.putString("f_total", FontHelper.convertfromArabic(tripDetail.detail.actual_paid_amount));
                    }
                    anotherIntent.putExtras(b);
                    requireActivity().startActivityForResult(anotherIntent, PaymentSuccessActivityKt.REQUEST_NEW_CARD_PAYMENT);
                } else {
                    Intent anotherIntent = new Intent(requireActivity(), WebviewActivity.class);
                    anotherIntent.putExtra("com.telr.mobile.sdk.MESSAGE", TelrMobileRequestBuilderKt.getMobileRequest(requireActivity(), tripDetail.detail.actual_paid_amount, tripDetail.detail.trip_id, tripDetail.detail.passenger_name, "", tripDetail.detail.passenger_email));
                    anotherIntent.putExtra("successClass", "com.ixleno.driver.SuccessTransationActivity");
                    anotherIntent.putExtra("failedClass", "com.ixleno.driver.FailedTransationActivity");
                    anotherIntent.putExtra("securityEnabled", false);
                    requireActivity().startActivityForResult(anotherIntent, PaymentSuccessActivityKt.REQUEST_NEW_CARD_PAYMENT);
                }
            }
        }

    }

    /**
     * Rounds half up by scaling to a long: round(3.14159, 2) makes factor 100, then 314.159, then
     * 314, and returns "3.14". The result is a plain double string, so 7.5 stays "7.5", not
     * "7.50", and a negative places throws IllegalArgumentException.
     */
    public static String round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) (Math.pow(10, places));
        value = value * factor;
        long tmp = Math.round(value);
        return String.valueOf((double) tmp / factor);
    }
    /**
     * Asks the server to send the receipt to the passenger; when offline nothing happens and no
     * message is shown.
     */
    private void callShareReceiptApi() {
        if (NetworkStatus.isOnline(requireContext())) {
            showLoader();
            // The request carries the loaded trip's id and the driver Id from the session.
            SharePassengerReceiptRequest requestData = new SharePassengerReceiptRequest(tripDetail.detail.trip_id, SessionSave.getSession("Id", requireActivity()));
            ServiceGenerator sg = new ServiceGenerator(requireActivity(), true);
            CoreClient apiService = sg.createService(CoreClient.class);
            Call<SharePassengerReceiptResponse> call = apiService.shareReceiptToPassenger(requestData, SessionSave.getSession("Lang", requireActivity()));
            call.enqueue(new Callback<SharePassengerReceiptResponse>() {

                @Override
                public void onResponse(Call<SharePassengerReceiptResponse> call, Response<SharePassengerReceiptResponse> response) {
                    // The loader is hidden first, so it goes away even when the activity is gone
                    // and nothing else is shown.
                    hideLoader();
                    if (getActivity() == null) return;
                    if (response.isSuccessful() && response.body() != null) {
                        SharePassengerReceiptResponse body = response.body();
                        // Status 2 shows the message as a toast and opens the passenger details
                        // page with email validation on; any other status shows the message in a
                        // dialog with id 0, whose OK button only dismisses it.
                        if (body.getStatus() == 2) {
                            ScannerUtilsKt.toast(requireActivity(), body.getMessage());
                            moveToScannerActivity(true, true);
                        } else {
                            alertDialog = ScannerUtils.INSTANCE.alertDialog(requireActivity(), TripDetailNewFrag.this, body.getMessage(), getString(R.string.ok), "", false, 0, "");
                        }
                    } else {
                        // An unsuccessful status or an empty body shows the generic server error
                        // in the same dialog form.
                        alertDialog = ScannerUtils.INSTANCE.alertDialog(requireActivity(), TripDetailNewFrag.this, getString(R.string.server_error),
                                getString(R.string.ok), "", false, 0, "");
                    }
                }

                @Override
                public void onFailure(Call<SharePassengerReceiptResponse> call, Throwable t) {
                    t.printStackTrace();
                    hideLoader();
                    if (getActivity() == null) return;
                    alertDialog = ScannerUtils.INSTANCE.alertDialog(requireActivity(), TripDetailNewFrag.this, getString(R.string.server_error),
                            getString(R.string.ok), "", false, 0, "");
                }
            });
        }
    }


    // Dialog 1 starts the card payment, dialog 2 shares the receipt
    @Override
    public void onPositiveButtonCLick(DialogInterface mAlertDialog, int dialogID) {
        // The dialog is dismissed before the action runs; any other id, such as the 0 of the
        // OK-only message dialogs, only dismisses.
        mAlertDialog.dismiss();
        if (dialogID == 1) {
            moveToNewCardPage();
        } else if (dialogID == 2) {
            callShareReceiptApi();
        }
    }

    @Override
    public void onNegativeButtonCLick(DialogInterface dialog, int dialogID) {
        // Every dialog's negative button only closes it, whatever its id.
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both payment launches in moveToNewCardPage use REQUEST_NEW_CARD_PAYMENT. The outcome is
        // read from session flags, not from resultCode.
        if (requestCode == PaymentSuccessActivityKt.REQUEST_NEW_CARD_PAYMENT) {
            // A flag of 1 means the payment went through, so the details are reloaded with the
            // loader shown and the host is asked to refresh its past bookings.
            if (SessionSave.getSession("update_new_card_payment_ui", requireContext(), 0) == 1) {
                showLoader();
                callDetail();
                if (tripHistoryViewInterface != null) tripHistoryViewInterface.shouldRefreshPastBookings(true);
            } else {
                // moveToNewCardPage clears this text before each payment, so an empty value falls
                // back to the fixed failure message shown here.
                String info = SessionSave.getSession("update_new_card_payment_info", requireContext());
                if (info.isEmpty()) {
                    info = "Payment failed! Kindly try again.";
                }
                alertDialog = ScannerUtils.INSTANCE.alertDialog(requireActivity(), this, info, getString(R.string.ok), "", false, 0, "");
            }
        }
    }

    /**
     * Opens the URL in whatever app handles it, in a new task; if no app can, or the launch fails,
     * the error is only logged.
     */
    private void openImage(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
