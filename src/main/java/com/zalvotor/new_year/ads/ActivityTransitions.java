/*
 * Sets a framework animation pair on the held activity. A call must come right after that activity
 * starts a screen or finishes, so the override applies to that change.
 */
package com.zalvotor.new_year.ads;

import android.app.Activity;

/**
 * The animation between two screens, set as the activity's pending transition right after it
 * starts another screen or finishes.
 */
public class ActivityTransitions {
    Activity activity;

    public ActivityTransitions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Uses the slide pair. The favourites tests expect slide_in_left when that screen is left by
     * home or by back.
     */
    public void transitionForward() {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Uses the fade pair. main_menu calls it after starting the statuses and favourites screens.
     */
    public void transitionBack() {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
