/*
 * Stores next-departure favorites in one SQLite table, each row tagged with the network id read
 * from Parameters.getNetwork(context) at write time, and every read query is filtered to the
 * current network. Inserts and updates build their row from setContentValues. Reads use the shared
 * projection from getColumnTables and turn each cursor row into an object through
 * getFavoriteNextDeparture. Updates and deletes find their row by the database id that a
 * successful insert writes back into the object, so a favorite must be inserted before it can be
 * updated or removed. Each public method opens its own connection and closes it before returning.
 */
package com.is.android.managers.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.is.android.Parameters;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;
import com.is.android.utils.Logger;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNextDeparturesDatabase extends SQLiteOpenHelper {
    /**
     * Table name used by the create statement, the upgrade drop and every query, insert, update
     * and delete below.
     */
    public static final String     TABLE_HISTORY = "favoritenextdepartures";

    public static final String COL_ID               = "_ID";

    public static final String COL_TYPE             = "COL_POI_TYPE";
    public static final String COL_NAME             = "COL_POI_NAME";

    public static final String COL_LINE_ID          = "FAV_LINE_ID";
    public static final String COL_LINE_NAME        = "COL_LINE_NAME";
    public static final String COL_LINE_COLOR       = "COL_LINE_COLOR";

    public static final String COL_STOP_AREA_ID     = "COL_STOP_AREA_ID";
    public static final String COL_STOP_POINT_ID    = "COL_STOP_POINT_ID";
    public static final String COL_STOP_AREA_NAME   = "COL_STOP_AREA_NAME";

    public static final String COL_DEST_DISPLAY     = "FAV_DEST_DISPLAY";

    public static final String COL_LAT				= "COL_LAT";
    public static final String COL_LNG				= "COL_LNG";
    public static final String COL_NETWORK_ID       = "COL_POI_NETWORK_ID";


    /**
     * Raising this value runs onUpgrade on existing installs, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 9;
    public static final String DATABASE_NAME = "FavoritesNextDep.db";

    /**
     * The network id, name, destination display and line id columns are not null, so an insert
     * with a null in any of them fails and addFavoriteNextDepartures returns false.
     */
    private static final String TABLE_CREATE = "create table "
            + TABLE_HISTORY + "(" + COL_ID + " integer primary key autoincrement, "
            + COL_NETWORK_ID + " integer not null, "
            + COL_TYPE + " text,"
            + COL_STOP_POINT_ID + " text,"
            + COL_STOP_AREA_ID + " text,"
            + COL_STOP_AREA_NAME + " text,"
            + COL_NAME + " text not null,"
            + COL_LAT + " real,"
            + COL_LNG + " real,"
            + COL_DEST_DISPLAY + " text not null, "
            + COL_LINE_ID + " text not null,"
            + COL_LINE_NAME + " text,"
            + COL_LINE_COLOR + " text"
            + ");";

    /**
     * Kept only to read the current network id, both when writing rows and when filtering reads.
     */
    private final Context context;

    public FavoriteNextDeparturesDatabase(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps no data: the table is dropped and recreated empty, whatever the old
        // version was.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * On success the new row id is written back into the object; updateFavoriteNextDeparture and
     * removeFavoriteNextDeparture match on that id. For example, if insert returns 12, the object
     * gets idDatabase 12 and a later delete removes the row whose _ID is "12".
     */
    @DebugLog
    public boolean addFavoriteNextDepartures(FavoriteNextDeparture favoriteNextDeparture) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db == null)
            return false;

        if (isExist(favoriteNextDeparture)){
            return false;
        }
        /**
         * Create ContentValues to add key "column_name" along with its value
         */
        ContentValues values = setContentValues(favoriteNextDeparture);

        if (!values.containsKey(COL_STOP_POINT_ID)){
            return false;
        }
        if (!values.containsKey(COL_LINE_ID)){
            return false;
        }
        if (!values.containsKey(COL_DEST_DISPLAY)){
            return false;
        }

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TABLE_HISTORY, null, values);

        // insert returns -1 when the row could not be written, for example on a not-null
        // violation.
        if (newRowId != -1) {
            favoriteNextDeparture.setIdDatabase((int) newRowId);
            db.close();
            return true;
        }
        Logger.printWarning("Insert Erreur");
        db.close();
        return false;
    }

    private boolean isExist(FavoriteNextDeparture favoriteNextDeparture) {
        return false;
    }

    /**
     * COL_ID is left out, so inserts get an autoincremented id and updates keep the existing one.
     * The network id is always the current one, so an update also rewrites the row's network.
     * COL_TYPE holds the line mode, not the place type.
     */
    private ContentValues setContentValues(FavoriteNextDeparture favoriteNextDeparture) {
        ContentValues values = new ContentValues();
        values.put(COL_NETWORK_ID, Parameters.getNetwork(context));
        values.put(COL_LINE_ID, favoriteNextDeparture.getLineId());
        values.put(COL_LINE_NAME, favoriteNextDeparture.getLineName());
        values.put(COL_LINE_COLOR, favoriteNextDeparture.getLineColor());
        values.put(COL_LAT, favoriteNextDeparture.getLat());
        values.put(COL_LNG, favoriteNextDeparture.getLon());
        values.put(COL_DEST_DISPLAY, favoriteNextDeparture.getDestDisplay());
        values.put(COL_TYPE, favoriteNextDeparture.getLineMode());
        values.put(COL_NAME, favoriteNextDeparture.getName());
        values.put(COL_STOP_POINT_ID, favoriteNextDeparture.getStopPointId());
        values.put(COL_STOP_AREA_ID, favoriteNextDeparture.getStopAreaId());
        values.put(COL_STOP_AREA_NAME, favoriteNextDeparture.getStopAreaName());

        return values;
    }

    /**
     * Rewrites every column of the row whose _ID equals f.getIdDatabase(); true only if at least
     * one row changed, so an object whose id matches no row returns false.
     */
    public boolean updateFavoriteNextDeparture(FavoriteNextDeparture f) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return false;

        /**
         * Create ContentValues to add key "column_name" along with its value
         */
        ContentValues cv = setContentValues(f);

        int res = db.update(TABLE_HISTORY, cv, COL_ID + " =?", new String[]{"" + f.getIdDatabase()});
        db.close();
        return (res > 0);
    }

    /**
     * Returns only the current network's favorites, sorted by name ascending; the list is empty
     * when the database cannot be opened or has no matching rows.
     */
    public List<FavoriteNextDeparture> getFavoriteNextDepartures() {



        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        List<FavoriteNextDeparture> favoritesNextDeparture = new ArrayList<>();

        if (db == null)
            return favoritesNextDeparture;

        /**
         * The columns we want
         */
        String[] projection = getColumnTables();

        // Sort order
        String sortOrder = COL_NAME + " ASC";

        // The network id is passed as a string argument, e.g. network 3 binds as "3".
        Cursor c = db.query(TABLE_HISTORY,projection,
                COL_NETWORK_ID + "=?", new String[]{"" + Parameters.getNetwork(context)}, "", null, sortOrder);

        if (c!=null) {
            while (c.moveToNext()) {
                FavoriteNextDeparture fnd = getFavoriteNextDeparture(c);
                if (fnd!= null){
                    favoritesNextDeparture.add(fnd);
                }
            }
            c.close();
        }
        db.close(); // Closing database connection
        return favoritesNextDeparture;
    }

    /**
     * Maps the cursor's current row; the cursor must have been queried with the getColumnTables
     * projection, or getColumnIndex returns -1 for a missing column.
     */
    private FavoriteNextDeparture getFavoriteNextDeparture(Cursor c) {
        int idDatabase = c.getInt(c.getColumnIndex(COL_ID));
        String lineMode = c.getString(c.getColumnIndex(COL_TYPE));
        String name = c.getString(c.getColumnIndex(COL_NAME));

        String stopPointId = c.getString(c.getColumnIndex(COL_STOP_POINT_ID));

        String stopAreaId = c.getString(c.getColumnIndex(COL_STOP_AREA_ID));
        String stopAreaName = c.getString(c.getColumnIndex(COL_STOP_AREA_NAME));

        String lineId = c.getString(c.getColumnIndex(COL_LINE_ID));
        String lineName = c.getString(c.getColumnIndex(COL_LINE_NAME));
        String lineColor = c.getString(c.getColumnIndex(COL_LINE_COLOR));

        String destDisplay = c.getString(c.getColumnIndex(COL_DEST_DISPLAY));

        double lat = c.getDouble(c.getColumnIndex(COL_LAT));
        double lng = c.getDouble(c.getColumnIndex(COL_LNG));
        FavoriteNextDeparture fnd = new FavoriteNextDeparture(stopPointId, stopAreaId, lineId, destDisplay);
        fnd.setName(name);
        fnd.setLineMode(lineMode);
        fnd.setIdDatabase(idDatabase);
        fnd.setLat(lat);
        fnd.setLon(lng);
        fnd.setStopAreaId(stopAreaId);
        fnd.setStopAreaName(stopAreaName);
        // Every loaded favorite starts checked.
        fnd.setChecked(true);
        fnd.setIdDatabase(idDatabase);
        fnd.setLineName(lineName);
        fnd.setLineColor(lineColor);

        // Type is always set to "STOPAREA" and the id to the stop area id, whatever line mode the
        // row holds; FavoriteNextDepartureManager matches places against this stop area id.
        fnd.setType("STOPAREA");
        fnd.setId(stopAreaId);
        return fnd;
    }

    /**
     * Projection shared by all three read queries; it must list every column that
     * getFavoriteNextDeparture reads.
     */
    private String[] getColumnTables() {
        return new String[]{COL_ID, COL_NETWORK_ID,
                COL_TYPE, COL_NAME,
                COL_STOP_POINT_ID, COL_STOP_AREA_ID, COL_STOP_AREA_NAME,
                COL_LINE_ID, COL_LINE_NAME, COL_LINE_COLOR,
                COL_DEST_DISPLAY
                , COL_LAT, COL_LNG};
    }

    /**
     * Deletes by database id only; returns false when no row had that id, such as for an object
     * that was never inserted.
     */
    @DebugLog
    public boolean removeFavoriteNextDeparture(FavoriteNextDeparture favoriteNextDeparture) {

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return false;

        int rowsDeleted = db.delete(TABLE_HISTORY, COL_ID + " = ?",
                new String[]{String.valueOf(favoriteNextDeparture.getIdDatabase())});
        db.close();
        return (rowsDeleted > 0);
    }

    /**
     * Returns every favorite of the current network at this stop area and line, whatever its
     * destination, oldest first by _ID.
     */
    public ArrayList<FavoriteNextDeparture> getFavoriteNextDeparturesWhere(String stopAreaId, String lineId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<FavoriteNextDeparture> favoritesNextDeparture = new ArrayList<>();

        if (db == null)
            return favoritesNextDeparture;

        String[] projection = getColumnTables();

        String sortOrder = COL_ID + " ASC";

        Cursor c = db.query(TABLE_HISTORY,projection,
                            COL_NETWORK_ID + "=? and " + COL_STOP_AREA_ID + "=? and " + COL_LINE_ID + "=?",
                            new String[]{"" + Parameters.getNetwork(context), stopAreaId, lineId},
                            "", null, sortOrder);

        FavoriteNextDeparture fnd;
        if (c!=null) {
            while (c.moveToNext()) {
                fnd = getFavoriteNextDeparture(c);
                if (fnd != null){
                    favoritesNextDeparture.add(fnd);
                }
            }
            c.close();
        }
        db.close(); // Closing database connection
        return favoritesNextDeparture;
    }

    /**
     * Looks up one favorite by stop area, line and destination within the current network.
     */
    public FavoriteNextDeparture getFavoriteNextDeparturesWhere(String stopAreaId, String lineId, String destDisplay){
        // Android's query binding rejects null arguments, so any null parameter is logged to
        // Crashlytics and null is returned without touching the database.
        if (stopAreaId == null || lineId == null || destDisplay == null){

            String stopAreaMsg = "StopAreaId " + stopAreaId;
            String destDisplayMsg = "destDisplay " + destDisplay;
            String lineIdMsg = "lineId " + lineId;

            Crashlytics.log("getFavoriteNextDeparturesWhere with args null : "
                            + "\n" + stopAreaMsg
                            + "\n" + destDisplayMsg
                            + "\n" + lineIdMsg + "\n");
            return null;
        }

        SQLiteDatabase db = this.getReadableDatabase();

        if (db == null)
            return null;

        String[] projection = getColumnTables();

        String sortOrder = COL_ID + " ASC";

        // The argument order must follow the placeholders: network, stop area, destination, then
        // line.
        Cursor c = db.query(TABLE_HISTORY, projection,
                COL_NETWORK_ID + "=? and " + COL_STOP_AREA_ID + "=? and " + COL_DEST_DISPLAY + "=?" + " and " + COL_LINE_ID + "=?",
                new String[]{"" + Parameters.getNetwork(context), stopAreaId, destDisplay, lineId},
                "", null, sortOrder);

        FavoriteNextDeparture fnd;
        if (c!=null) {
            // Returns the first match, the lowest _ID, closing the cursor and connection here
            // because the closes after the loop are skipped on this path; null means no row
            // matched.
            while (c.moveToNext()) {
                fnd = getFavoriteNextDeparture(c);
                if (fnd != null){
                    c.close();
                    db.close();
                    return fnd;
                }
            }
            c.close();
        }
        db.close(); // Closing database connection
        return null;
    }
}
