package info.brimemex.www;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;

// <h2>AppAnalytics Class</h2>
// The application: holds the one tracker that both screens send their screen views through.

public class AppAnalytics extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The settings screen would store these defaults on its first opening, and its listener
        // would take that for a change and restart the screen
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
    }

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
