/*
 * Keeps fetched PNR status text and train schedule text in a local SQLite database, one row per
 * PNR and one per train ID. Every method gets a connection from the inner open helper and closes
 * it before it returns, so no connection is held between calls. insertPNR compares new text with
 * stored text through getPNRData and isPNRUpdated, then inserts, updates or only touches the
 * last-checked time. A lookup that finds no row returns an empty string, and callers treat that as
 * "not stored". The schema version comes from StaticDatabase, and a version change wipes both
 * tables.
 */
package ws.mahesh.apps.pnrstatus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;

public class DatabaseHelper {
    private DBHelper dbHelper;


    /**
     * Opening a writable database once here makes the helper run onCreate or onUpgrade when the
     * object is built, rather than on the first real query.
     */
    public DatabaseHelper(Context context) {
        dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.close();
    }

    /**
     * Returns true only when an existing PNR row's data text changed. A newly inserted PNR and an
     * unchanged one both return false, so callers can notify on real changes alone.
     */
    public boolean insertPNR(String PNR, String DATA, String TIME) {
        boolean isUpdated = false;
        // An empty stored value is read as "no row yet", so this branch inserts.
        if (getPNRData(PNR).equals("")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.PNR_PNR, PNR);
            contentValues.put(DBHelper.PNR_DATA, DATA);
            contentValues.put(DBHelper.PNR_LAST_UPDATE, TIME);
            contentValues.put(DBHelper.PNR_LAST_CHECK, TIME);
            // New rows start with the notification flag at 1; neither update branch writes this
            // column, so it keeps whatever value it has.
            contentValues.put(DBHelper.PNR_NOTIFY, 1);
            // Chart status is 0 when the text contains "CHART PREPARED" and 1 otherwise, e.g.
            // "CHART NOT PREPARED" does not contain that substring and gets 1.
            if (DATA.contains("CHART PREPARED")) {
                contentValues.put(DBHelper.PNR_CHART_STATUS, 0);
            } else {
                contentValues.put(DBHelper.PNR_CHART_STATUS, 1);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert(DBHelper.PNR_TABLE_NAME, null, contentValues);
            db.close();
            Log.i("DB", "PNR Inserted");
        } else {
            // isPNRUpdated reads the stored text a second time and compares it with DATA as exact
            // strings.
            if (isPNRUpdated(PNR, DATA)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHelper.PNR_DATA, DATA);
                contentValues.put(DBHelper.PNR_LAST_UPDATE, TIME);
                contentValues.put(DBHelper.PNR_LAST_CHECK, TIME);
                if (DATA.contains("CHART PREPARED")) {
                    contentValues.put(DBHelper.PNR_CHART_STATUS, 0);
                } else {
                    contentValues.put(DBHelper.PNR_CHART_STATUS, 1);
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The pnr column is UNIQUE, so this where clause matches at most one row.
                db.update(DBHelper.PNR_TABLE_NAME, contentValues, DBHelper.PNR_PNR + "= ?", new String[]{String.valueOf(PNR)});
                db.close();
                Log.i("DB", "PNR Updated");
                isUpdated = true;
            } else {
                // Only last_checked moves forward here, so last_updated keeps the time of the last
                // real change in the data text.
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHelper.PNR_LAST_CHECK, TIME);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.update(DBHelper.PNR_TABLE_NAME, contentValues, DBHelper.PNR_PNR + "= ?", new String[]{String.valueOf(PNR)});
                db.close();
                Log.i("DB", "No PNR Update");
            }
        }
        return isUpdated;
    }

    /**
     * Returns "" when no row matches; the loop keeps the last row read, and the UNIQUE pnr column
     * means there is at most one.
     */
    public String getPNRData(String PNR) {
        String DATA = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {DBHelper.PNR_PNR, DBHelper.PNR_DATA};
        Cursor cursor = db.query(DBHelper.PNR_TABLE_NAME, columns, DBHelper.PNR_PNR + "= ?", new String[]{String.valueOf(PNR)}, null, null, null);
        while (cursor.moveToNext()) {
            DATA = cursor.getString(cursor.getColumnIndex(DBHelper.PNR_DATA));
        }
        cursor.close();
        db.close();
        return DATA;
    }

    /**
     * True when the stored data differs from the freshly fetched text in the second parameter.
     */
    public boolean isPNRUpdated(String PNR, String NEWDATA) {
        String STOREDDATA = getPNRData(PNR);
        // With no stored row the stored value is "", so any non-empty NEWDATA counts as updated.
        if (!STOREDDATA.equals(NEWDATA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each row is put at index 0, so the list comes out in reverse of the query order; with no
     * ORDER BY, that order is whatever SQLite returns.
     */
    public List<TicketObject> getAllPNRDataObjects() throws JSONException {
        List<TicketObject> objects = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {DBHelper.PNR_PNR, DBHelper.PNR_DATA, DBHelper.PNR_LAST_UPDATE};
        Cursor cursor = db.query(DBHelper.PNR_TABLE_NAME, columns, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Each row makes two more lookups by PNR for the update and check times. A
            // JSONException from building the TicketObject propagates to the caller.
            objects.add(0, new TicketObject(cursor.getString(cursor.getColumnIndex(DBHelper.PNR_DATA)), getPNRLastUpdated(cursor.getString(cursor.getColumnIndex(DBHelper.PNR_PNR))), getPNRLastChecked(cursor.getString(cursor.getColumnIndex(DBHelper.PNR_PNR)))));
        }
        cursor.close();
        db.close();
        return objects;
    }

    /**
     * Returns "" when the PNR has no row.
     */
    public String getPNRLastUpdated(String PNR) {
        String DATA = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {DBHelper.PNR_PNR, DBHelper.PNR_LAST_UPDATE};
        Cursor cursor = db.query(DBHelper.PNR_TABLE_NAME, columns, DBHelper.PNR_PNR + "= ?", new String[]{String.valueOf(PNR)}, null, null, null);
        while (cursor.moveToNext()) {
            DATA = cursor.getString(cursor.getColumnIndex(DBHelper.PNR_LAST_UPDATE));
        }
        cursor.close();
        db.close();
        return DATA;
    }

    /**
     * Returns "" when the PNR has no row.
     */
    public String getPNRLastChecked(String PNR) {
        String DATA = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {DBHelper.PNR_PNR, DBHelper.PNR_LAST_CHECK};
        Cursor cursor = db.query(DBHelper.PNR_TABLE_NAME, columns, DBHelper.PNR_PNR + "= ?", new String[]{String.valueOf(PNR)}, null, null, null);
        while (cursor.moveToNext()) {
            DATA = cursor.getString(cursor.getColumnIndex(DBHelper.PNR_LAST_CHECK));
        }
        cursor.close();
        db.close();
        return DATA;
    }

    /**
     * Returns true when at least one row was deleted, false when the PNR was not stored.
     */
    public boolean deletePNR(String PNR) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int effect = db.delete(DBHelper.PNR_TABLE_NAME, DBHelper.PNR_PNR + "= ?", new String[]{String.valueOf(PNR)});
        db.close();
        return effect == 0 ? false : true;
    }

    /**
     * The result means different things by branch: the new row ID from insert (-1 if the insert
     * fails), or the number of rows changed by update.
     */
    public long insertTrainSCH(String ID, String DATA) {
        long result;
        // As with PNRs, an empty stored value means "no row", so insert; otherwise the whole
        // schedule text is replaced.
        if (getSCHData(ID).equals("")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.SCH_TRAIN_ID, ID);
            contentValues.put(DBHelper.SCH_DATA, DATA);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            result = db.insert(DBHelper.SCH_TABLE_NAME, null, contentValues);
            db.close();
            Log.i("DB", "SCH Inserted");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.SCH_TRAIN_ID, ID);
            contentValues.put(DBHelper.SCH_DATA, DATA);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            result = db.update(DBHelper.SCH_TABLE_NAME, contentValues, DBHelper.SCH_TRAIN_ID + "= ?", new String[]{String.valueOf(ID)});
            db.close();
            Log.i("DB", "SCH Updated");
        }
        return result;
    }

    /**
     * Returns "" when the train ID has no row.
     */
    public String getSCHData(String ID) {
        String DATA = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {DBHelper.SCH_TRAIN_ID, DBHelper.SCH_DATA};
        Cursor cursor = db.query(DBHelper.SCH_TABLE_NAME, columns, DBHelper.SCH_TRAIN_ID + "= ?", new String[]{String.valueOf(ID)}, null, null, null);
        while (cursor.moveToNext()) {
            DATA = cursor.getString(cursor.getColumnIndex(DBHelper.SCH_DATA));
        }
        cursor.close();
        db.close();
        return DATA;
    }

    /**
     * Holds the table and column names that the outer class uses for every query, and creates or
     * recreates the schema.
     */
    public class DBHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = StaticDatabase.DATABASE_NAME; //Database Name
        private static final int DATABASE_VERSION = StaticDatabase.DATABASE_VERSION; //Database Version
        private static final String PNR_TABLE_NAME = "pnr"; //Table Name to Store PNR Information
        private static final String PNR_UID = "_id";
        private static final String PNR_PNR = "pnr";
        private static final String PNR_DATA = "data";
        private static final String PNR_LAST_UPDATE = "last_updated";
        private static final String PNR_LAST_CHECK = "last_checked";
        private static final String PNR_NOTIFY = "notification";
        private static final String PNR_CHART_STATUS = "chart_status";
        private static final String SCH_TABLE_NAME = "sch"; //Table Name to Store Train Schedule Information
        private static final String SCH_UID = "_id";
        private static final String SCH_TRAIN_ID = "train_id";
        private static final String SCH_DATA = "train_data";
        /**
         * The pnr column is UNIQUE, so a second insert of the same PNR fails instead of adding a
         * duplicate.
         */
        private static final String PNR_CREATE_TABLE =
                "CREATE TABLE " + PNR_TABLE_NAME + " (" + PNR_UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PNR_PNR + " VARCHAR(255) UNIQUE, " + PNR_DATA + " VARCHAR2(1000), " + PNR_LAST_UPDATE + " VARCHAR(255), " + PNR_LAST_CHECK + " VARCHAR(255), " + PNR_NOTIFY + " INTEGER, " + PNR_CHART_STATUS + " INTEGER);";
        /**
         * train_id is UNIQUE, which keeps each schedule to a single row.
         */
        private static final String SCH_CREATE_TABLE =
                "CREATE TABLE " + SCH_TABLE_NAME + " (" + SCH_UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SCH_TRAIN_ID + " VARCHAR(255) UNIQUE, " + SCH_DATA + " VARCHAR2(10000))";
        private static final String PNR_DROP_TABLE = "DROP TABLE IF EXISTS " + PNR_TABLE_NAME + " ;";
        private static final String SCH_DROP_TABLE = "DROP TABLE IF EXISTS " + SCH_TABLE_NAME + " ;";

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PNR_CREATE_TABLE);
            db.execSQL(SCH_CREATE_TABLE);
        }

        /**
         * Any version change drops both tables and creates them again, so all stored PNRs and
         * schedules are lost on upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(PNR_DROP_TABLE);
            db.execSQL(SCH_DROP_TABLE);
            onCreate(db);
        }

    }

}
