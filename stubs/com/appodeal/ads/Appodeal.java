// Stand-in for the Appodeal ad service, which can't be had here: it shows no ads and makes no call.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
    }

    public static void setBannerViewId(int id) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static boolean show(Activity activity, int adTypes, String placement) {
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
