/*
 * Robolectric tests of shared helpers on a plain Application. They check that SessionSave gives
 * empty text and defaults, that NC and CL overrides win over the app's own strings and colours,
 * that FontHelper turns Arabic digits and separators into Latin ones, and that ServerSetting moves
 * fixed URLs to the host named by a system property. NC and CL keep their overrides in static
 * maps, and ServerSetting reads a JVM-wide property, so @After clears all three after each test.
 */
package com.ixleno.driver.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.ixleno.driver.R;
import com.ixleno.driver.data.CommonData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the shared classes rest on: the session's defaults, the company's overrides, digits, the server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clear() {
        NC.nfields_byID.clear();
        CL.nfields_byID.clear();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void sessionGivesEmptyTextAndDefaultsUntilSaved() {
        assertEquals("", SessionSave.getSession("trip_id", app));
        assertEquals("", SessionSave.getUserId(app));
        // A key never saved returns the default passed in, here 7.
        assertEquals(7, SessionSave.getSession("update_new_card_payment_ui", app, 7));
        assertEquals(0L, SessionSave.getWaitingTime(app));

        SessionSave.saveSession("Id", "42", app);
        SessionSave.saveSession(CommonData.COMPANY_ID, "3", app);
        SessionSave.saveSession("update_new_card_payment_ui", 1, app);
        // Saving a null string reads back as "", the same as an unsaved key.
        SessionSave.saveSession("trip_id", (String) null, app);
        assertEquals("42", SessionSave.getUserId(app));
        assertEquals("3", SessionSave.getCompanyId(app));
        assertEquals(1, SessionSave.getSession("update_new_card_payment_ui", app, 0));
        assertEquals("", SessionSave.getSession("trip_id", app));
    }

    @Test
    public void companyTextsAndColoursOverrideTheAppsOwnElseTheAppsStand() {
        assertEquals(app.getString(R.string.ok), NC.getString(R.string.ok));
        assertEquals(app.getColor(R.color.button_accept), CL.getColor(R.color.button_accept));

        NC.nfields_byID.put(R.string.ok, "Tamam");
        // A colour override is a hex string, parsed here to Color.RED.
        CL.nfields_byID.put(R.color.button_accept, "#FF0000");
        assertEquals("Tamam", NC.getString(R.string.ok));
        // Ids without an override fall back to the app's resources.
        assertEquals(app.getString(R.string.cancel), NC.getString(R.string.cancel));
        assertEquals(Color.RED, CL.getColor(R.color.button_accept));
        assertEquals(app.getColor(R.color.black), CL.getColor(R.color.black));
    }

    @Test
    public void arabicDigitsAndSeparatorsBecomeLatin() {
        // Arabic-Indic digits with the Arabic decimal and thousands separators give "12.50" and
        // "1,234".
        assertEquals("12.50", FontHelper.convertfromArabic("\u0661\u0662\u066B\u0665\u0660"));
        assertEquals("1,234", FontHelper.convertfromArabic("\u06F1\u066C\u06F2\u06F3\u06F4"));
        assertEquals("AED 7.5", FontHelper.convertfromArabic("AED 7.5"));
    }

    @Test
    public void serverSettingMovesAFixedAddressKeepingPathAndQuery() {
        String fixed = "https://maps.googleapis.com/maps/api/geocode/json?latlng=1.0,2.0&key=k";
        // Without the property the URL comes back unchanged.
        assertEquals(fixed, ServerSetting.url(fixed));

        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:8123/");
        // Scheme, host and port come from the property, whose trailing slash is not doubled; path
        // and query stay.
        assertEquals("http://127.0.0.1:8123/maps/api/geocode/json?latlng=1.0,2.0&key=k", ServerSetting.url(fixed));
        assertEquals("http://127.0.0.1:8123/regina?domain=regina&company=0",
                ServerSetting.url("http://192.168.1.38:3038/regina?domain=regina&company=0"));
    }
}
