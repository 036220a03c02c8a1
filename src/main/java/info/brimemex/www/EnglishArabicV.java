/*
 * Looks up typed words in a bundled database and lists each result line. Tapping a line speaks its
 * word part through text-to-speech, and a long press offers copy and share. Searches reach
 * pushDataUpdate from three places: the keyboard's done action, an optional per-keystroke watcher
 * set up in onStart, and a word carried back in the launch intent. onCreate must run first. It
 * applies the saved theme, binds the views and preferences, starts the speech-data check whose
 * result creates the speech engine, and obtains the analytics tracker that onResume uses.
 */
package info.brimemex.www;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.Locale;

/**
 * Fields are shared between the lifecycle callbacks and the listeners. selectedWord is rebuilt by
 * every search that reaches the database, and item clicks read it by position. myTTS stays null
 * until the speech-data check passes.
 */
public class EnglishArabicV extends AppCompatActivity implements TextToSpeech.OnInitListener {


    EditText enterWord;
    TextView countWords;
    ListView listWords;
    SharedPreferences sharedPreferences;
    DataBaseHelper dataBaseHelper;
    String enteredWord;
    String[] selectedWord;
    TextWatcher instantSearchWatcher;

    //-------------------------------------------------------------------------------------

    private int MY_DATA_CHECK_CODE = 0;
    /**
     * Created only in onActivityResult after the data check passes. Until then speakWords throws,
     * and the item click handler turns that into the noTTS toast.
     */
    private TextToSpeech myTTS;

    /**
     * Lines returned from the database for the last search
     */
    public String[] wordsArray;

    /**
     * Important to use Google Analytics
     */
    private Tracker mTracker;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Google Analytics!!!!!", "Setting screen name: " + "Simple Brimemex - Dictionary");
        // Sends a screen-view hit each time the screen comes to the front. mTracker is set at the
        // end of onCreate, which always runs before onResume.
        mTracker.setScreenName("Image~" + "Simple Brimemex - Dictionary");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A word passed back in the launch intent, as Settings does from its back key, is put back
        // in the box and searched. An absent or empty extra skips this.
        if (getIntent().hasExtra("enterWord") && !getIntent().getStringExtra("enterWord").equals("")) {
            String backText = getIntent().getStringExtra("enterWord");
            enterWord.setText(backText);
            pushDataUpdate(backText.trim());
        }

        /**
         * instantSearch is only enabled from Jelly Bean on
         */

