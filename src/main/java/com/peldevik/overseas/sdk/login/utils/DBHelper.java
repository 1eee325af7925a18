/*
 * Stores one row per account name in a single SQLite table, through a process-wide singleton
 * opened on the application context. SDK_ACCOUNT is the row as a plain object; toValues and query
 * convert between it and the table. Every public method is synchronized on the one instance, so
 * reads and writes through this helper never interleave. Lists come back newest login first.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local database of the accounts that have logged in on this device.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cmge_sdk_accounts.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "SDK_ACCOUNT";

    /**
     * Built on the application context, so it holds no activity.
     */
    private static DBHelper instance;

    public static class SDK_ACCOUNT {
        public String user_name;
        /**
         * Defaults to "" so a new row never stores null; query also maps a null column back to "".
         */
        public String user_password = "";
        public int user_id;
        /**
         * auto_login and is_valid are stored as INTEGER; rows with is_valid 1 are the ones
         * getAllValidAccounts returns.
         */
        public int auto_login;
        public int is_valid;
        public long last_login_time;

        public SDK_ACCOUNT() {
        }
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_name is UNIQUE, which makes it the key every update and lookup uses; _id is only
        // the row id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT UNIQUE, "
                + "user_password TEXT, user_id INTEGER, auto_login INTEGER, is_valid INTEGER, last_login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized ArrayList<SDK_ACCOUNT> getAllAccounts() {
        return query(null, null);
    }

    public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
        // Same order as getAllAccounts, filtered to rows whose is_valid is 1.
        return query("is_valid = ?", new String[]{"1"});
    }

    public synchronized boolean isAccountPresent(SDK_ACCOUNT account) {
        // Only the count is read, and the cursor is closed even if counting throws.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "user_name = ?",
                new String[]{account.user_name}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public synchronized void updateAccount(SDK_ACCOUNT account) {
        // Rewrites every column of the row with that name; no row changes if the name is absent.
        getWritableDatabase().update(TABLE, toValues(account), "user_name = ?", new String[]{account.user_name});
    }

    public synchronized void insertNewAccount(SDK_ACCOUNT account) {
        // A name already stored breaks the UNIQUE constraint; SQLiteDatabase.insert then returns
        // -1 rather than throwing, and the existing row stays unchanged.
        getWritableDatabase().insert(TABLE, null, toValues(account));
    }

    public synchronized void setAccountInvalid(String userName) {
        ContentValues values = new ContentValues();
        values.put("is_valid", 0);
        // Marks the row invalid but keeps it, so getAllAccounts still lists it.
        getWritableDatabase().update(TABLE, values, "user_name = ?", new String[]{userName});
    }

    private ContentValues toValues(SDK_ACCOUNT account) {
        ContentValues values = new ContentValues();
        values.put("user_name", account.user_name);
        values.put("user_password", account.user_password);
        values.put("user_id", account.user_id);
        values.put("auto_login", account.auto_login);
        values.put("is_valid", account.is_valid);
        values.put("last_login_time", account.last_login_time);
        return values;
    }

    private ArrayList<SDK_ACCOUNT> query(String selection, String[] args) {
        ArrayList<SDK_ACCOUNT> list = new ArrayList<SDK_ACCOUNT>();
        // Sorted by last_login_time descending, so the most recent login comes first.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"user_name", "user_password", "user_id",
                "auto_login", "is_valid", "last_login_time"}, selection, args, null, null, "last_login_time DESC");
        try {
            while (c.moveToNext()) {
                SDK_ACCOUNT a = new SDK_ACCOUNT();
                a.user_name = c.getString(0);
                a.user_password = c.isNull(1) ? "" : c.getString(1);
                a.user_id = c.getInt(2);
                a.auto_login = c.getInt(3);
                a.is_valid = c.getInt(4);
                a.last_login_time = c.getLong(5);
                list.add(a);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
