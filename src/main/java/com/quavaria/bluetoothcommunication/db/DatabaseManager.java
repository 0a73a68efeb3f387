/*
 * Stores interval settings per device in SQLite through a singleton that wraps a DatabaseHelper.
 * Rows are keyed by device address plus interval id. insert does not replace an existing key, so a
 * save first uses hasIntervalInfoRecord to choose insert or update. Each method opens the database
 * through the helper on the calling thread.
 */
package com.quavaria.bluetoothcommunication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavaria.bluetoothcommunication.object.IntervalInfo;

/**
 * Keeps the intervals of each device in one table, a row per device address and interval id.
 */
public class DatabaseManager {
    /**
     * Rebuilt whenever the request comes from a different application context.
     */
    private static DatabaseManager mInstance;
    private Context mContext;
    private DatabaseHelper mHelper;

    private DatabaseManager(Context context) {
        // Holding the application context keeps the singleton from keeping an activity alive.
        mContext = context.getApplicationContext();
        mHelper = new DatabaseHelper(mContext);
    }

    /**
     * One manager per application object (Robolectric makes a new one for each test).
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        // Application contexts are compared by identity, so a new application object gets a new
        // manager and helper.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new DatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * The argument order follows WHERE: address first, then the id as text. For example, address
     * "AA:BB" with id 3 gives {"AA:BB", "3"}.
     */
    private static String[] key(String address, IntervalInfo info) {
        return new String[] { address, String.valueOf(info.getId()) };
    }

    /**
     * Holds only the value columns. insert adds the key columns, and update never changes them.
     */
    private static ContentValues values(IntervalInfo info) {
        ContentValues values = new ContentValues();
        values.put("max", info.getMax());
        values.put("maxHex", info.getMaxHex());
        return values;
    }

    public boolean hasIntervalInfoRecord(String address, IntervalInfo info) {
        Cursor cursor = mHelper.getReadableDatabase().query(DatabaseHelper.TABLE,
                null, DatabaseHelper.WHERE, key(address, info), null, null, null);
        // moveToFirst is true only when at least one row matches.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void insertIntervalInfo(IntervalInfo info, String address) {
        ContentValues values = values(info);
        values.put("address", address);
        values.put("id", info.getId());
        // When the key already exists, insert returns -1 and keeps the old row, so this is for new
        // keys only.
        mHelper.getWritableDatabase().insert(DatabaseHelper.TABLE, null, values);
    }

    public void updateSeekBarInfo(IntervalInfo info, String address) {
        // Updating a key that has no row changes nothing.
        mHelper.getWritableDatabase().update(DatabaseHelper.TABLE, values(info),
                DatabaseHelper.WHERE, key(address, info));
    }

    public void deleteSeekBarInfo(IntervalInfo info, String address) {
        // Deleting a key that has no row is a no-op.
        mHelper.getWritableDatabase().delete(DatabaseHelper.TABLE,
                DatabaseHelper.WHERE, key(address, info));
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String TABLE = "interval_info";
        private static final String WHERE = "address = ? AND id = ?";

        public DatabaseHelper(Context context) {
            // Version 1. onUpgrade does nothing, so raising the version keeps the old table as it
            // is.
            super(context, "bluetooth_communication.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key allows one row per address and id; max and maxHex are kept
            // as text.
            db.execSQL("CREATE TABLE " + TABLE + " (address TEXT, id INTEGER, max TEXT,"
                    + " maxHex TEXT, PRIMARY KEY (address, id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
