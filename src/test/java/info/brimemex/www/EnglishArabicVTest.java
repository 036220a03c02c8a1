package info.brimemex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EnglishArabicVTest {

    // Starts the screen the manifest names as launcher, as the home screen would
    static EnglishArabicV launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (EnglishArabicV) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    static String[] search(EnglishArabicV activity, String text) {
        EditText box = activity.findViewById(R.id.enterWord);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return shown(activity);
    }

    static String[] shown(EnglishArabicV activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listWords)).getAdapter();
        String[] lines = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = adapter.getItem(i).toString();
        }
        return lines;
    }

    @Test
    public void startShowsTermsAndChangelogUntilAcceptedInStoredTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("colorThemes", "Green").commit();
        EnglishArabicV activity = launch();

        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(activity.getResources().getColor(R.color.greenPrimary), primary.data);

        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog terms = ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.termsOfUseMessage),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.newChangelogMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Not accepted yet: the terms show again, the changelog doesn't
        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchListsEnglishAndArabicMatchesWithTheirCount() throws Exception {
        EnglishArabicV activity = launch();

        assertEquals("[book-كتاب, books-كتب]", java.util.Arrays.toString(search(activity, "book")));
        assertEquals(activity.getString(R.string.countResults) + " : 2",
                ((TextView) activity.findViewById(R.id.countWords)).getText().toString());
        assertEquals("[book-كتاب]", java.util.Arrays.toString(search(activity, "كتاب")));
        // The trimmed text is what is looked up
        assertEquals("[book-كتاب]", java.util.Arrays.toString(search(activity, "كتاب ")));

        assertEquals(0, search(activity, "b").length);
        assertEquals(0, search(activity, "bo!").length);
    }
}
