/*
 * Fetches the server's core configuration in the background and copies it into the session store,
 * then rebuilds the NC and CL string and color lookup tables from cached XML when the server's
 * language or color timestamps change. onHandleIntent creates a CoreConfigCall, whose getResult
 * callback does all parsing and storing; a status of -22 opens a version dialog instead. The XML
 * step runs two seconds later on a Handler, and each parse method fills a by-name map before its
 * detail method maps those names to R resource ids by reflection. The static
 * ServiceGenerator.API_BASE_URL and CommonData.METRIC are also rewritten here.
 */
package com.ixleno.driver.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.ixleno.driver.MyApplication;
import com.ixleno.driver.R;
import com.ixleno.driver.VersionDialogAct;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GEtCoreConfig extends IntentService
{
	/**
	 * The server's timestamps for the language and color sets, compared with stored copies to
	 * decide whether the XML tables need rebuilding.
	 */
	private String			getCoreColorTime, getCoreLangTime;
	/**
	 * Holds the utc_time of the first detail entry.
	 */
	private long			getCore_Utc;

	public GEtCoreConfig()
	{
		super("test-service");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		System.out.println("isSuccess = Getcore_working");
		// Each handled intent sends one getcoreconfig request; the reply arrives later through
		// getResult.
		new CoreConfigCall("type=getcoreconfig");
	}

	//Fetches the core config and stores it in the session
	public class CoreConfigCall implements APIResult
	{
		public CoreConfigCall(String values)
		{
			// Creating the object is what sends the request: the service is passed as context and
			// this object as the callback.
			new APIService_Retrofit_JSON_NoProgress_getcore(GEtCoreConfig.this, this, "", true).execute(values);
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			// A failed request stores nothing, so every session value from an earlier run stays as
			// it was.
			if (isSuccess)
			{
				JSONObject object;
				try
				{
					object = new JSONObject(result);

					// Status 1 stores the config, 0 does nothing and -22 opens the version dialog;
					// any other status is ignored.
					if (object.getInt("status") == 1)
					{
						// Stores the last update time when present
						if (object.has("gt_lst_time"))
						{
							SessionSave.saveSession("last_update_time", object.getString("gt_lst_time"), GEtCoreConfig.this);
						}

						// Most settings come from the first detail entry only; getString throws
						// JSONException on a missing key, which skips every save after it in this
						// branch while earlier saves stay.
						JSONArray detail = object.getJSONArray("detail");
						SessionSave.saveSession("api_base", detail.getJSONObject(0).getString("api_base"), GEtCoreConfig.this);
						SessionSave.saveSession("isFourSquare", detail.getJSONObject(0).getString("android_foursquare_status"), GEtCoreConfig.this);
						SessionSave.saveSession("android_foursquare_api_key", detail.getJSONObject(0).getString("android_foursquare_api_key"), GEtCoreConfig.this);
						SessionSave.saveSession("facebook_key", detail.getJSONObject(0).getString("facebook_key"), GEtCoreConfig.this);
						SessionSave.saveSession("play_store_version", detail.getJSONObject(0).getString("android_driver_version"), GEtCoreConfig.this);

						SessionSave.saveSession("paymode", detail.getJSONObject(0).getString("payment_mode"), GEtCoreConfig.this);
						SessionSave.saveSession("telr_key", detail.getJSONObject(0).getString("payment_gateway_username"), GEtCoreConfig.this);//For payment gateway telr username
						SessionSave.saveSession("telr_password", detail.getJSONObject(0).getString("payment_gateway_password"), GEtCoreConfig.this);//For payment gateway telr password
						SessionSave.saveSession("payment_gateway_mode", detail.getJSONObject(0).getString("payment_gateway_mode"), GEtCoreConfig.this);

						SessionSave.saveSession("admin_phone", detail.getJSONObject(0).getString("admin_phone"), GEtCoreConfig.this);
						SessionSave.saveSession("admin_email", detail.getJSONObject(0).getString("admin_email"), GEtCoreConfig.this);
						SessionSave.saveSession("driver_registration_text", detail.getJSONObject(0).getString("driver_registration_text"), GEtCoreConfig.this);
						SessionSave.saveSession("walkin_email", detail.getJSONObject(0).getString("walkin_email"), GEtCoreConfig.this);
						SessionSave.saveSession("radius_calculation_by", detail.getJSONObject(0).getString("radius_calculation_by"), GEtCoreConfig.this);
						SessionSave.saveSession("arrived_radius", detail.getJSONObject(0).getString("arrived_radius"), GEtCoreConfig.this);
						SessionSave.saveSession("start_trip_radius", detail.getJSONObject(0).getString("start_trip_radius"), GEtCoreConfig.this);
						SessionSave.saveSession("max_speed_alert", detail.getJSONObject(0).getString("max_speed_alert"), GEtCoreConfig.this);

						SessionSave.saveSession("pdf_link", detail.getJSONObject(0).getString("pdf_link"), GEtCoreConfig.this);
						SessionSave.saveSession("video_link", detail.getJSONObject(0).getString("video_link"), GEtCoreConfig.this);

						String base_url = detail.getJSONObject(0).getString("driver_app_url");
						SessionSave.saveSession("base_url", base_url, GEtCoreConfig.this);
						// The driver app URL is written to the static
						// ServiceGenerator.API_BASE_URL as well as to the session, so this process
						// sees it without reading the session.
						ServiceGenerator.API_BASE_URL = base_url;

						SessionSave.saveSession("driver_terms_conditions", detail.getJSONObject(0).getString("driver_terms_conditions"), GEtCoreConfig.this);
						SessionSave.saveSession("driver_privacy_policy", detail.getJSONObject(0).getString("driver_privacy_policy"), GEtCoreConfig.this);

						// These three keys are optional, unlike the keys above; when one is
						// absent, any value stored earlier is kept.
						if (detail.getJSONObject(0).has(CommonData.KIOSK_LOCATIONS_DYNAMIC_URL)) {
							SessionSave.saveSession(CommonData.KIOSK_LOCATIONS_DYNAMIC_URL, detail.getJSONObject(0).getString(CommonData.KIOSK_LOCATIONS_DYNAMIC_URL), GEtCoreConfig.this);
						}

						if (detail.getJSONObject(0).has(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL)) {
							SessionSave.saveSession(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL, detail.getJSONObject(0).getString(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL), GEtCoreConfig.this);
						}

						if (detail.getJSONObject(0).has(CommonData.VEHICLE_ASSIGN_OPTION)) {
							SessionSave.saveSession(CommonData.VEHICLE_ASSIGN_OPTION, detail.getJSONObject(0).getString(CommonData.VEHICLE_ASSIGN_OPTION), GEtCoreConfig.this);
						}

						// A missing tracking flag is stored as 0.
						SessionSave.saveDeviceInfoEnabledStatus(detail.getJSONObject(0).has("is_tracking_log_enabled")?detail.getJSONObject(0).getInt("is_tracking_log_enabled") : 0, GEtCoreConfig.this);
						String googleApiKey = detail.getJSONObject(0).getString("android_driver_google_api_key");
						// The app's place key is replaced only when the server key differs from
						// the bundled googleID resource, while the server key is saved in either
						// case.
						if(!getString(R.string.googleID).equals(googleApiKey)){
							MyApplication.getInstance().setPlaceApiKey(googleApiKey);
						}
						SessionSave.saveSession("google_key", googleApiKey, GEtCoreConfig.this);
						SessionSave.saveSession("admin_support_number", detail.getJSONObject(0).getString("admin_support_number"), GEtCoreConfig.this);
						SessionSave.saveSession("admin_support_message", detail.getJSONObject(0).getString("admin_support_message"), GEtCoreConfig.this);

						// Each pass writes the same keys, so with several detail entries the last
						// one wins; the currency gets a trailing space, so "USD" is stored as "USD
						// ".
						for (int k = 0, len = detail.length(); k < len; k++)
						{
							SessionSave.saveSession("noimage_base", detail.getJSONObject(k).getString("noimage_base"), getApplicationContext());
							SessionSave.saveSession("site_currency", detail.getJSONObject(k).getString("site_currency") + " ", getApplicationContext());
							SessionSave.saveSession("invite_txt", detail.getJSONObject(k).getString("aboutpage_description"), getApplicationContext());
							SessionSave.saveSession("referal", detail.getJSONObject(k).getString("driver_referral_settings"), getApplicationContext());
							SessionSave.saveSession("Metric",detail.getJSONObject(k).getString("metric"), GEtCoreConfig.this);
							CommonData.METRIC=detail.getJSONObject(k).getString("metric");
						}

						// Language and color handling has its own catch, so a missing key here
						// skips only this part and keeps the config saved above.
						try
						{
							getCoreLangTime = object.getJSONObject("language_color_status").getString("android_driver_language");
							getCoreColorTime = object.getJSONObject("language_color_status").getString("android_driver_colorcode");
							getCore_Utc = detail.getJSONObject(0).getLong("utc_time");

							String append = "";
							boolean isRestartNeeded = false;
							JSONArray array = object.getJSONObject("language_color").getJSONObject("android").getJSONArray("driver_language");
							JSONObject languageEntry = null;

							// For entry i the file name, design type and code go under LANGi,
							// LANGTempi and LANGCodei, and the file name becomes a key for its
							// url; append joins the names, so "en.xml" and "ar.xml" give
							// "en____ar____".
							for (int i = 0; i < array.length(); i++)
							{
								languageEntry = array.getJSONObject(i);
								append += languageEntry.getString("language").replaceAll(".xml", "") + "____";

								SessionSave.saveSession("LANG" + i, languageEntry.getString("language"), GEtCoreConfig.this);
								SessionSave.saveSession("LANGTemp" + i, languageEntry.getString("design_type"), GEtCoreConfig.this);
								SessionSave.saveSession("LANGCode" + i, languageEntry.getString("language_code"), GEtCoreConfig.this);

								SessionSave.saveSession(languageEntry.getString("language"), languageEntry.getString("url"), GEtCoreConfig.this);

								// The flag is set when a stored default LANGDef exists and some
								// entry's file name contains it, meaning the saved default is
								// still offered by the server.
								if (!SessionSave.getSession("LANGDef", GEtCoreConfig.this).equals("") && languageEntry.getString("language").contains(SessionSave.getSession("LANGDef", GEtCoreConfig.this)))
								{
									isRestartNeeded = true;
								}
							 
							}

							// With no stored default, or one no longer offered, the first entry
							// becomes the default file, design type, code and string url; an empty
							// language array makes getJSONObject(0) throw, so this block and the
							// steps after it are skipped.
							if (SessionSave.getSession("LANGDef", GEtCoreConfig.this).trim().equals("") || !isRestartNeeded)
							{
								SessionSave.saveSession("LANGDef", SessionSave.getSession("LANG0", GEtCoreConfig.this), GEtCoreConfig.this);
								SessionSave.saveSession("LANGTempDef", SessionSave.getSession("LANGTemp0", GEtCoreConfig.this), GEtCoreConfig.this);
								SessionSave.saveSession("Lang", array.getJSONObject(0).getString("language_code").replaceAll(".xml", ""), GEtCoreConfig.this);
								SessionSave.saveSession("currentStringUrl", SessionSave.getSession(SessionSave.getSession("LANG0", GEtCoreConfig.this), GEtCoreConfig.this), GEtCoreConfig.this);
							}

							SessionSave.saveSession("lang_json", append, GEtCoreConfig.this);
							SessionSave.saveSession("colorcode", object.getJSONObject("language_color").getJSONObject("android").getString("driverColorCode"), GEtCoreConfig.this);

							// Strings and colors are reloaded unless both stored times equal the
							// server's (the first run stores none); the server's times are then stored.
							if (!SessionSave.getSession("getCoreLangTime", GEtCoreConfig.this).equals(getCoreLangTime)
									|| !SessionSave.getSession("getCoreColorTime", GEtCoreConfig.this).equals(getCoreColorTime))
							{
								// The new times are stored before the delayed reload runs, so a
								// parse that fails will not be tried again until the server's
								// times change.
								SessionSave.saveSession("getCoreLangTime", getCoreLangTime, GEtCoreConfig.this);
								SessionSave.saveSession("getCoreColorTime", getCoreColorTime, GEtCoreConfig.this);
								// After 2000 ms the strings and then the colors are parsed from
								// the XML cached under wholekey and wholekeyColor at that moment.
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										getAndStoreStringValues(SessionSave.getSession("wholekey", GEtCoreConfig.this));
										getAndStoreColorValues(SessionSave.getSession("wholekeyColor", GEtCoreConfig.this));
									}
								}, 2000);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else if (object.getInt("status") == 0)
					{
					}
					else if (object.getInt("status") == -22)
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// A service has no activity stack, so the activity must start in a new
						// task; no config is stored for this status.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.setComponent(new ComponentName(GEtCoreConfig.this, VersionDialogAct.class));
						startActivity(intent);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Synchronized on the service, so string and color parsing never overlap; every element's name
	 * attribute and text go into NC.nfields_byName before getValueDetail maps them to ids, and a
	 * parse failure is only printed, which can leave the map partly filled.
	 */
	private synchronized void getAndStoreStringValues(String result)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();

			// The text is parsed from its UTF-8 bytes, and getElementsByTagName("*") returns every
			// element in document order, the root included.
			Document doc = db.parse(new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8)));
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("*");

			// count numbers the elements seen and is used only in the debug print for pressBack.
			int count = 0;
			for (int i = 0; i < nList.getLength(); i++)
			{
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{

					count++;
					Element eElement = (Element) node;
					if (eElement.getAttribute("name").equals("pressBack"))
					{
						System.out.println("size" + count + "___" + eElement.getTextContent());
					}
					NC.nfields_byName.put(eElement.getAttribute("name"), eElement.getTextContent());
				}
			}
			getValueDetail();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Maps the downloaded string values to their resource ids */
	synchronized void getValueDetail()
	{
		// Walks every R.string field by reflection; a name that also appears in the download has
		// its name, bundled text and resource id recorded, so fields_id holds only names found in
		// both.
		Field[] array = R.string.class.getDeclaredFields();

		for (int i = 0; i < array.length; i++)
		{
			int resID = getResources().getIdentifier(array[i].getName(), "string", getPackageName());

			if (NC.nfields_byName.containsKey(array[i].getName()))
			{
				NC.fields.add(array[i].getName());
				NC.fields_value.add(getResources().getString(resID));
				NC.fields_id.put(array[i].getName(), resID);
			}
		}

		// Re-keys each downloaded text by the resource id that fields_id holds for its name.
		for (Map.Entry<String, String> entry : NC.nfields_byName.entrySet())
		{
			String key = entry.getKey();
			String Value = entry.getValue();
			NC.nfields_byID.put(NC.fields_id.get(key), NC.nfields_byName.get(key));
		}
	}

	/** Maps the downloaded color values to their resource ids */
	synchronized void getColorValueDetail()
	{
		// Same reflection pass as getValueDetail but over R.color; names missing from the download
		// are only printed.
		Field[] array = R.color.class.getDeclaredFields();
		for (int i = 0; i < array.length; i++)
		{
			int resID = getResources().getIdentifier(array[i].getName(), "color", getPackageName());

			if (CL.nfields_byName.containsKey(array[i].getName()))
			{
				CL.fields.add(array[i].getName());
				CL.fields_value.add(getResources().getString(resID));
				CL.fields_id.put(array[i].getName(), resID);
			}
			else
			{
				System.out.println("Imissedthepunchrefree  21" + array[i].getName());
			}
		}

		// Re-keys each downloaded color by the resource id that CL.fields_id holds for its name.
		for (Map.Entry<String, String> entry : CL.nfields_byName.entrySet())
		{
			String key = entry.getKey();
			String Value = entry.getValue();
			CL.nfields_byID.put(CL.fields_id.get(key), CL.nfields_byName.get(key));
		}
	}

	/**
	 * Parses the cached color XML. Every element with a name goes into CL.nfields_byName before
	 * the ids are mapped. Parse failures are only logged.
	 */
	private synchronized void getAndStoreColorValues(String result)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();

			Document doc = db.parse(new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8)));
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("*");
			System.out.println("lislength" + nList.getLength());

			for (int i = 0; i < nList.getLength(); i++)
			{
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element eElement = (Element) node;
					// Elements without a name attribute are skipped here, unlike in the string
					// parser.
					if (!eElement.getAttribute("name").isEmpty())
					{
						CL.nfields_byName.put(eElement.getAttribute("name"), eElement.getTextContent());
					}
				}
			}
			getColorValueDetail();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
