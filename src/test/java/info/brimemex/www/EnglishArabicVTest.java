/*
 * Drives the dictionary screen through Robolectric as a user would and checks what it shows,
 * speaks, copies, shares and reports. The shared helpers launch the screen with the manifest's
 * launcher intent, run a search by pressing Done, and read the theme's primary color; SettingsTest
 * reuses them. Dialogs, toasts, started intents and log lines are read back from Robolectric's
 * shadows. These records pile up within one test, so a count such as shown dialogs includes the
 * earlier launches in that test.
 */
package info.brimemex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs each test on the JVM against shadowed Android classes, with a fresh
 * application, preferences and shadow records for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishArabicVTest {

    // Starts the screen the manifest names as launcher, as the home screen would
    static EnglishArabicV launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager's launcher lookup, so the test follows
        // whichever activity the manifest marks as launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; the cast throws
        // ClassCastException if the launcher is not EnglishArabicV.
        return (EnglishArabicV) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    static int primaryColor(Activity activity) {
        TypedValue primary = new TypedValue();
        // resolveRefs is true, so a colorPrimary that points at a color resource is followed to
        // its value, and data then holds the color int.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        return primary.data;
    }

    static String[] search(EnglishArabicV activity, String text) {
        EditText box = activity.findViewById(R.id.enterWord);
        box.setText(text);
        // Acts as the keyboard's Done key, which starts the search; setText alone searches only
        // when instant search is on.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listWords)).getAdapter();
        // A list with no adapter counts as zero results, so both no adapter and an empty adapter
        // give an empty array.
        String[] lines = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = adapter.getItem(i).toString();
        }
        return lines;
    }

    @Test
    public void startShowsTermsAndChangelogUntilAcceptedInStoredTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so Green is stored before the launch reads it during
        // creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("colorThemes", "Green").commit();
        EnglishArabicV activity = launch();

        assertEquals(activity.getResources().getColor(R.color.greenPrimary), primaryColor(activity));

        // A first launch shows two dialogs: the terms first and the changelog last.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog terms = ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.termsOfUseMessage),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.newChangelogMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Not accepted yet: the terms show again, the changelog doesn't
        launch();
        // Two dialogs from the first launch plus only the terms from this one give three.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets any work posted by the positive-button click finish before
        // the next launch.
        ShadowLooper.idleMainLooper();

        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchListsEnglishAndArabicMatchesWithTheirCount() throws Exception {
        EnglishArabicV activity = launch();

        // An English prefix matches both entries; each line is the English word, a hyphen, then
        // the translation.
        assertEquals("[book-كتاب, books-كتب]", Arrays.toString(search(activity, "book")));
        // The label is the countResults string, a spaced colon, and the number of matches.
        assertEquals(activity.getString(R.string.countResults) + " : 2",
                ((TextView) activity.findViewById(R.id.countWords)).getText().toString());
        // An Arabic query is matched against the translation side.
        assertEquals("[book-كتاب]", Arrays.toString(search(activity, "كتاب")));
        // The trimmed text is what is looked up
        assertEquals("[book-كتاب]", Arrays.toString(search(activity, "كتاب ")));

        // A single letter and a query holding a punctuation mark both show no results.
        assertEquals(0, search(activity, "b").length);
        assertEquals(0, search(activity, "bo!").length);
    }

    // Long presses the first result and picks an item of the context menu that opens
    static String longPressAndChoose(EnglishArabicV activity, int item) {
        ListView list = activity.findViewById(R.id.listWords);
        // Running the pending UI tasks, delayed ones included, lets the list create its rows
        // before the first row is fetched.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        list.getChildAt(0).performLongClick();
        // Robolectric records the context menu that the long press opens as the latest alert
        // dialog, whose adapter holds MenuItem entries.
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        // Entries are matched by id, not by position; if no id matches, nothing is clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == item) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        return list.getItemAtPosition(0).toString();
    }

    @Test
    public void tapSpeaksTheEnglishWordOnceTheVoiceCheckPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering an activity that answers ACTION_CHECK_TTS_DATA in the default category gives
        // the dictionary something to start for a result at launch.
        ComponentName checker = new ComponentName("com.example.tts", "com.example.tts.CheckVoiceData");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(checker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(checker, filter);
        EnglishArabicV activity = launch();

        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // Answering with CHECK_VOICE_DATA_PASS makes the screen create its TextToSpeech, which is
        // fetched here as the last instance built.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A successful init must set US English as the speech language.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());

        search(activity, "كتب");
        ListView list = activity.findViewById(R.id.listWords);
        // Tapping row 0 speaks only the English side of the line, books.
        list.performItemClick(null, 0, 0);
        assertEquals("books", shadowOf(tts).getLastSpokenText());

        // An init that reports ERROR ends in the failedSpeech toast instead.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(activity.getString(R.string.failedSpeech), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapWithoutTextToSpeechShowsNoTTS() throws Exception {
        EnglishArabicV activity = launch();
        // Nothing answers the check intent here, so no activity is started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        search(activity, "book");
        ((ListView) activity.findViewById(R.id.listWords)).performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.noTTS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheShownLineOnTheClipboard() throws Exception {
        EnglishArabicV activity = launch();
        search(activity, "book");

        // Copy puts the whole shown line in the primary clip's first item and confirms it with the
        // copyDone toast.
        String line = longPressAndChoose(activity, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("book-كتاب", line);
        assertEquals(line, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copyDone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserWithTheWrappedLine() throws Exception {
        EnglishArabicV activity = launch();
        search(activity, "book");

        String line = longPressAndChoose(activity, R.id.share);
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND with the share_title subject
        // and the line wrapped between term_first and term_last.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.term_first) + line + activity.getString(R.string.term_last),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensAboutAndDonateWithTheirText() throws Exception {
        EnglishArabicV activity = launch();
        // Each pair holds a menu item id and the string that its screen must show.
        int[][] screens = {{R.id.about, R.string.aboutText}, {R.id.donate, R.string.donateText}};
        for (int[] screen : screens) {
            shadowOf(activity).clickMenuItem(screen[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Class<?> opened = Class.forName(intent.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(opened.asSubclass(Activity.class), intent).setup().get();
            // The first child of android.R.id.content is the inflated layout's root, which is
            // expected to be the TextView holding the text.
            TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(activity.getString(screen[1]), text.getText().toString());
        }
    }

    @Test
    public void eachResumeOfBothScreensSendsItsScreenView() throws Exception {
        // setup resumes the dictionary once and the pause and resume add a second resume; the
        // settings screen adds a third.
        ActivityController<EnglishArabicV> dictionary = Robolectric.buildActivity(EnglishArabicV.class).setup();
        dictionary.pause().resume();
        Robolectric.buildActivity(Settings.class).setup();

        List<String> hits = new ArrayList<>();
        // Each hit is logged under the Tracker tag, ending in "for screen" and the name, so only
        // that tail is compared, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg.substring(item.msg.indexOf("for screen ")));
        }
        // Two dictionary hits followed by one settings hit show that a view is sent on every
        // resume, under each screen's own name.
        assertEquals(Arrays.asList("for screen Image~Simple Brimemex - Dictionary", "for screen Image~Simple Brimemex - Dictionary",
                "for screen Image~Simple Brimemex - Settings"), hits);
    }
}
