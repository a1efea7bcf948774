package com.ixleno.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.MystatusData;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.utils.ImageUtils;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;

import java.util.Locale;

/**
 * The base of most screens: onCreate shows the layout setLayout() names (none for 0) and then runs Initialize().
 * It holds the driver's trip state (mMyStatus), the screen in front (context), and the shared dialogs and toasts.
 */
public abstract class MainActivity extends AppCompatActivity implements DriverCount {
    public static MystatusData mMyStatus = new MystatusData(null);
    public static Context context;
    private Dialog mDialog;

    /** The layout of the screen, or 0 when the screen shows its own. */
    public abstract int setLayout();

    /** Finds the views and starts the screen's work, once the layout is shown. */
    public abstract void Initialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int layout = setLayout();
        if (layout != 0) {
            setContentView(layout);
        }
        Initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onDestroy() {
        cancelLoading();
        super.onDestroy();
    }

    /** Queue position news from LocationUpdate; the screens that show it override this. */
    @Override
    public void driverCount(String count) {
    }

    /** Shows the screen in the language the session names ("Lang"). */
    public void setLocale() {
        String lang = SessionSave.getSession("Lang", this);
        if (lang.trim().isEmpty()) return;
        Locale locale = new Locale(lang.trim());
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public boolean isOnline() {
        return NetworkStatus.isOnline(this);
    }

    public void ShowToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A message with one button (okText) that closes it. */
    public void alert_view(Context context, String title, String message, String okText, String cancelText) {
        showAlertDialog(context, title, message, okText, "", true);
    }

    /** A message with an ok button and, when cancelText is not empty, a cancel button; both close it. */
    public Dialog showAlertDialog(Context context, String title, String message, String okText, String cancelText, boolean cancelable) {
        cancelLoading();
        DialogInterface.OnClickListener close = (d, w) -> d.dismiss();
        Dialog dialog = ImageUtils.alert_view_dialog(context, title, message, okText, cancelText, cancelable, close, close, "");
        mDialog = dialog;
        return dialog;
    }

    /** Closes the dialog this base shows, if it is up. */
    public void cancelLoading() {
        CommonData.closeDialog(mDialog);
    }

    /** Logs the driver out on this device: clears the session and closes the open screens. */
    public void logout(Context context) {
        clearSession(context);
        for (android.app.Activity activity : CommonData.mActivitylist) activity.finish();
        CommonData.mActivitylist.clear();
        finish();
    }

    /** Forgets the logged-in driver and the trip: the session keys of the login, the shift and the trip. */
    public static void clearSession(Context context) {
        for (String key : new String[]{"Id", "Name", "Email", "Lastname", "Picture", "driverprofile", "taxi_id",
                "modelidqueue", "Shiftupdate_Id", "driver_shift", "shift_status", "status", "trip_id",
                "travel_status", "userAuth", "driver_statistics", "assigned_taxi_number",
                "assigned_taxi_model_name", "driverposition", "driverqueuestatus", "kiosk_id"}) {
            SessionSave.saveSession(key, "", context);
        }
        mMyStatus = new MystatusData(context);
    }
}