        // The watcher of an earlier start is taken off first, so each edit searches once
        enterWord.removeTextChangedListener(instantSearchWatcher);
        // The watcher is attached only while the instantSearch preference is on. Because the old
        // watcher is removed just above, turning the preference off takes effect at the next
        // start.
        if (sharedPreferences.getBoolean("instantSearch", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                enterWord.addTextChangedListener(instantSearchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Searches on every keystroke with the trimmed text. pushDataUpdate itself
                        // clears the list when the text is shorter than two characters or has
                        // other characters.
                        pushDataUpdate(s.toString().trim());

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }

    //-------------------------------------------------------------------------------------

    /**
     * important for set Theme at startup
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate and setContentView so that the inflated views
        // pick it up. A value other than the three names falls to default and leaves the
        // activity's existing theme in place.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_arabic_v);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);   //show the logo
            getSupportActionBar().setIcon(R.drawable.toolbar_icon);  //add my icon
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        //*********************************************************************
        isAccpeted();

        //*********************************************************************

        if (changelog()) {
            // changelog() records its flag as soon as it runs, so this dialog shows only on the
            // first create against an empty preference file.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.newChangelogTitle))
                    .setMessage(getString(R.string.newChangelogMessage))
                    .show();
        }

        //-------------------------------------------------------------------
        // The Identify of some layout View to used

        enterWord = findViewById(R.id.enterWord);
        countWords = findViewById(R.id.countWords);
        listWords = findViewById(R.id.listWords);


        //-------------------------------------------------------------------
        // Search when the keyboard's done action is pressed
        enterWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action searches. Returning false lets the editor go on with its
                // default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pushDataUpdate(enterWord.getText().toString().trim());
                }
                return false;
            }
        });

        //-------------------------------------------------------------------
        // Speak the selected word
        listWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the word array built by the same search that filled the
                    // list, so the two line up. Any failure, including myTTS still being null,
                    // ends in the noTTS toast.
                    speakWords(selectedWord[position]); //Pass Word selected in Speak
                } catch (Exception e) {
                    Toast.makeText(EnglishArabicV.this, R.string.noTTS, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //-------------------------------------------------------------------
        // Long click opens the copy/share context menu
        listWords.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Registering here and returning false leaves the press unconsumed, so the list
                // goes on to open the context menu inflated in onCreateContextMenu.
                registerForContextMenu(listWords);
                return false;
            }
        });


        //-------------------------------------------------------------------
        // Check that text-to-speech data is available
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        PackageManager pm = getPackageManager();
        ResolveInfo resolvedActivity = pm.resolveActivity(checkTTSIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The check starts only when some activity can handle the action, since starting an
        // unresolvable intent throws. With no handler, myTTS is never created.
        if (resolvedActivity != null) {
            startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
        }

        //*********************************************************************

        /**
         * Important to use Google Analytics
         */
        AppAnalytics application = (AppAnalytics) getApplication();
        // The tracker must be set here because onResume uses it right after onCreate.
        mTracker = application.getDefaultTracker();
    }

    //-------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menudictionary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //-------------------------------------------------------------------------------------

    // onclick listener for each selected item menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                Intent intentAbout = new Intent(EnglishArabicV.this, About.class);
                startActivity(intentAbout);
                break;
            case R.id.settings:
                Intent intentSettings = new Intent(EnglishArabicV.this, Settings.class);
                // Passes the current text along so Settings can hand it back when the user leaves
                // with the back key.
                intentSettings.putExtra("enterWord", enterWord.getText().toString());
                startActivity(intentSettings);
                break;

            case R.id.donate:
                Intent intentDonate = new Intent(EnglishArabicV.this, Donate.class);
                startActivity(intentDonate);
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    //-------------------------------------------------------------------------------------
    private boolean changelog() {
        // Uses this activity's own preference file. The flag is written at once with commit, so
        // the method returns true on the first call and false on every later call.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("changelog", false); //default is false

        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("changelog", true); //important to skip-if exist
            editor.commit();
        }
        return !ranBefore; //returns true if the app is running first time
        //returns false if app has already run before...
    }

