/*
 * Holds the activity only to name it in these log lines.
 */
package com.zalvotor.new_year.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the interstitial ad service, which is not part of this project: it shows no ad and
 * only logs each request, so that the screens that ask for ads run without it.
 */
public class AdManager {
    static final String TAG = "AdManager";
    Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void loadInterstitial() {
        Log.i(TAG, "stand-in: no interstitial shown in " + activity.getLocalClassName());
    }

    public void destroyInterstitial() {
        Log.i(TAG, "stand-in: nothing to destroy in " + activity.getLocalClassName());
    }
}
