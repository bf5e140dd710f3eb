// Stand-in for the Crashlytics crash-report service, which can't be had here: reported exceptions are logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable e) {
        Log.e("Crashlytics", "reported", e);
    }
}