    //-------------------------------------------------------------------------------------
    private boolean isAccpeted() {
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        final boolean ranBefore = preferences.getBoolean("isAccpeted", false); //default is false

        // The flag is set only when the user accepts, so this non-cancelable dialog comes back on
        // every create until then. The dialog does not block: onCreate keeps running while it is
        // shown.
        if (!ranBefore) {
            // first time
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.termsOfUseTitle))
                    .setMessage(getString(R.string.termsOfUseMessage))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isAccpeted", true); //important to skip-if exist
                            editor.commit();

                        }

                    })

                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isAccpeted", false);
                            editor.commit();
                            // Declining ends the whole process at once rather than just finishing
                            // the activity.
                            System.exit(0);
                        }
                    })
                    .setIcon(android.R.drawable.ic_menu_help)
                    .show();


        }
        return !ranBefore; //returns true if the app is running first time
    }


    //-------------------------------------------------------------------------------------
    // onCreateMenu for listWords Contains ListView
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuchoose, menu);
    }

    //-------------------------------------------------------------------------------------
    // onContexOptionsSelected For onCreateContext
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // With an ArrayAdapter an item's id equals its position, so info.id serves as the list
        // index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = (int) info.id;
        String words = listWords.getItemAtPosition(index).toString();
        switch (item.getItemId()) {
            case R.id.copy:
                result = true;
                // A failed copy is swallowed; the user simply sees no toast.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", words);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), getString(R.string.copyDone), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    //Do Nothing
                }
                break;
            case R.id.share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
                // The shared text places the full displayed line, word and translation joined by
                // "-", between two string resources.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.term_first) + words + getString(R.string.term_last));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_mes)));
                result = true;
                break;
        }
        // Stays false for any menu item other than copy and share.
        return result;
    }

    // Method to speak word
    private void speakWords(String speech) {
        //speak straight away
        myTTS.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
    }

    //-------------------------------------------------------------------------------------
    // override onActivityResult for text-to-speech
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //check for TTS data
        if (requestCode == MY_DATA_CHECK_CODE) {
            // Only a passing check creates the engine. This activity is its init listener, so
            // onInit runs once the engine's setup ends.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //the user has the necessary data - create the TTS
                myTTS = new TextToSpeech(this, this);
            }

        }
    }

    // on Initilase for  text-t-speech
    @Override
    public void onInit(int initStatus) {
        //check for successful instantiation
        if (initStatus == TextToSpeech.SUCCESS) {
            // Speech is set to US English, matching the English word part that item clicks pass
            // in.
            myTTS.setLanguage(Locale.US);
        } else if (initStatus == TextToSpeech.ERROR) {
            Toast.makeText(this, R.string.failedSpeech, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Important destroy application used Speech
     */
    @Override
    protected void onDestroy() {
        // When Destroy myTTS is Close

        if (myTTS != null) {
            // Stop and then shut down to release the engine. This is skipped when the data check
            // never created it.
            myTTS.stop();
            myTTS.shutdown();
        }
        super.onDestroy();
    }

    //-------------------------------------------------------------------------------------
    /**
     * This Function is Important used to get result Word
     * from DataBase then show it
     **/
    public void pushDataUpdate(String s) {

        // Only text of two or more characters made of digits, Latin letters, Arabic-block letters
        // and spaces is searched. For example, "a" and "book!" clear the list, while "book" goes
        // on to the database.
        if (s.length() > 1 && s.matches("^[0-9a-zA-Z\\p{InArabic} ]*$")) {
            // initilise dataBase -> if there's problem it'll show in Log
            dataBaseHelper = new DataBaseHelper(this);
            // If creation fails, the error is logged and the previous results stay on screen.
            try {
                dataBaseHelper.createDataBase();
            } catch (IOException e) {
                // Without the database there is nothing to open or search
                Log.d("Error Database", e.getMessage());
                return;
            }

            dataBaseHelper.openDataBase();

            enteredWord = s;
            // The helper is created and opened anew for each search, and closed at the end of this
            // branch.
            wordsArray = dataBaseHelper.getTranslatedWord(enteredWord);

            String[] lastWords = new String[wordsArray.length];

            // Each line is "word@@@translation": keep the word for speech, show it joined by "-"
            selectedWord = new String[wordsArray.length];

            // For example, a line "book@@@X" stores "book" for speech and shows "book-X". A line
            // without the separator keeps the whole line in both arrays.
            for (int i = 0; i < wordsArray.length; i++) {
                String[] wordAndTranslation = wordsArray[i].split("@@@");
                selectedWord[i] = wordAndTranslation[0];
                lastWords[i] = wordsArray[i].replace("@@@", "-");
            }



            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EnglishArabicV.this, android.R.layout.simple_list_item_1, lastWords);
            listWords.setAdapter(adapter);


            // Joins the countResults string with the helper's getCount value, which is read before
            // the database is closed.
            countWords.setText(getString(R.string.countResults) + " : " + dataBaseHelper.getCount);
            dataBaseHelper.close(); // Close DataBase          
        } else {

            // Removing the adapter empties the list but leaves the count text and selectedWord
            // from the last search.
            listWords.setAdapter(null);
        }
    }

}
