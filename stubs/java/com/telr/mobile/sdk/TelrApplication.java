// Stand-in for the Telr payment SDK (not served here): the Application base class the app's MyApplication extends.
package com.telr.mobile.sdk;

import android.app.Application;

public class TelrApplication extends Application {
}
