package com.ixleno.driver.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The device's store of trip distances by trip id. */
public class LocationDb extends SQLiteOpenHelper {
    private static final String NAME = "driver_locations.db";

    public LocationDb(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE trip_distance (trip_id TEXT PRIMARY KEY, distance TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The distance text kept for the trip, or "" when none is. */
    public String getdistance(String tripId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT distance FROM trip_distance WHERE trip_id = ?",
                new String[]{tripId == null ? "" : tripId})) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }
}
