package info.brimemex.www;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// <h2>DataBaseHelper Class</h2>
// Copies the bundled dictionary database out of assets once, then looks words up in it.

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dictionary.db";

    private final Context myContext;
    private SQLiteDatabase myDataBase;

    /**
     * Number of lines found by the last getTranslatedWord
     */
    public int getCount;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        myContext = context;
    }

    // Copies assets/dictionary.db to the app's database path when it isn't there yet
    public void createDataBase() throws IOException {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        try (InputStream in = myContext.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A half-copied file would stop every later copy
            dbFile.delete();
            throw e;
        }
    }

    public void openDataBase() {
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    // Lines "english@@@arabic" whose English word or Arabic translation begins with the given text
    public String[] getTranslatedWord(String word) {
        Cursor cursor = myDataBase.rawQuery("SELECT english, arabic FROM words WHERE english LIKE ? OR arabic LIKE ?",
                new String[]{word + "%", word + "%"});
        String[] lines = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            lines[i] = cursor.getString(0) + "@@@" + cursor.getString(1);
        }
        cursor.close();
        getCount = lines.length;
        return lines;
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
