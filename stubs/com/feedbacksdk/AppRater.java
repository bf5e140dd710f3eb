// Stand-in for the feedback service's rating prompt: once launches and days since the first launch
// reach their prompts, it asks with the given texts.
package com.feedbacksdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {
    private final Context context;
    private String title, text, positive, negative;
    private int days, launches;

    public AppRater(Context context, String packageName) {
        this.context = context;
    }

    public AppRater setTitle(String text) { title = text; return this; }
    public AppRater setRateText(String text) { return this; }
    public AppRater setPositiveButtonText(String text) { return this; }
    public AppRater setNegativeButtonText(String text) { return this; }
    public AppRater setMayBeLaterButtonText(String text) { return this; }
    public AppRater setSelectRateText(String text) { this.text = text; return this; }
    public AppRater setSelectPositiveButtonText(String text) { positive = text; return this; }
    public AppRater setSelectNegativeButtonText(String text) { negative = text; return this; }
    public AppRater setBeforeDaysPrompt(int days) { this.days = days; return this; }
    public AppRater setBeforeAppLaunchPrompt(int launches) { this.launches = launches; return this; }

    public void show() {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long first = prefs.getLong("first", now);
        int count = prefs.getInt("launches", 0) + 1;
        prefs.edit().putLong("first", first).putInt("launches", count).apply();
        if (count >= launches && now - first >= days * 86400000L) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(positive, null)
                    .setNegativeButton(negative, null).show();
        }
    }
}
