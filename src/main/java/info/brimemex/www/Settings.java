/*
 * Shows the preference screen from R.xml.settings in a fragment, under the theme stored in
 * colorThemes. Any preference change restarts this screen so a new theme takes effect at once. The
 * word handed in by the dictionary screen is kept in enterWord. The back key does not just finish:
 * it starts the dictionary screen with that word and CLEAR_TOP, so the dictionary's onStart puts
 * the word back and searches it.
 */
package info.brimemex.www;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// <h2>Settings Class</h2>

public class Settings extends AppCompatActivity {

    /**
     * Word handed in from the dictionary screen, or an empty string when the intent lacks the
     * extra.
     */
    String enterWord;
    /**
     * Kept in a field so onDestroy can unregister this same instance.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Variable Important to use Google Analytics
     */
    private Tracker mTracker;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Google Analytics!!!!!", "Setting screen name: " + "Simple Brimemex - Settings");
        mTracker.setScreenName("Image~" + "Simple Brimemex - Settings");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

//-------------------------------------------------------------------------------------
    /*
    Class SettingsFragment Extend To PreferenceFragment...
    Loads the settings preferences
      */

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Fills the fragment from the preference XML. Its values are stored in the default
            // shared preferences, which onCreate listens to.
            addPreferencesFromResource(R.xml.settings);
        }
    }

    //-------------------------------------------------------------------------------------
    // onCreate Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // As in the dictionary screen, the theme is set before super.onCreate so the fragment's
        // views use it.
        String theme = shared.getString("colorThemes", "Blue");

        switch (theme) {
            case "Green":
                setTheme(R.style.AppTheme_Green);
                break;
            case "Red":
                setTheme(R.style.AppTheme_Red);
                break;
            case "Blue":
                setTheme(R.style.AppTheme);
                break;
            default:
                break;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Settings.this);
        // Any preference change finishes this screen and starts it again with the same intent, so
        // the new theme applies at once. The word extra travels along in that intent. The field keeps
        // the listener alive until onDestroy takes it off.
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Settings.this.finish();
                startActivity(getIntent());
            }
        });
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("enterWord"))
            enterWord = getIntent().getStringExtra("enterWord");
        else
            enterWord = "";

        // Replaces the window's content with the fragment; this activity sets no layout of its
        // own.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();

        /**
         * Important to use Google Analytics
         */
        AppAnalytics application = (AppAnalytics) getApplication();
        mTracker = application.getDefaultTracker();

    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    //-------------------------------------------------------------------------------------

    /**
     * Important used data | enterword (def:empty)|
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the dictionary screen with the saved word instead of simply returning.
        // CLEAR_TOP removes the activities above an existing dictionary screen in the task, and
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnOpen = new Intent(this, EnglishArabicV.class);
            returnOpen.putExtra("enterWord", enterWord);
            returnOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(returnOpen);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
