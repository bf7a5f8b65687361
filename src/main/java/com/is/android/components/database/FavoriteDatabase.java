/*
 * Stores user favorites in one SQLite table and tags each row with the current network from
 * Parameters, so reads see only that network's entries. Writes go through setContentValues, which
 * maps a Favorite's mode to the columns that identify its place. Reads go back through
 * getFavorite, which rebuilds a place object of the matching kind from those columns. Display
 * order comes from a sort id column. The static LAST_SORTID is set by getFavorites to the highest
 * stored sort id and bumped for each new row, so a new favorite sorts after existing ones only if
 * getFavorites has run first.
 */
package com.is.android.components.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.is.android.Parameters;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Event;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.model.SearchPlace;
import com.is.android.model.StopArea;
import com.is.android.utils.Logger;

import java.util.ArrayList;

/**
 * Database to store favorite data for each network.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {

	/**
	 * An upgrade from version 10 or later changes nothing, since onUpgrade only acts below 10.
	 */
	private static final int DATABASE_VERSION = 11;

	public static final String DATABASE_NAME = "FavoritesDest.db";
	public static final String TABLE_HISTORY = "favoritesdest";
	/**
	 * Static and mutable, so every instance in the process shares it. It starts at 1, is set to
	 * the last sort id read by getFavorites, and is incremented before each new row takes it: with
	 * stored sort ids 1, 2 and 5, the next added favorite gets 6.
	 */
	public static int LAST_SORTID = 1;

	public static final String COL_ID = "_ID";
	public static final String COL_SORT_ID = "COL_SORT_ID";
	public static final String COL_POI_ID = "COL_POI_ID";
	public static final String COL_TYPE = "COL_POI_TYPE";
	public static final String COL_POS = "COL_POI_POS";
	public static final String COL_TYPE_EXT = "COL_TYPE_EXT";
	public static final String COL_NAME = "COL_POI_NAME";
	public static final String COL_LAT = "COL_LAT";
	public static final String COL_LNG = "COL_LNG";
	public static final String COL_NAME_FAV = "COL_POI_NAME_FAV";
	public static final String COL_NETWORK_ID = "COL_POI_NETWORK_ID";
	public static final String COL_ICON_ID = "COL_ICON_ID";

	/**
	 * Rows that existed before the column was added all get sort id 0, so they sort ahead of later
	 * favorites.
	 */
	private static final String DATABASE_ALTER_HISTORY_10 = "ALTER TABLE "
			+ TABLE_HISTORY + " ADD COLUMN " + COL_SORT_ID
			+ " INTEGER DEFAULT 0;";

	private final Context context;

	/**
	 * COL_POS, COL_TYPE_EXT, COL_LAT and COL_LNG are the only nullable columns; an insert that
	 * leaves any other column null is rejected by SQLite.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_HISTORY
			+ "(" + COL_ID + " integer primary key autoincrement, "
			+ COL_SORT_ID + " integer not null, " + COL_POI_ID
			+ " text not null, " + COL_NETWORK_ID + " text not null, "
			+ COL_TYPE + " text not null," + COL_POS + " text," + COL_TYPE_EXT
			+ " text," + COL_NAME + " text not null," + COL_LAT + " real,"
			+ COL_LNG + " real," + COL_NAME_FAV + " text not null, "
			+ COL_ICON_ID + " text not null);";

	public FavoriteDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		/*
		 * Add the sort column for databases older than version 10
		 */
		if (oldVersion < 10) {
			// A fresh install already has the column from onCreate, so this runs only for tables
			// created before version 10.
			database.execSQL(DATABASE_ALTER_HISTORY_10);
		}
	}

	/**
	 * Function used to add a favorite to database.
	 * 
	 * @param fav
	 *            The Favorite to add.
	 * @return True if OK.
	 */
	public boolean addFavorite(final Favorite fav) {
		boolean retour = false;
		SQLiteDatabase database = this.getWritableDatabase();
		if (database != null) {
			ContentValues cv = setContentValues(fav);

			// setContentValues always puts COL_NAME_FAV, so in practice the gate is COL_POI_ID,
			// which is set only for modes setContentValues handles. By this point LAST_SORTID has
			// already been bumped, even if nothing gets inserted.
			if (cv.containsKey(FavoriteDatabase.COL_POI_ID)
					&& cv.containsKey(FavoriteDatabase.COL_NAME_FAV)) {
				long res = database.insert(TABLE_HISTORY, null, cv);
				// insert returns -1 when SQLite refuses the row, for example for a null in a not
				// null column.
				if (res == -1) {
					Logger.printWarning("Insert Erreur");
					database.close();
				} else {
					database.close();
					retour = true;
				}
			}
		}
		return retour;
	}

	/**
	 * Function used to read all favorites of current network.
	 * 
	 * @return An ArrayList of favorites.
	 */
	public ArrayList<Favorite> getFavorites() {
		ArrayList<Favorite> favoritesList = new ArrayList<>();
		Cursor cursor = null;

		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			String[] columns = this.getColumnTables();
			// Ascending order puts the highest sort id last, which the LAST_SORTID update below
			// relies on.
			String orderBy = COL_SORT_ID + " ASC";
			// The network id is compared as text, so only rows stamped with the current network
			// are returned.
			cursor = database.query(TABLE_HISTORY, columns, COL_NETWORK_ID
					+ "=?",
					new String[] { Parameters.getNetwork(context) + "" }, "",
					null, orderBy);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Favorite item = this.getFavorite(cursor);
					favoritesList.add(item);
				}
				cursor.close();
			}

			if (!favoritesList.isEmpty()) {
				// Keeps new sort ids above the largest stored for this network. An empty list
				// leaves LAST_SORTID as it was.
				LAST_SORTID = favoritesList.get(favoritesList.size() - 1)
						.getSortId();
			}
		}

		return favoritesList;
	}

	/**
	 * Function used to update a favorite to database.
	 * 
	 * @param item
	 *            The Favorite to update.
	 * @return Number of rows updated.
	 */
	public int updateFavorite(final Favorite item) {
		int retour;
		SQLiteDatabase database = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_NAME_FAV, item.getFavoriteName());
		cv.put(COL_ICON_ID, item.getIconFavId());
		// The favorite's own sort id goes in here. Because cv is non-null, setContentValues below
		// neither bumps LAST_SORTID nor replaces this value.
		cv.put(COL_SORT_ID, item.getSortId());
		cv.put(COL_NAME, item.getData().getName());

		// Set ContentValues with data place
		cv = setContentValues(cv, item);

		// setContentValues also rewrote the network id, type, POI id and coordinates from the
		// favorite's data, so the updated row is stamped with the current network. Returns 0 when
		// no row has that database id.
		retour = database.update(TABLE_HISTORY, cv, COL_ID + "="
				+ item.getIdDatabase(), null);
		database.close();
		return retour;
	}

	/**
	 * Function used to drop a favorite to database.
	 * 
	 * @param item
	 *            The Favorite to drop.
	 * @return Number of rows deleted.
	 */
	public int deleteFavorite(Favorite item) {
		int retour;
		SQLiteDatabase db = this.getWritableDatabase();
		if (null == db) {
			// -1 separates an unavailable database from a delete that matched 0 rows.
			retour = -1;
		} else {
			retour = db.delete(TABLE_HISTORY, FavoriteDatabase.COL_ID + " = ?",
					new String[] { String.valueOf(item.getIdDatabase()) });
			db.close();
		}

		return retour;
	}

	/**
	 * Reads the row at the cursor's current position; the caller moves the cursor. Mode, sort id
	 * and icon id are read as strings and parsed, so a non-numeric value throws
	 * NumberFormatException.
	 */
	@NonNull
	private Favorite getFavorite(Cursor cursor) {
		// Get data from database
		int type = Integer
				.parseInt(cursor.getString(cursor
						.getColumnIndex(FavoriteDatabase.COL_TYPE)));
		Favorite favorite = new Favorite();
		String id = cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_POI_ID));
		int sortId = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_SORT_ID)));
		String name = cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_NAME));
		String nameFav = cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_NAME_FAV));
		int iconId = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_ICON_ID)));
		int idDatabase = cursor.getInt(cursor
				.getColumnIndex(FavoriteDatabase.COL_ID));
		String pos = cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_POS));
		String typeExt = cursor.getString(cursor
				.getColumnIndex(FavoriteDatabase.COL_TYPE_EXT));
		double lat = cursor.getDouble(cursor
				.getColumnIndex(FavoriteDatabase.COL_LAT));
		double lon = cursor.getDouble(cursor
				.getColumnIndex(FavoriteDatabase.COL_LNG));

		// Set data object into favorite
		switch (type) {
		case POI.POIMode.STOPAREA: {
			StopArea sp = new StopArea();
			sp.setId(id);
			sp.setName(name);
			sp.setLon(lon);
			sp.setLat(lat);
			favorite.setData(sp);
			break;
		}
		case POI.POIMode.ADDRESS: {
			Place p = new Place();
			// For mode ADDRESS the POI id holds "lat,lon". For example, "48.85,2.35" gives lat 48.85 and
			// lon 2.35, and these win over the lat/lng columns.
			String[] separated = id.split(",");
			try {
				p.setLat(Double.parseDouble(separated[0]));
				p.setLon(Double.parseDouble(separated[1]));
			} catch (NumberFormatException e) {
				Crashlytics.log("Favorite with id " + id + "\n" + "with name "
						+ name + "\n" + "with lat " + lat + "\n"
						+ "with lon " + lon);
				/*
				 * try to get the correct value
				 */
				if (lat != 0 && lon != 0) {
					// This fallback applies only when both stored coordinates are non-zero;
					// otherwise no coordinates are set on the place.
					p.setLat(lat);
					p.setLon(lon);
				}
			}
			p.setName(name);
			favorite.setData(p);
			break;
		}
		case POI.POIMode.EXT: {
			SearchPlace pExt = new SearchPlace();
			// Mode EXT takes its position from COL_POS and keeps the POI id as the origin ext id.
			String[] separated = pos.split(",");
			try {
				pExt.setLat(Double.parseDouble(separated[0]));
				pExt.setLon(Double.parseDouble(separated[1]));
			} catch (NumberFormatException e) {
				Crashlytics.log("Favorite with id " + id + "\n" + "with name "
						+ name + "\n" + "with lat " + lat + "\n"
						+ "with lon " + lon);
				/*
				 * try to get the correct value
				 */
				if (lat != 0 && lon != 0) {
					pExt.setLat(lat);
					pExt.setLon(lon);
				}
			}
			pExt.setName(name);
			pExt.setOriginExtId(id);
			pExt.setType(typeExt);
			favorite.setData(pExt);
			break;
		}
		case POI.POIMode.BIKES:
		case POI.POIMode.PARKANDRIDE:
		case POI.POIMode.PARKS:
		case POI.POIMode.CARSHARING:
		case POI.POIMode.EVENT: {
			// Each of these modes comes back as its own kind of place, as the search made it.
			Place place = type == POI.POIMode.BIKES ? new BikeSharingStation()
					: type == POI.POIMode.PARKANDRIDE ? new ParkAndRide()
					: type == POI.POIMode.PARKS ? new Park()
					: type == POI.POIMode.CARSHARING ? new CarSharingStation() : new Event();
			place.setId(id);
			place.setName(name);
			place.setLon(lon);
			place.setLat(lat);
			favorite.setData(place);
			break;
		}
		// Other modes are never stored, as setContentValues gives them no POI id.
		default: {
			// The favorite is returned with no data set, only its name, icon, mode and ids.
			break;
		}
		}
		// Set other data into favorite
		favorite.setFavoriteName(nameFav);
		favorite.setIconFavId(iconId);
		favorite.setMode(type);
		favorite.setIdDatabase(idDatabase);
		favorite.setSortId(sortId);
		return favorite;
	}

	/**
	 * Function used to know if a favorite exists in database.
	 * 
	 * @param nameFav
	 *            The name to find.
	 * @param iconFavId
	 *            The Icon id.
	 * @return True if it is find, False otherwise.
	 */
	public boolean isExist(final String nameFav, final int iconFavId) {
		// Goes through getFavorites, so only the current network is searched and LAST_SORTID is
		// refreshed as a side effect. A match needs both the same icon id and the exact name.
		ArrayList<Favorite> list = getFavorites();
		for (Favorite fav : list) {
			if (fav.getIconFavId() == iconFavId
					&& fav.getFavoriteName().equals(nameFav)) {
				return true;
			}
		}
		return false;
	}

	private String[] getColumnTables() {
		// getFavorite looks columns up by name, so order here does not matter, but every column it
		// reads must be listed.
		return new String[] { COL_ID, COL_SORT_ID, COL_NETWORK_ID,
				COL_NAME_FAV, COL_ICON_ID, COL_POI_ID, COL_NAME, COL_TYPE,
				COL_POS, COL_LAT, COL_LNG, COL_TYPE_EXT };
	}

	private ContentValues setContentValues(final Favorite fav) {
		return setContentValues(null, fav);
	}

	public ContentValues setContentValues(ContentValues cv, final Favorite fav) {
		// A null cv means a new row, so LAST_SORTID is incremented and taken as the row's sort id.
		// A non-null cv, as passed by updateFavorite, keeps the sort id it already holds.
		if (cv == null) {
			LAST_SORTID++;
			cv = new ContentValues();
			cv.put(COL_SORT_ID, LAST_SORTID);
		}
		// Every write stamps the current network, which is the column getFavorites filters on.
		cv.put(COL_NETWORK_ID, Parameters.getNetwork(context));
		cv.put(COL_NAME_FAV, fav.getFavoriteName());
		cv.put(COL_ICON_ID, fav.getIconFavId());
		cv.put(COL_TYPE, fav.getMode());

		switch (fav.getMode()) {
		case POI.POIMode.STOPAREA:
		case POI.POIMode.BIKES:
		case POI.POIMode.PARKANDRIDE:
		case POI.POIMode.PARKS:
		case POI.POIMode.CARSHARING:
		case POI.POIMode.EVENT: {
			// These modes are identified by the place's own id. COL_TYPE was already set above, so
			// putting it again changes nothing.
			cv.put(COL_POI_ID, fav.getData().getId());
			cv.put(COL_NAME, fav.getData().getName());
			cv.put(COL_TYPE, fav.getMode());
			break;
		}
		case POI.POIMode.ADDRESS: {
			// ADDRESS stores the position id as its POI id, and getFavorite splits it on a comma
			// to get lat and lon back.
			cv.put(COL_POI_ID, fav.getData().getPositionId());
			cv.put(COL_NAME, fav.getData().getName());
			cv.put(COL_TYPE, POI.POIMode.ADDRESS);
			break;
		}
		case POI.POIMode.EXT: {
			// EXT also keeps the position id as its POI id, but getFavorite reads its coordinates
			// from COL_POS, filled just below.
			cv.put(COL_POI_ID, fav.getData().getPositionId());
			cv.put(COL_NAME, fav.getData().getName());
			cv.put(COL_TYPE_EXT, fav.getData().getType());
			cv.put(COL_POS, fav.getData().getPositionId(true));
			break;
		}
		default: {
			// An unknown mode gets no COL_POI_ID, which makes addFavorite skip the insert.
			break;
		}
		}
		// Coordinates are stored for every mode and serve as the fallback when the ADDRESS or EXT
		// strings fail to parse.
		cv.put(COL_LAT, fav.getData().getLat());
		cv.put(COL_LNG, fav.getData().getLon());
		return cv;
	}

	public Favorite getFavoriteByNameAndIcon(final String favName,
			final int iconId) {
		Favorite favorite = null;
		Cursor cursor = null;
		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			String[] columns = this.getColumnTables();
			String orderBy = COL_SORT_ID + " ASC";
			cursor = database.query(TABLE_HISTORY, columns, COL_NETWORK_ID
					+ "=? and " + COL_NAME_FAV + "=? and " + COL_ICON_ID + "=?",
					new String[] { Parameters.getNetwork(context) + "", favName,
							iconId + "" }, "", null, orderBy);

			// Only the first match in sort order is returned; the result is null when nothing
			// matches or no database is available.
			if (cursor != null && cursor.moveToNext()) {
				favorite = getFavorite(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return favorite;
	}

	public void updateFavoriteSortID(Integer sortId, int favDBID) {

		SQLiteDatabase database = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_SORT_ID, sortId);

		// Changes only the sort id of the row with this database id. LAST_SORTID is left alone, so
		// the next new favorite's sort id does not reflect this until getFavorites runs again.
		int retour = database.update(TABLE_HISTORY, cv, COL_ID + "=" + favDBID,
				null);
		Logger.print("update row affected " + retour);

	}

}
