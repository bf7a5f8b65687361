/*
 * Defines the search history table's name, columns and creation SQL, with static onCreate and
 * onUpgrade hooks that InstantDatabaseHelper calls alongside its other tables. It holds no state
 * and only runs SQL on the database it is given.
 */
package com.is.android.components.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database for search view history
 */
public class HistoryCompletionTable {

	/*
	 * Table related to History
	 */
	public static final String TABLE_HISTORY = "historycompletiontable";

	/*
	 * All columns of tables
	 */
	public static final String COL_ID = "_ID";
	public static final String COL_POI_ID = "COL_POI_ID";
	public static final String COL_NETWORK_ID = "COL_POI_NETWORK_ID";
	public static final String COL_TYPE = "COL_POI_TYPE";
	public static final String COL_EXTTYPE = "COL_EXTTYPE";
	public static final String COL_CITY = "COL_POI_CITY";
	public static final String COL_NAME = "COL_POI_NAME";
	public static final String COL_LAT = "COL_POI_LAT";
	public static final String COL_LNG = "COL_POI_LNG";

	/*
	 * Alter table to add column in History
	 */
	private static final String DATABASE_ALTER_HISTORY_23 = "ALTER TABLE "
			+ TABLE_HISTORY + " ADD COLUMN " + COL_CITY + " TEXT ;";

	/**
	 * Fresh tables require a city, but tables that went through the version 23 upgrade get a
	 * nullable city column, so code reading COL_CITY cannot count on a value.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_HISTORY
			+ "(" + COL_ID + " integer primary key autoincrement, " + COL_POI_ID
			+ " text not null, " + COL_NETWORK_ID + " text not null, " + COL_TYPE
			+ " text not null," + COL_EXTTYPE + " text," + COL_NAME
			+ " text not null," + COL_CITY + " text not null," + COL_LAT
			+ " real," + COL_LNG + " real);";

	/**
	 * Creation of table.
	 */
	public static void onCreate(final SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	/**
	 * Upgrade version of table.
	 */
	public static void onUpgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {
		// table to version 23
		if (oldVersion < 23) {
			// oldVersion is the version of the whole InstantDatabase file, so this runs once for
			// any file created before 23; tables built by onCreate already have the column.
			database.execSQL(DATABASE_ALTER_HISTORY_23);
		}
	}

}
