// Stand-in for the Cuebiq location-data service, which can't be had here: it collects nothing.
package com.cuebiq.cuebiqsdk;

import android.app.Activity;

public class CuebiqSDK {
    public static void initGDPRCompliance(Activity activity, String consentKey, int requestCode) {
    }
}
