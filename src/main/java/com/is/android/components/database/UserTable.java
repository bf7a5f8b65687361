/*
 * Defines the "usertable" table, which holds a user's profile fields, a photo blob and token data,
 * as column constants and SQL strings. onCreate builds the full current schema, onDelete empties
 * the table, and onUpgrade adds the _COMMUNITY_IDS column to tables from version 23 or older.
 */
package com.is.android.components.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserTable {

	public static final String TABLE_USER = "usertable";
	public static final String _ID = "_ID";
	public static final String _FIRSTNAME = "_FIRSTNAME";
	public static final String _LASTNAME = "_LASTNAME";
	public static final String _EMAIL =  "_EMAIL";
	public static final String _TEL = "_TEL";
	public static final String _PASS = "_PASS";
	public static final String _PHOTO = "_PHOTO";
	public static final String _ADDRESS = "_ADDRESS";
	public static final String _POSTALCODE = "_POSTALCODE";
	public static final String _CITY = "_CITY";
	public static final String _USER_ID = "_USER_ID";
	public static final String _IMAGEPHOTO = "_IMAGEPHOTO";
	
	public static final String _TOKENTYPE = "_TOKENTYPE";
	public static final String _TOKEN = "_TOKEN";
	public static final String _REFRESHTOKEN = "_REFRESHTOKEN";
	public static final String _SCOPE = "_SCOPE";
	public static final String _COMMUNITY_IDS = "_COMMUNITY_IDS";
	
	/**
	 * Only _EMAIL is not null, so an insert without an email fails. _ID is a plain integer primary
	 * key without autoincrement, so SQLite may reuse ids of deleted rows.
	 */
	private static final String TABLE_CREATE = 
			"create table "	+ TABLE_USER + 
			"(_ID integer primary key, " +
			_FIRSTNAME + " text, " +
			_LASTNAME + " text, "+
			_EMAIL + " text not null," +
			_TEL + " text, " +
			_PASS + " text, " +
			_PHOTO + " blob, " +
			_USER_ID + " integer, " +
			_IMAGEPHOTO + " text," +
			_ADDRESS + " text," +
			_POSTALCODE + " text," +
			_CITY + " text," +
			_TOKENTYPE + " text," +
			_TOKEN + " text," +
			_REFRESHTOKEN + " text," +
			_SCOPE + " text," +
			_COMMUNITY_IDS + " text" +
			");";

	/**
	 * _COMMUNITY_IDS is already part of TABLE_CREATE, so this runs only for tables created before
	 * it existed.
	 */
	private static final String DATABASE_ALTER_USER_TABLE_VERSION_23 = "ALTER TABLE "
			+ TABLE_USER + " ADD COLUMN " + _COMMUNITY_IDS + " text;";

	public static void onCreate(SQLiteDatabase database) {

		database.execSQL(TABLE_CREATE);
	}

	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public static void onDelete(SQLiteDatabase database) {
		database.execSQL("DELETE FROM "+TABLE_USER);
	}
	
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(UserTable.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// For example, oldVersion 23 adds the column, while 24 or later skips the step.
		if (oldVersion <= 23) {
			db.execSQL(DATABASE_ALTER_USER_TABLE_VERSION_23);
		}
	}

}
