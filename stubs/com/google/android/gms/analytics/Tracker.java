// Stand-in for Google Analytics' Tracker, which can't be had here: it keeps the screen name and
// logs each hit with it, and touches no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit + " for screen " + screenName);
    }
}
