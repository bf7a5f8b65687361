/*
 * Defines the column names and SQL for the "historytrip" table, which stores past trip searches as
 * a start point, an end point, an optional via point, a network, a trip type and an hour. onCreate
 * builds the full current schema in one statement. onUpgrade brings older tables up to that schema
 * by adding the missing columns with ALTER TABLE. Both take an already open SQLiteDatabase and
 * share only the static SQL strings.
 */
package com.is.android.components.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LastTripSearchTable {

	/**
	 * The create statement writes "_ID" literally instead of using this constant, so the two must
	 * keep the same value.
	 */
	public static final String COL_ID = "_ID";
	public static final String COL_FROM_NAME = "COL_FROM_NAME";
	public static final String COL_FROM_LAT = "COL_FROM_LAT";
	public static final String COL_FROM_LNG =  "COL_FROM_LNG";
	public static final String COL_FROM_EXTID = "COL_FROM_EXTID";
	public static final String COL_FROM_EXT_TYPE = "COL_FROM_EXT_TYPE";
	public static final String COL_FROM_TYPE = "COL_FROM_TYPE";
	public static final String COL_FROM_CITY = "COL_FROM_CITY";
	public static final String COL_ID_FROM = "COL_ID_FROM";
	public static final String COL_ID_TO = "COL_ID_TO";

	/**
	 * The stored column name is "COLTO_NAME", so queries must go through this constant rather than
	 * a hand-typed name.
	 */
	public static final String COL_TO_NAME = "COLTO_NAME";
	public static final String COL_TO_LAT = "COL_TO_LAT";
	public static final String COL_TO_LNG =  "COL_TO_LNG";
	public static final String COL_TO_EXTID = "COL_TO_EXTID";
	public static final String COL_TO_EXT_TYPE = "COL_TO_EXT_TYPE";
	public static final String COL_TO_TYPE = "COL_TO_TYPE";
	public static final String COL_TO_CITY = "COL_TO_CITY";

	public static final String COL_VIA_NAME = "COL_VIA_NAME";
	public static final String COL_VIA_LAT = "COL_VIA_LAT";
	public static final String COL_VIA_LNG =  "COL_VIA_LNG";
	public static final String COL_VIA_EXTID = "COL_VIA_EXTID";
	public static final String COL_VIA_EXT_TYPE = "COL_VIA_EXT_TYPE";
	public static final String COL_VIA_TYPE = "COL_VIA_TYPE";
	public static final String COL_VIA_CITY = "COL_VIA_CITY";
	public static final String COL_ID_VIA = "COL_ID_VIA";
	
	/**
	 * Declared not null in the schema, so every insert must supply a network value.
	 */
	public static final String COL_TRIP_NETWORK = "COL_TRIP_NETWORK";

	public static final String COL_TRIP_TYPE = "COL_TRIP_TYPE";
	public static final String COL_HOUR = "COL_HOUR";
	
	/**
	 * These two strings are the only values the TripType annotation admits.
	 */
	public static final String ARRIVAL = "ARRIVAL";
	public static final String DEPARTURE = "DEPARTURE";
	
	public static final String TABLE_HISTORY = "historytrip";

	/**
	 * SOURCE retention means lint checks the annotation at compile time only, so nothing stops
	 * other strings at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({ARRIVAL, DEPARTURE})
	public @interface TripType {}

	/**
	 * The columns declared not null are the network and the name and type of the start and end
	 * points, so an insert missing any of them fails. All via columns are nullable, so a trip
	 * without a via point leaves them null. Every column the upgrade statements add already
	 * appears here, so a fresh table needs no upgrade.
	 */
	private static final String TABLE_CREATE = 
			"create table " + TABLE_HISTORY + 
			"(_ID integer primary key autoincrement, " +
					COL_ID_FROM + " text, " +
					COL_TRIP_NETWORK + " text not null, " +
					COL_FROM_NAME + " text not null," +
					COL_FROM_LAT + " real," +
					COL_FROM_LNG + " real," +
					COL_FROM_EXTID + " text," +
					COL_FROM_EXT_TYPE + " text,"+
					COL_FROM_TYPE + " text not null, " + 
					COL_FROM_CITY + " text, " +

					COL_ID_TO + " text, " +
					COL_TO_EXTID + " text , " +
					COL_TO_EXT_TYPE + " text,"+
					COL_TO_NAME + " text not null," +
					COL_TO_LAT + " real," +
					COL_TO_LNG + " real," +
					COL_TO_TYPE + " text not null," +
					COL_TO_CITY + " text, " +

					COL_ID_VIA + " text, " +
					COL_VIA_EXTID + " text, " +
					COL_VIA_EXT_TYPE + " text,"+
					COL_VIA_NAME + " text," +
					COL_VIA_LAT + " real," +
					COL_VIA_LNG + " real," +
					COL_VIA_TYPE + " text," +
					COL_VIA_CITY + " text, " +

					COL_TRIP_TYPE + " text,"+
					COL_HOUR + " text" +

					");";

	// Columns added when upgrading from version 24 or older
	private static final String DATABASE_ALTER_HISTORY_24_1 = "ALTER TABLE "
			+ TABLE_HISTORY + " ADD COLUMN " + COL_TRIP_TYPE + " text;";
	/**
	 * Added together with COL_TRIP_TYPE for tables at version 24 or older.
	 */
	private static final String DATABASE_ALTER_HISTORY_24_2 = "ALTER TABLE "
			+ TABLE_HISTORY + " ADD COLUMN " + COL_HOUR + " text;";

	// Columns added when upgrading from a version older than 27
	private static final String[] DATABASE_ALTER_HISTORY_26_ARRAY_1 = {
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_FROM_CITY + " text;",
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_TO_CITY + " text;",

			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_ID_VIA + " text;",
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_EXTID + " text;",
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_EXT_TYPE + " text;",

			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_NAME + " text;",
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_LAT + " text;",
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_LNG + " text;",

			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_TYPE + " text;",
			"ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_CITY + " text;"
	};


	/**
	 * Running onUpgrade after this would fail, because SQLite rejects ADD COLUMN for a column that
	 * already exists.
	 */
	public static void onCreate(SQLiteDatabase database) {

		database.execSQL(TABLE_CREATE);
	}

	/**
	 * The version checks are cumulative rather than exclusive: oldVersion 24 runs both blocks and
	 * adds 2 + 10 columns, 25 or 26 runs only the second block, and 27 or later runs nothing.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion <= 24) {
			db.execSQL(DATABASE_ALTER_HISTORY_24_1);
			db.execSQL(DATABASE_ALTER_HISTORY_24_2);
		}

		if (oldVersion < 27) {
			// Each ALTER is sent separately because execSQL runs one statement at a time. If one
			// throws, the remaining columns are not added.
			for(String alertString : DATABASE_ALTER_HISTORY_26_ARRAY_1) {
				db.execSQL(alertString);
			}
		}
			
	}

	
}
