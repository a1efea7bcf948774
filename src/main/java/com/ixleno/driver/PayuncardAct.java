/*
 * Collects a card number, an expiry month and year, and a CVV for a trip, then posts them with the
 * trip's fare breakdown to the "update_new_card_payment" endpoint. Initialize reads the totals and
 * the "message" string from the intent extras, then parses that string's "detail" object into the
 * fare fields. onClick validates the input and calls callUpdateNewCardPayment; on status 1,
 * UpdateNewCardPayment clears the trip session values, sets RESULT_OK and finishes. mYear and
 * mMonth are set by either the DatePicker_CardExpiry fragment callback or the platform
 * DatePickerDialog listener, and both store a one-based month. HistoryUpdate and FareUpdate use
 * the same pattern: the constructor sends the request and getResult handles the reply.
 */
package com.ixleno.driver;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.DatePicker_CardExpiry;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.FourDigitCardFormatWatcher;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PayuncardAct extends MainActivity implements View.OnClickListener,DatePicker_CardExpiry.DialogInterface{


	private TextView HeadTitle,CancelBtn,DoneBtn,expireEdt;
	private EditText cardEdt,cvvEdt;
	/**
	 * Sent as pay_mod_id in every request body built here.
	 */
	private  final String f_paymodid = "3";
	private ImageView backup;
	private DatePicker_CardExpiry editNameDialog;

	/**
	 * Set from the extras and the parsed "detail" JSON in Initialize, and from onClick for the
	 * card values, then copied as-is into the request bodies.
	 */
	private String info,message,f_total,f_fare,f_tips,group_id,account_id,f_tripid,f_distance,f_nightfareapplicable,f_nightfare,f_passengerdiscount,f_waitingtime,f_waitingcost,f_taxamount,f_tripfare,f_eveningfare_applicable,f_eveningfare,f_minutes_traveled,f_minutes_fare,company_tax,base_fare,promodiscount_amount,fare_calculation_type,creditcard_no,creditcard_cvv,expdate,expmonth,expyear;

	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Start as today's date with a zero-based month; the picker callbacks then overwrite them with
	 * a one-based month.
	 */
	private int mYear,mMonth,mDay;
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.payuncard_lay;
	}

	@Override
	public void Initialize() {

		// With no extras, none of the views are bound and no listeners are attached, so the screen
		// does not respond to taps.
		Bundle bun = getIntent().getExtras();
		CommonData.current_act = "PayuncardAct";

		FontHelper.applyFont(this, findViewById(R.id.id_paylay));
		Colorchange.ChangeColor((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), this);

		if(bun!=null)
		{

			HeadTitle = (TextView) findViewById(R.id.signup_title);
			cardEdt = (EditText) findViewById(R.id.cardEdt);
			backup = (ImageView) findViewById(R.id.backup);
			cardEdt.addTextChangedListener(new FourDigitCardFormatWatcher());
			expireEdt = (TextView) findViewById(R.id.expireEdt);
			cvvEdt = (EditText) findViewById(R.id.cvvEdt);
			DoneBtn = (TextView) findViewById(R.id.doneBtn);

			NC.getResources();
			HeadTitle.setText("" + NC.getString(R.string.heading_payuncard));

			// Only "Account" and "Uncard" load message and the totals; "Account" also reads gid
			// and aid.
			info = bun.getString("info");

			if(info.equals("Account"))
			{
				message = bun.getString("message");
				f_total = bun.getString("f_total");
				f_fare = bun.getString("f_fare");
				f_tips = bun.getString("f_tips");
				group_id = bun.getString("gid");
				account_id = bun.getString("aid");
				Log.i("f_total",""+f_total);
				Log.i("f_fare",""+f_fare);
				Log.i("f_tips",""+f_tips);
				Log.i("group",""+group_id);
				Log.i("account",""+account_id);
			}
			else if(info.equals("Uncard"))
			{
				message = bun.getString("message");
				f_total = bun.getString("f_total");
				f_fare = bun.getString("f_fare");
				f_tips = bun.getString("f_tips");
				Log.i("f_total",""+f_total);
				Log.i("f_fare",""+f_fare);
				Log.i("f_tips",""+f_tips);
			}

			NC.getResources();
			DoneBtn.setText("" + NC.getString(R.string.done));

			// Until the user picks a date, mYear and mMonth equal the current year and month, and
			// the expiry check in onClick rejects that pair because mMonth <= month holds.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);


			backup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			setonclickListener();

			// message must hold a "detail" object. getString throws on the first missing key,
			// which leaves that field and every later one null, and JSONObject.put with a null
			// value drops the key from the request body.
			try {
				Log.i("message",""+message);
				JSONObject obj = new JSONObject(message);
				JSONObject detail=obj.getJSONObject("detail");

				f_tripid = detail.getString("trip_id");
				f_distance = detail.getString("distance");
				f_nightfareapplicable = detail.getString("nightfare_applicable");
				f_nightfare = detail.getString("nightfare");
				f_passengerdiscount = detail.getString("passenger_discount");
				f_waitingtime = detail.getString("waiting_time");
				f_waitingcost = detail.getString("waiting_cost");
				f_taxamount = detail.getString("tax_amount");
				f_tripfare = detail.getString("trip_fare");
				f_eveningfare_applicable = detail.getString("eveningfare_applicable");
				f_eveningfare = detail.getString("eveningfare");
				f_minutes_traveled = detail.getString("minutes_traveled");
				f_minutes_fare = detail.getString("minutes_fare");
				company_tax = detail.getString("company_tax");
				base_fare = detail.getString("base_fare");
				promodiscount_amount = detail.getString("promodiscount_amount");
				fare_calculation_type = detail.getString("fare_calculation_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


	}

	/**
	 * Both views share this activity as their listener, and onClick tells them apart by reference.
	 */
	private void setonclickListener() {
		DoneBtn.setOnClickListener(this);
		expireEdt.setOnClickListener(this);
	}

	/**
	 * The constructor sends the request right away, so creating an instance is the call. It drops
	 * one trailing '|' from the recorded waypoints: "a|b|" becomes "a|b", while "" and "a|b" pass
	 * through unchanged.
	 */
	private class HistoryUpdate implements APIResult
	{

		public HistoryUpdate(String url)
		{
			try
			{
				String  recordedWaypoints = MainActivity.mMyStatus.getOnwaypoints();
				String waypoint = recordedWaypoints;

				if(recordedWaypoints.length()>0)
				{
					char last = recordedWaypoints.charAt(recordedWaypoints.length() - 1);

					if(last == '|')
					{
						waypoint = recordedWaypoints.substring(0,recordedWaypoints.length()-1);
					}

				}


				JSONObject jsonObj = new JSONObject();
				jsonObj.put("driver_id", SessionSave.getSession("Id", PayuncardAct.this));
				jsonObj.put("trip_id", SessionSave.getSession("trip_id", PayuncardAct.this));
				jsonObj.put("locations", waypoint);
				jsonObj.put("status", "A");
				new APIService_Retrofit_JSON(PayuncardAct.this,HistoryUpdate.this, jsonObj,false).execute(url);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * On success the shared status is reset to "F"/"flagger", and the passenger, drop and
		 * coordinate fields are cleared. Otherwise the raw result string is shown as a toast.
		 */
		@Override
		public void getResult(boolean isSuccess, String result)
		{

			try
			{
				if(isSuccess)
				{
					MainActivity.mMyStatus.setOnwaypoints("");
					MainActivity.mMyStatus.settripId("");
					SessionSave.saveSession("trip_id", "", PayuncardAct.this);
					MainActivity.mMyStatus.setOnwaypoints("");
					MainActivity.mMyStatus.setStatus("F");
					SessionSave.saveSession("status", "F", PayuncardAct.this);
					MainActivity.mMyStatus.setOnstatus("flagger");
					MainActivity.mMyStatus.setOnPassengerImage("");
					MainActivity.mMyStatus.setOnpassengerName("");
					SessionSave.saveSession("p_name", "", PayuncardAct.this);
					MainActivity.mMyStatus.setOndropLocation("");
					MainActivity.mMyStatus.setOnpickupLatitude("");
					MainActivity.mMyStatus.setOnpickupLongitude("");
					MainActivity.mMyStatus.setOndropLatitude("");
					MainActivity.mMyStatus.setOndropLongitude("");
					MainActivity.mMyStatus.setOndriverLatitude("");
					MainActivity.mMyStatus.setOndriverLongitude("");
				}
				else
				{
					// The toast is posted to the UI thread, so it works whichever thread delivers
					// the result.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ShowToast(PayuncardAct.this, result);

						}
					});

				}



			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Sends the same body as UpdateNewCardPayment, but to "tripfare_update"; callurl builds the
	 * body and creates the instance.
	 */
	private class FareUpdate implements APIResult
	{

		/**
		 * Holds the server's "message" when status is not 1; it stays "" otherwise.
		 */
		String msg = "";

		public FareUpdate(String url,JSONObject jobj)
		{
			new APIService_Retrofit_JSON(PayuncardAct.this,FareUpdate.this, jobj,false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			try
			{
				if(isSuccess)
				{
					JSONObject obj = new JSONObject(result);

					// getJSONObject("driver_statistics") throws if the key is absent. Control then
					// jumps to the catch before finishing, so the activity stays open and shows no
					// alert.
					if(obj.getInt("status")==1)
					{
						// The statistics object is stored as its JSON string.
						SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, PayuncardAct.this);
						SessionSave.saveSession("driver_statistics",""+obj.getJSONObject("driver_statistics"), PayuncardAct.this);
						SessionSave.saveSession("status", "F", PayuncardAct.this);
						SessionSave.saveSession("trip_id", "", PayuncardAct.this);
						CommonData.km_calc = 0;
						SessionSave.saveSession("speedwaiting", "", PayuncardAct.this);
						CommonData.currentspeed = "";
						SessionSave.saveSession("drop_location", "", PayuncardAct.this);
						SessionSave.saveSession("waitingHr", "0.00", PayuncardAct.this);
						SessionSave.saveSession("update_new_card_payment_ui", 1, PayuncardAct.this);
						setResult(RESULT_OK);
						finish();
						return;
					}
					else
					{
						// If "message" is absent, getString throws and the catch skips the alert
						// below.
						msg = obj.getString("message");
					}


					// Reached for every response other than status 1.
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + msg, "" + NC.getString(R.string.ok), "");
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast(PayuncardAct.this,result);
						}
					});

				}

			}catch (Exception e)
			{
				e.printStackTrace();
			
			}
		}
		
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The picked expiry is compared with the current year and month (month is zero-based).
			Calendar now = Calendar.getInstance();

			int month = now.get(Calendar.MONTH);
			int year = now.get(Calendar.YEAR);

			if(v==DoneBtn)
			{

				// Strips all whitespace before the length checks. For example, "4111 1111 1111
				// 1111" becomes "4111111111111111", 16 characters, which passes. Only the length
				// is checked, not whether the characters are digits.
				creditcard_no = cardEdt.getText().toString().trim().replaceAll("\\s","");
				creditcard_cvv = cvvEdt.getText().toString().trim();
				expdate = expireEdt.getText().toString().trim();


				// Card number must be 9 to 16 characters. A picked expiry before the current month is
				// rejected, and the CVV must be 3 to 4 characters.
				if(creditcard_no.length() == 0)
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_ccard_no), "" + NC.getString(R.string.ok), "");
				}
				else if(creditcard_no.length()< 9)
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_chk_ccard), "" + NC.getString(R.string.ok), "");
				}
				else if(creditcard_no.length()> 16)
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_chk_ccard), "" + NC.getString(R.string.ok), "");
				}
				else if(expdate.length() == 0)
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_exp_date), "" +	NC.getString(R.string.ok), "");
				}
				else if(mYear<year || (mYear==year && mMonth<=month))
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_exp_year_gt), "" + NC.getString(R.string.ok), "");
				}

				else if(creditcard_cvv.length() == 0)
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_cvv), "" + NC.getString(R.string.ok), "");
				}
				else if(creditcard_cvv.length()< 3)
				{
					NC.getResources();
					alert_view(PayuncardAct.this,"" + NC.getString(R.string.message), "" + NC.getString(R.string.ent_chk_cvv), "" +NC.getString(R.string.ok), "");
				}
				else if(creditcard_cvv.length()> 4)
				{
					NC.getResources();
					alert_view(PayuncardAct.this, "" + NC.getString(R.string.message), "Kindly check your cvv number", "" + NC.getString(R.string.ok), "");
				}
				else 
				{

					// Zero-pads the month to two characters: 3 becomes "03", while 12 stays "12".
					expmonth = Integer.toString(mMonth);

					if(expmonth.length()==1) {
						expmonth = "0" + expmonth;
					}

					expyear = Integer.toString(mYear);

					// Reached only after every check above passes, so expmonth and expyear are set
					// before the request body reads them.
					callUpdateNewCardPayment();
				}
			}
			else if(v==CancelBtn)
			{
				finish();
			}
			else if (v == expireEdt) {

				// The fragment reports back through onSuccess or failure, and both dismiss
				// editNameDialog, so that field must hold the instance created here.
				FragmentManager fm = getSupportFragmentManager();

				editNameDialog = new DatePicker_CardExpiry();
				editNameDialog.show(fm, "fragment_edit_name");
			}

		} catch(Exception e){
			e.printStackTrace();

		}

	}

	/**
	 * Builds the same body as callUpdateNewCardPayment but sends it to "tripfare_update" through
	 * FareUpdate.
	 */
	private void callurl() {

		try
		{
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("trip_id", f_tripid);
			jsonObj.put("distance", f_distance);
			// Taken from the shared MainActivity status, not from the parsed detail, unlike
			// "distance" above.
			jsonObj.put("actual_distance", MainActivity.mMyStatus.getdistance());
			jsonObj.put("actual_amount", ""+f_total);
			jsonObj.put("trip_fare", f_tripfare);
			jsonObj.put("fare", ""+f_fare);
			jsonObj.put("tips", ""+f_tips);
			jsonObj.put("passenger_promo_discount", f_passengerdiscount);
			jsonObj.put("tax_amount", f_taxamount);
			jsonObj.put("remarks", "");
			jsonObj.put("nightfare_applicable", f_nightfareapplicable);
			jsonObj.put("nightfare", f_nightfare);
			jsonObj.put("eveningfare_applicable", f_eveningfare_applicable);
			jsonObj.put("eveningfare", f_eveningfare);
			jsonObj.put("waiting_time", f_waitingtime);
			jsonObj.put("waiting_cost", f_waitingcost);
			jsonObj.put("creditcard_no", creditcard_no);
			jsonObj.put("creditcard_cvv", creditcard_cvv);
			jsonObj.put("expmonth", ""+expmonth);
			jsonObj.put("expyear", ""+expyear);
			jsonObj.put("pay_mod_id", f_paymodid);
			jsonObj.put("passenger_discount", "");
			jsonObj.put("minutes_traveled", f_minutes_traveled);
			jsonObj.put("minutes_fare",  f_minutes_fare);
			jsonObj.put("company_tax", company_tax);
			jsonObj.put("base_fare", base_fare);
			jsonObj.put("promodiscount_amount", promodiscount_amount);
			jsonObj.put("fare_calculation_type", fare_calculation_type);

			new FareUpdate("type=tripfare_update",jsonObj);

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Combines the fare fields parsed in Initialize with the card fields set in onClick; the
	 * request starts when UpdateNewCardPayment is constructed.
	 */
	private void callUpdateNewCardPayment() {

		try
		{
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("trip_id", f_tripid);
			jsonObj.put("distance", f_distance);
			jsonObj.put("actual_distance", MainActivity.mMyStatus.getdistance());
			jsonObj.put("actual_amount", ""+f_total);
			jsonObj.put("trip_fare", f_tripfare);
			jsonObj.put("fare", ""+f_fare);
			jsonObj.put("tips", ""+f_tips);
			jsonObj.put("passenger_promo_discount", f_passengerdiscount);
			jsonObj.put("tax_amount", f_taxamount);
			jsonObj.put("remarks", "");
			jsonObj.put("nightfare_applicable", f_nightfareapplicable);
			jsonObj.put("nightfare", f_nightfare);
			jsonObj.put("eveningfare_applicable", f_eveningfare_applicable);
			jsonObj.put("eveningfare", f_eveningfare);
			jsonObj.put("waiting_time", f_waitingtime);
			jsonObj.put("waiting_cost", f_waitingcost);
			jsonObj.put("creditcard_no", creditcard_no);
			jsonObj.put("creditcard_cvv", creditcard_cvv);
			jsonObj.put("expmonth", ""+expmonth);
			jsonObj.put("expyear", ""+expyear);
			jsonObj.put("pay_mod_id", f_paymodid);
			// Always sent empty; the parsed passenger discount goes out as
			// passenger_promo_discount.
			jsonObj.put("passenger_discount", "");
			jsonObj.put("minutes_traveled", f_minutes_traveled);
			jsonObj.put("minutes_fare",  f_minutes_fare);
			jsonObj.put("company_tax", company_tax);
			jsonObj.put("base_fare", base_fare);
			jsonObj.put("promodiscount_amount", promodiscount_amount);
			jsonObj.put("fare_calculation_type", fare_calculation_type);

			new UpdateNewCardPayment("type=update_new_card_payment",jsonObj);

		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Handles the card payment reply; its getResult branches the same way as FareUpdate's.
	 */
	private class UpdateNewCardPayment implements APIResult
	{

		private String msg = "";

		public UpdateNewCardPayment(String url,JSONObject jobj)
		{
			new APIService_Retrofit_JSON(PayuncardAct.this,UpdateNewCardPayment.this, jobj,false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			try
			{
				if(isSuccess)
				{
					JSONObject obj = new JSONObject(result);

					// On status 1 it clears the trip session keys, resets CommonData.km_calc and
					// currentspeed, sets the update_new_card_payment_ui flag to 1, returns
					// RESULT_OK and finishes. Any other status shows the server message in an
					// alert.
					if(obj.getInt("status")==1)
					{
						SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, PayuncardAct.this);
						SessionSave.saveSession("driver_statistics",""+obj.getJSONObject("driver_statistics"), PayuncardAct.this);
						SessionSave.saveSession("status", "F", PayuncardAct.this);
						SessionSave.saveSession("trip_id", "", PayuncardAct.this);
						CommonData.km_calc = 0;
						SessionSave.saveSession("speedwaiting", "", PayuncardAct.this);
						CommonData.currentspeed = "";
						SessionSave.saveSession("drop_location", "", PayuncardAct.this);
						SessionSave.saveSession("waitingHr", "0.00", PayuncardAct.this);
						SessionSave.saveSession("update_new_card_payment_ui", 1, PayuncardAct.this);
						setResult(RESULT_OK);
						finish();
						return;
					}
					else
					{
						msg = obj.getString("message");
					}


					NC.getResources();
					alert_view(PayuncardAct.this,"" + NC.getString(R.string.message), ""+ msg, "" + NC.getString(R.string.ok), "");
				}
				else
				{
					// On failure the raw result is shown as a toast, posted to the UI thread.
					runOnUiThread(() ->
						ShowToast(PayuncardAct.this,result));

				}

			}catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}

	/**
	 * Stores month + 1, so a callback month of 0 becomes 1 and the field shows "1/<year> ". The
	 * day is fixed at 2 and is only used to seed the platform dialog.
	 */
	@Override
	public void onSuccess(int month, int year) {
		mYear = year;
		mMonth = month + 1;
		mDay = 2;

		editNameDialog.dismiss();

		// The trailing space is removed by trim() in onClick, so only whether the field is empty
		// matters there.
		expireEdt.setText(mMonth + "/" + mYear + " ");
	}

	@Override
	public void failure(String errmsg) {
		editNameDialog.dismiss();
	}

	/**
	 * Only DATE_DIALOG_ID yields a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {

			case DATE_DIALOG_ID:

				return customDatePicker();

		}

		return null;

	}

	/**
	 * Looks up the private fields mDatePicker and then mDayPicker or mDaySpinner by reflection and
	 * hides the day view. If no field matches, the full date picker shows. If reflection throws,
	 * the exception is caught and the dialog is still returned.
	 */
	private DatePickerDialog customDatePicker() {

		DatePickerDialog dialogOB = new DatePickerDialog(this, mDateSetListner, mYear, mMonth, mDay);

		try {

			// Hide the day field so only month and year can be picked
			Field[] datePickerDialogFields = dialogOB.getClass().getDeclaredFields();

			for (Field datePickerDialogField : datePickerDialogFields)

			{
				Log.i("datepicker name", "" + datePickerDialogField.getName());

				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialogOB);
					// Scans the fields declared by the mDatePicker field's type, that is, the
					// picker class itself.
					Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}

		}

		catch (Exception ex)

		{

			ex.printStackTrace();

		}

		return dialogOB;

	}

	/**
	 * Stores a one-based month, like onSuccess, but keeps the chosen day.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int yr, int monthOfYear,

							  int dayOfMonth) {

			mYear = yr;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;

			expireEdt.setText(mMonth + "/" + mYear + " ");

		}

	};

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
}
