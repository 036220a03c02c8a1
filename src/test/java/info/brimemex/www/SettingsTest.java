/*
 * Checks the settings screen as reached from the dictionary: the word handed over and back, the
 * restart after a change, and the instant search it turns on. The back helper presses Back and
 * builds the dictionary from the intent that Settings starts, which must carry
 * FLAG_ACTIVITY_CLEAR_TOP. Robolectric keeps one record of started intents for the application,
 * and each getNextStartedActivity call removes and returns the next intent not yet read.
 */
package info.brimemex.www;

import static info.brimemex.www.EnglishArabicVTest.launch;
import static info.brimemex.www.EnglishArabicVTest.primaryColor;
import static info.brimemex.www.EnglishArabicVTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric gives each test a fresh application and preferences, so instant search turned on in
 * one test doesn't carry into another.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // Presses Back on the settings screen and starts the dictionary with the intent it hands on
    static EnglishArabicV back(Settings settings) {
        // Only a key-down of Back is sent; it is enough to make the screen start the dictionary.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return Robolectric.buildActivity(EnglishArabicV.class, intent).setup().get();
    }

    @Test
    public void themeChangeRestartsSettingsAndBackSearchesTheWordInTheNewTheme() throws Exception {
        EnglishArabicV dictionary = launch();
        search(dictionary, "book");
        shadowOf(dictionary).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        // The dictionary hands its current word to settings in the enterWord extra.
        assertEquals("book", intent.getStringExtra("enterWord"));

        ActivityController<Settings> first = Robolectric.buildActivity(Settings.class, intent).setup();
        Settings settings = first.get();
        // The preference fragment sits at android.R.id.content, which is where its preferences are
        // looked up.
        PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference theme = (ListPreference) shown.findPreference("colorThemes");
        assertEquals("[Blue, Green, Red]", Arrays.toString(theme.getEntries()));
        assertTrue(shown.findPreference("instantSearch") instanceof CheckBoxPreference);
        assertFalse(settings.isFinishing());

        // Changing the theme finishes this instance and starts Settings again, so the new theme
        // takes effect.
        theme.setValue("Red");
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.class.getName(), restart.getComponent().getClassName());
        // The old instance is taken through to destroy before its successor is built, as the
        // system would do after finish.
        first.pause().stop().destroy();
        settings = Robolectric.buildActivity(Settings.class, restart).setup().get();
        // The restarted instance applies the stored red theme.
        assertEquals(settings.getResources().getColor(R.color.redPrimary), primaryColor(settings));
        // A later change restarts only the screen shown, not the finished one too
        ((CheckBoxPreference) ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("instantSearch")).setChecked(true);
        // The checkbox change must queue exactly one restart, equal to the first; a second queued
        // intent would mean the destroyed instance had reacted too.
        assertEquals(restart, shadowOf(settings).getNextStartedActivity());
        assertNull(shadowOf(settings).getNextStartedActivity());

        dictionary = back(settings);
        // Back hands on the theme and the word: the new dictionary is red, shows book in the box,
        // and has run the search again with two results.
        assertEquals(settings.getResources().getColor(R.color.redPrimary), primaryColor(dictionary));
        assertEquals("book", ((EditText) dictionary.findViewById(R.id.enterWord)).getText().toString());
        assertEquals(2, ((ListView) dictionary.findViewById(R.id.listWords)).getAdapter().getCount());

        // Without a word nothing is searched on return
        dictionary = back(Robolectric.buildActivity(Settings.class).setup().get());
        assertNull(((ListView) dictionary.findViewById(R.id.listWords)).getAdapter());
    }

    @Test
    public void instantSearchRunsOnEachEditOnlyWhenOn() throws Exception {
        EditText box = launch().findViewById(R.id.enterWord);
        box.setText("book");
        // Instant search is off by default, so typing alone sets no adapter.
        assertNull(((ListView) box.getRootView().findViewById(R.id.listWords)).getAdapter());

        // commit stores the setting synchronously, before the next dictionary reads it during
        // creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("instantSearch", true).commit();
        ActivityController<EnglishArabicV> controller = Robolectric.buildActivity(EnglishArabicV.class).setup();
        EnglishArabicV dictionary = controller.get();
        ListView list = dictionary.findViewById(R.id.listWords);
        box = dictionary.findViewById(R.id.enterWord);
        // Coming back to the screen keeps one search per edit
        int watchers = shadowOf(box).getWatchers().size();
        controller.pause().stop().restart().start().resume();
        assertEquals(watchers, shadowOf(box).getWatchers().size());
        // With instant search on, each edit searches: boo lists two lines, and b leaves the list
        // with no adapter.
        box.setText("boo");
        assertEquals(2, list.getAdapter().getCount());
        box.setText("b");
        assertNull(list.getAdapter());
    }
}
