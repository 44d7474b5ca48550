/*
 * Opens the old SQLite database file at a fixed absolute path and reads whole tables from it as
 * cursors. Static helpers check for that file or delete it by opening it directly.
 */
package com.jalnemex.traveloracle.backend.dbMigration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class OldDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1300001;
    private static final String DATABASE_NAME = "/data/data/com.jalnemex.TravelOracle/cache/TravelGuardian.db";

    private static final String TAG = "OldDbHelper";

    public static final String MEDICAL_DOCTOR = "medical_doctor";
    public static final String MEDICAL_HISTORY_TABLE = "medical_history";
    public static final String MEDICATION_TABLE = "medical_medication";
    public static final String VACC_TABLE = "medical_vaccination_history";
    public static final String PREF_TABLE = "preferences";
    public static final String DOCUMENTS_TABLE = "documents";
    public static final String COUNTRIES_TABLE = "countries";


    public static boolean checkDataBaseExists() {
        try {
            // Opening read-write without a create flag throws when the file is missing, which
            // returns false.
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.getPath();
            checkDB.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public OldDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Both callbacks are empty: the helper only reads tables already in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The table name is joined into the SQL, and the callers shown pass only the table constants
     * above; the cursor is left open for the caller.
     */
    public Cursor readAllInTable(String table) {
        String selectQuery = "SELECT  * FROM " + table;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    public static boolean deleteOldDb() {
        boolean result = false;
        try {
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            String dbPath = checkDB.getPath();
            File dbFile = new File(dbPath);
            // The file is deleted while the handle is still open, and true is returned once
            // opening succeeded, whatever delete reports.
            dbFile.delete();
            checkDB.close();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
