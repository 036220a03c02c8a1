package info.brimemex.www;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

// <h2>AppAnalytics Class</h2>
// The application: holds the one tracker that both screens send their screen views through.

public class AppAnalytics extends Application {

    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
