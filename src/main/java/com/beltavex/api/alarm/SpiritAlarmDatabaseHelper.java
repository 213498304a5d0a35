/*
 * Opens and creates the SQLite table that stores power alarms, keeping the database file under
 * /data/system instead of the app's own databases directory. The constructor resolves that
 * absolute path, and onCreate builds the single table on first open. getReadableDatabase adds a
 * once-per-process step that points SQLite's temporary files at a directory beside the database.
 */
package com.beltavex.api.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SpiritAlarmDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so the temp-directory setup in getReadableDatabase runs on the first call across all
     * helper instances in the process, not once per instance.
     */
    private static boolean mainTmpDirSet = false;
    private static final String DATABASE_NAME = "alarm_power.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "alarm_database";
    public static final String ALARM_ID = "_id";
    public static final String ALARM_YEAR = "year";
    public static final String ALARM_MONTH = "month";
    public static final String ALARM_ACTIVE = "on_active";
    public static final String ALARM_DAY = "on_day";
    public static final String ALARM_ON_HOUR = "on_hour";
    public static final String ALARM_ON_MINUTE = "on_minute";
    public static final String ALARM_ON_SECOND = "on_second";
    public static final String ALARM_ON_AM_PM = "on_am_pm";
    public static final String ALARM_OFF_HOUR = "off_hour";
    public static final String ALARM_OFF_MINUTE = "off_minute";
    public static final String ALARM_OFF_SECOND = "off_second";
    public static final String ALARM_OFF_AM_PM = "off_am_pm";
    public static final String ALARM_REPEAT = "off_repeat";

    public SpiritAlarmDatabaseHelper(Context context) {
        super(context, getAlarmPowerDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * The absolute path makes the helper open /data/system/alarm_power.db directly, which requires
     * write access to that directory.
     */
    private static String getAlarmPowerDatabaseName() {
        File databaseFile = new File("/data/system",DATABASE_NAME);
        return databaseFile.getPath();
    }

    public SQLiteDatabase getReadableDatabase() {
        if (!mainTmpDirSet){
            File alarmDirectory = new File("/data/system/alarm_main");
            alarmDirectory.mkdir();
            super.getReadableDatabase().execSQL("PRAGMA temp_store_directory = '/data/system/alarm_main'");
            mainTmpDirSet = true;
            return super.getReadableDatabase();
        }
        return super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is declared without a type, so SQLite gives it no type affinity
        // and stores each inserted value as given.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME + " ("
                        + ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " // 0
                        + ALARM_ACTIVE + "," // 1
                        + ALARM_YEAR + "," //2
                        + ALARM_MONTH + "," //3
                        + ALARM_DAY + "," // 4
                        + ALARM_ON_HOUR + "," // 5
                        + ALARM_ON_MINUTE + "," // 6
                        + ALARM_ON_SECOND + "," // 7
                        + ALARM_ON_AM_PM + "," // 8
                        + ALARM_OFF_HOUR + "," // 9
                        + ALARM_OFF_MINUTE + "," // 10
                        + ALARM_OFF_SECOND + "," // 11
                        + ALARM_OFF_AM_PM + ","// 12
                        + ALARM_REPEAT // 13
                        + ")"
        );
    }

    /**
     * Empty: with DATABASE_VERSION fixed at 1 it is not called, and after a version bump the
     * existing table stays as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
