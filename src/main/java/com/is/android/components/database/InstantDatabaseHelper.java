package com.is.android.components.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.is.android.model.POI;

/**
 * Database Helper for instant component
 */
public class InstantDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Database version
	 */
	private static final int DATABASE_VERSION = 27;

	/**
	 * Database file name
	 */
	public static final String DATABASE_NAME = "InstantDatabase.db";

	/**
	 * context of database
	 */
	private final Context context;

	/**
	 * Method used to create database instance
	 */
	public InstantDatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Init all tables.
	 * 
	 * @param db
	 *            The database instance.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// All three tables share one file and one version number. A new table must be added both
		// here and in onUpgrade.
		LastTripSearchTable.onCreate(db);
		HistoryCompletionTable.onCreate(db);
		UserTable.onCreate(db);
	}

	/**
	 * Helper remove a place from database.
	 */
	public void removeFromDatabase(String databaseTable, String colPoiId,
			POI placeToRemove) {

		SQLiteDatabase database = getWritableDatabase();
		String id = null;
		// Get unique ID of place
		switch (placeToRemove.getMode()) {
		case POI.POIMode.ADDRESS:
		case POI.POIMode.EXT: {
			// Modes ADDRESS and EXT are keyed by position id and modes STOPAREA and BIKES to CARSHARING by id. Any other mode
			// leaves id null, so nothing is deleted.
			id = placeToRemove.getData().getPositionId();
			break;
		}
		case POI.POIMode.STOPAREA:
		case POI.POIMode.BIKES:
		case POI.POIMode.PARKANDRIDE:
		case POI.POIMode.PARKS:
		case POI.POIMode.CARSHARING: {
			id = placeToRemove.getData().getId();
			break;
		}
		default: {
			break;
		}
		}

		// Remove place from DB
		if (id != null) {
			// databaseTable and colPoiId are concatenated into the SQL. Only the id is bound as an
			// argument.
			int resultat = database.delete(databaseTable, colPoiId + "=?",
					new String[] { id });

			if (resultat > 0) {

			}
		}
	}

	/**
	 * Helper remove user data from database.
	 */
	public void deleteUserDatabase() {
		// Delete user Table
		SQLiteDatabase database = getWritableDatabase();
		UserTable.onDelete(database);
	}

	/**
	 * Upgrade all tables of database.
	 * 
	 * @param db
	 *            The database instance
	 * @param oldVersion
	 *            The old version
	 * @param newVersion
	 *            The new version
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Each table gets the whole database's old version and applies only its own version
		// thresholds.
		LastTripSearchTable.onUpgrade(db, oldVersion, newVersion);
		HistoryCompletionTable.onUpgrade(db, oldVersion, newVersion);
		UserTable.onUpgrade(db, oldVersion, newVersion);
	}

}
