/*
 * Keeps an in-memory list of past trip searches for the current network and mirrors it in the
 * "historytrip" SQLite table. fetchTripSearches replaces the list with the table's rows, newest
 * _ID first, and rebuilds the origin, destination, optional via and time of each through getPlace;
 * getLastSearches and getAllPoi then read that list. saveTripSearch flattens a TripParameter into
 * columns through setOriginValues, setDestValues and setViaValues, after deleting a matching row
 * found by isTripExists. isTripExists and isExists search only the in-memory list, so they see
 * only what the last fetch loaded. majPlaces pushes changed place data into both the listed POIs
 * and their rows.
 */
package com.is.android.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.model.SearchPlace;
import com.is.android.model.StopArea;
import com.is.android.model.TripParameter;
import com.is.android.tools.DateTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Gere les derniers trajets recherches par l'utilisateur
 */
public class LastTripSearchManager {

	/**
	 * Filled by fetchTripSearches in descending _ID order; saveTripSearch and deleteTripSearch
	 * change only the table, not this list.
	 */
	public ArrayList<TripParameter> lastTripSearches;

	/**
	 * constructeur par defaut, construit un liste vide <br>
	 */
	public LastTripSearchManager() {
		lastTripSearches = new ArrayList<>();
	}

    /**
     * Retourne la listes des nbMax dernieres recherches
     * @param nbMax int
     */
	public ArrayList<TripParameter> getLastSearches(int nbMax) {
		ArrayList<TripParameter> result = new ArrayList<>();
		int len;
		// Clamps the count to the list size: with 5 stored trips and nbMax 3, len is 3 and items 0
		// to 2 are copied, which are the newest after a fetch; a zero or negative nbMax gives an
		// empty list.
		if (lastTripSearches.size() <= nbMax) {
			len = lastTripSearches.size();
		} else {
			len = nbMax;
		}
		if (!lastTripSearches.isEmpty()) {
			for (int i = 0; i < len; i++) {
				result.add(lastTripSearches.get(i));
			}
		}
		return result;
	}

    /**
     * Recupere la liste des trajets recherches depuis la bd
     */
    public void fetchTripSearches(Context context) {
		SQLiteDatabase db = Tools.getWritableSQLiteDatabase(context);
		if (db != null) {
			String[] projection = { "_ID", "COL_TRIP_NETWORK",
					"COL_ID_FROM", "COL_FROM_NAME",
					"COL_FROM_LAT", "COL_FROM_LNG",
					"COL_FROM_TYPE", "COL_FROM_EXTID",
					"COL_FROM_EXT_TYPE", "COL_FROM_CITY",
					"COL_ID_TO", "COLTO_NAME",
					"COL_TO_LAT", "COL_TO_LNG",
					"COL_TO_EXTID", "COL_TO_TYPE",
					"COL_TO_EXT_TYPE", "COL_TO_CITY",
					"COL_ID_VIA", "COL_VIA_NAME",
					"COL_VIA_LAT", "COL_VIA_LNG",
					"COL_VIA_EXTID", "COL_VIA_TYPE",
					"COL_VIA_EXT_TYPE", "COL_VIA_CITY",
					"COL_HOUR","COL_TRIP_TYPE" };
			// Newest rows come first, which getLastSearches relies on when it takes the head of
			// the list.
			String sortOrder = "_ID DESC";
			String whereClause = "COL_TRIP_NETWORK=?";
			// Only trips saved under the current network are loaded; saveTripSearch stores the
			// same network value.
			String whereArgs[] = { Parameters.getNetwork(context) + "" };
			Cursor cursor = db.query("historytrip", projection, whereClause, whereArgs, "",
					null, sortOrder);
			if (cursor != null) {
				if (lastTripSearches != null) {
					// The list is rebuilt from scratch on each fetch, so rows deleted from the
					// table disappear from it here.
					lastTripSearches.clear();
				}
				while (cursor.moveToNext()) {
					TripParameter tripParameter = new TripParameter();
					// The origin and destination type columns must hold an integer; unlike the via
					// type, a missing or non-numeric value here is not caught.
					int modeFrom = Integer.parseInt(getStringValue(cursor,"COL_FROM_TYPE"));
					String id = getStringValue(cursor,"COL_ID_FROM");
					String name = getStringValue(cursor,"COL_FROM_NAME");
					String extId = getStringValue(cursor,"COL_FROM_EXTID");
					String extType = getStringValue(cursor,"COL_FROM_EXT_TYPE");
					double lat = getDoubleValue(cursor,"COL_FROM_LAT");
					double lng = getDoubleValue(cursor,"COL_FROM_LNG");
					String city = getStringValue(cursor,"COL_FROM_CITY");
					// getPlace has no case for mode MYPOSITION, so an origin saved as "my position" comes
					// back with null place data.
					Place p = getPlace(modeFrom,id,name,extId,extType,lat,lng,city); 
					POI from = new POI(-1, modeFrom, p);
					tripParameter.setFrom(from);

					int modeTo = Integer.parseInt(getStringValue(cursor,"COL_TO_TYPE"));
					id = getStringValue(cursor,"COL_ID_TO");
					name = getStringValue(cursor,"COLTO_NAME");
					extId = getStringValue(cursor,"COL_TO_EXTID");
					extType = getStringValue(cursor,"COL_TO_EXT_TYPE");
					lat = getDoubleValue(cursor,"COL_TO_LAT");
					lng = getDoubleValue(cursor,"COL_TO_LNG");
					city = getStringValue(cursor,"COL_TO_CITY");
					p = getPlace(modeTo,id,name,extId,extType,lat,lng,city); 
					POI to = new POI(-1, modeTo, p);
					tripParameter.setTo(to);

					// The via is optional: an empty type column, or one that fails to parse,
					// leaves modeVia at -1, which getPlace maps to null.
					int modeVia = -1;
					try {
						String colViaType = getStringValue(cursor, "COL_VIA_TYPE");
						if(!TextUtils.isEmpty(colViaType)) {
							modeVia = Integer.parseInt(colViaType);
						}
					} catch (Exception e){
						Logger.printError(e.getMessage());
					}

					id = getStringValue(cursor, "COL_ID_VIA");
					name = getStringValue(cursor,"COL_VIA_NAME");
					extId = getStringValue(cursor, "COL_VIA_EXTID");
					extType = getStringValue(cursor, "COL_VIA_EXT_TYPE");
					lat = getDoubleValue(cursor, "COL_VIA_LAT");
					lng = getDoubleValue(cursor, "COL_VIA_LNG");
					city = getStringValue(cursor, "COL_VIA_CITY");
					p = getPlace(modeVia, id, name, extId, extType, lat, lng, city);
					//on n'ajoute le via que si il a pu etre reconstruit
					if(p != null){
						POI via = new POI(-1, modeVia, p);
						tripParameter.setVia(via);
					}

					String type = getStringValue(cursor,"COL_TRIP_TYPE");
					if(!TextUtils.isEmpty(type)) {
                        String hour = getStringValue(cursor, "COL_HOUR");
                        if (!TextUtils.isEmpty(hour)) {
                            // The stored hour is moved onto today's date with seconds cleared:
                            // "08:30" with type DEPARTURE gives a departure today at 08:30:00. A
                            // type other than DEPARTURE or ARRIVAL, or an unparseable hour, leaves
                            // both times unset.
                            Date date = DateTools.getDate(hour, "HH:mm");
                            if (date != null) {
                                Calendar now = Calendar.getInstance();
                                Calendar hourCalendar = Calendar.getInstance();
                                hourCalendar.setTime(date);
                                now.set(Calendar.HOUR_OF_DAY, hourCalendar.get(Calendar.HOUR_OF_DAY));
                                now.set(Calendar.MINUTE, hourCalendar.get(Calendar.MINUTE));
                                now.set(Calendar.SECOND, 0);
                                switch (type) {
                                    case "DEPARTURE":
                                        tripParameter.setDepartureTime(now.getTime());
                                        break;
                                    case "ARRIVAL":
                                        tripParameter.setArrivalTime(now.getTime());
                                        break;
                                }
                            }
                        }
                    }
					// The row key is kept so deleteTripSearch, saveTripSearch and updatePlace can
					// address this row later.
					tripParameter.setIdDatabase(cursor.getInt(cursor.getColumnIndex("_ID")));
					lastTripSearches.add(tripParameter);
				}
				cursor.close();
			}

		}

	}

	/**
	 * Supprime un trajet de la bd
	 * @param id int
	 */
	public void deleteTripSearch(Context context, int id) {
		SQLiteDatabase db = Tools.getWritableSQLiteDatabase(context);
		if(db != null) {
			// Only the table row is removed; an entry with this id in lastTripSearches stays until
			// the next fetchTripSearches.
			db.delete("historytrip",
					"_ID=?",
					new String[]{Long.toString(id)});
		}
	}

	/**
	 * Enregistre un trajet recemment effectue dans la base
	 * @param parameters
	 *          Les infos sur la recherches
	 */
	public void saveTripSearch(Context context, TripParameter parameters) {
		SQLiteDatabase db = Tools.getWritableSQLiteDatabase(context);
		if (db != null) {
			POI from = parameters.getFrom();
			POI to = parameters.getTo();
			POI via = parameters.getVia();
			// An earlier identical trip, matched against the loaded list, is deleted so the search
			// is stored once, as a new row.
			TripParameter tripParameterExists = isTripExists(from, to, via);
			if (tripParameterExists != null) {
				deleteTripSearch(context, tripParameterExists.getIdDatabase());
			}
			ContentValues values = new ContentValues();
			values.put("COL_TRIP_NETWORK", Parameters.getNetwork(context));
			setOriginValues(from, values);
			setDestValues(to, values);
			setViaValues(via, values);

            // Departure wins when both times are set; with neither, the hour and trip type columns
            // are left out and the trip reloads without a time.
            if(parameters.getDepartureTime() != null){
				values.put("COL_HOUR", parameters.getDepartureHour());
				values.put("COL_TRIP_TYPE", "DEPARTURE");
			} else if(parameters.getArrivalTime() != null){
				values.put("COL_HOUR", parameters.getArrivalHour());
				values.put("COL_TRIP_TYPE", "ARRIVAL");
            }

			// && binds tighter than ||, so the insert is skipped when the origin has neither an id
			// nor an external id key, or the destination has neither. Keys are tested, not their
			// values, so in practice this rejects an endpoint whose mode no case in the setters
			// handles.
			if (!values.containsKey("COL_ID_FROM")
					&& !values.containsKey("COL_FROM_EXTID")
					|| !values.containsKey("COL_ID_TO")
					&& !values.containsKey("COL_TO_EXTID")) {
				return;
			}
			long result = db.insert("historytrip", null, values);
			// A failed insert is only logged, and the in-memory list is not changed either way.
			if (result == -1) {
				Logger.printWarning("Insert Error");
			}
		}
	}

	/**
	 * The destination must have non-null data, since coordinates and city are read whatever the
	 * mode. Mode EXT stores the position id in the external-id column along with its type. Mode ADDRESS
	 * stores the position id in the id column, and getPlace later reads it back as "lat,lng".
	 */
	private void setDestValues(POI to, ContentValues values) {
		// A mode outside these cases writes no id, name or type columns, which makes
		// saveTripSearch skip the insert; coordinates and city are still put.
		switch (to.getMode()) {
		case POI.POIMode.STOPAREA:
		case POI.POIMode.BIKES:
		case POI.POIMode.PARKANDRIDE:
		case POI.POIMode.PARKS:
		case POI.POIMode.CARSHARING:
			setValues(values, "COL_ID_TO", to.getData().getId(), "COLTO_NAME",
					to.getData().getName(), "COL_TO_TYPE", to.getMode());
			break;
		case POI.POIMode.ADDRESS:
			setValues(values, "COL_ID_TO", to.getData().getPositionId(), "COLTO_NAME",
					to.getData().getName(), "COL_TO_TYPE", POI.POIMode.ADDRESS);
			break;
		case POI.POIMode.EXT:
			setValues(values, "COL_TO_EXTID", to.getData().getPositionId(), "COLTO_NAME",
					to.getData().getName(), "COL_TO_TYPE", POI.POIMode.EXT);
			values.put("COL_TO_EXT_TYPE", to.getData().getType());
			break;
		}
		values.put("COL_TO_LNG", to.getData().getLon());
		values.put("COL_TO_LAT", to.getData().getLat());
		values.put("COL_TO_CITY", to.getData().getCity());
	}

	/**
	 * A missing via, or one without data, writes no via columns at all; fetchTripSearches then
	 * reads an empty via type and rebuilds no via.
	 */
	private void setViaValues(POI via, ContentValues values) {
		if (via != null && via.getData() != null) {
			switch (via.getMode()) {
				case POI.POIMode.STOPAREA:
				case POI.POIMode.BIKES:
				case POI.POIMode.PARKANDRIDE:
				case POI.POIMode.PARKS:
				case POI.POIMode.CARSHARING:
					setValues(values, "COL_ID_VIA", via.getData().getId(), "COL_VIA_NAME",
							via.getData().getName(), "COL_VIA_TYPE", via.getMode());
					break;
				case POI.POIMode.ADDRESS:
					setValues(values, "COL_ID_VIA", via.getData().getPositionId(), "COL_VIA_NAME",
							via.getData().getName(), "COL_VIA_TYPE", POI.POIMode.ADDRESS);
					break;
				case POI.POIMode.EXT:
					setValues(values, "COL_VIA_EXTID", via.getData().getPositionId(), "COL_VIA_NAME",
							via.getData().getName(), "COL_VIA_TYPE", POI.POIMode.EXT);
					values.put("COL_VIA_EXT_TYPE", via.getData().getType());
					break;
			}

			values.put("COL_VIA_LNG", via.getData().getLon());
			values.put("COL_VIA_LAT", via.getData().getLat());
			values.put("COL_VIA_CITY", via.getData().getCity());
		}
	}

	/**
	 * Unlike the destination, the origin may have null data, but only in mode MYPOSITION. That mode stores
	 * the position id or "", with the localized "my position" label as its name. Coordinates and
	 * city are written only when data is present.
	 */
	private void setOriginValues(POI from, ContentValues values) {
		switch (from.getMode()) {
		case POI.POIMode.STOPAREA:
		case POI.POIMode.BIKES:
		case POI.POIMode.PARKANDRIDE:
		case POI.POIMode.PARKS:
		case POI.POIMode.CARSHARING:
			setValues(values, "COL_ID_FROM", from.getData().getId(), "COL_FROM_NAME",
					from.getData().getName(), "COL_FROM_TYPE", from.getMode());
			break;
		case POI.POIMode.ADDRESS:
			setValues(values, "COL_ID_FROM", from.getData().getPositionId(), "COL_FROM_NAME",
					from.getData().getName(), "COL_FROM_TYPE", POI.POIMode.ADDRESS);
			break;
		case POI.POIMode.EXT:
			// For EXT the external id goes in its own column, while the setValues triple carries
			// the external type in its id slot.
			values.put("COL_FROM_EXTID", from.getData().getPositionId());
			setValues(values, "COL_FROM_EXT_TYPE", from.getData().getType(), "COL_FROM_NAME",
					from.getData().getName(), "COL_FROM_TYPE", POI.POIMode.EXT);
			break;
		case POI.POIMode.MYPOSITION:
			setValues(values, "COL_ID_FROM", from.getData()!=null?from.getData().getPositionId():"", "COL_FROM_NAME",
					ISApp.getAppContext().getString(R.string.mypos), "COL_FROM_TYPE", POI.POIMode.MYPOSITION);
			break;
		}
		if(from.getData() != null) {
			values.put("COL_FROM_LNG", from.getData().getLon());
			values.put("COL_FROM_LAT", from.getData().getLat());
			values.put("COL_FROM_CITY", from.getData().getCity());
		}
	}

	/**
	 * Writes an id, name and type triple under the given column names; despite the parameter names
	 * it serves origin, destination and via alike.
	 */
	private void setValues(ContentValues values, String colIdFrom, String id, String colFromName, String name,
			String colFromType, int type) {
		values.put(colIdFrom, id);
		values.put(colFromName, name);
		values.put(colFromType, type);
	}

	/**
	 * Verifie si un trajet (from - to ) existe deja dans la liste
	 * @return le trajet si il existe, sinon null
	 */
	public TripParameter isTripExists(POI from, POI to, POI via) {
		for (TripParameter parameter : lastTripSearches) {
			// Two MYPOSITION endpoints match whatever their data; other endpoints must be equal by
			// POI.equals. The via must be absent on both sides or equal, so the same origin and
			// destination with a different via count as a different trip. The first match in list
			// order is returned.
			if ((parameter.getFrom().getMode() == POI.POIMode.MYPOSITION && from.getMode() == POI.POIMode.MYPOSITION || parameter.getFrom().equals(from))
					&& (parameter.getTo().getMode() == POI.POIMode.MYPOSITION && to.getMode() == POI.POIMode.MYPOSITION || parameter.getTo().equals(to))) {
				if (parameter.getVia() == null && via == null || parameter.getVia() != null && via != null
						&& parameter.getVia().equals(via)) {
					return  parameter;
				}
			}
		}
		return null;
	}

	/**
	 * Cherche parmi tous les trajets si un endroit est en paramètre
     */
	private TripParameter isExists(Place place) {
		// Returns the first trip whose origin, destination or via data equals the place; the
		// origin and via are null-checked, while the destination's data is required to be
		// non-null.
		for (TripParameter parameter : lastTripSearches) {
			if ((parameter.getFrom().getData() != null && parameter.getFrom().getData().equals(place)) ||
					parameter.getTo().getData().equals(place) ||
					(parameter.getVia()!=null && parameter.getVia().getData()!=null && parameter.getVia().getData().equals(place))) {
				return  parameter;
			}
		}
		return null;
	}

	/**
	 * Recupere la liste des pois parmi les derniers trajets
     */
	public ArrayList<POI> getAllPoi() {
		ArrayList<POI> result = new ArrayList<POI>();
		// Origin and destination are always added and the via when present, each after
		// POI.setPlaceType; a place used by several trips appears once per use, since nothing
		// removes duplicates.
		for (TripParameter trip : lastTripSearches) {
			POI.setPlaceType(trip.getFrom());
			POI.setPlaceType(trip.getTo());
			result.add(trip.getFrom());
			result.add(trip.getTo());
			if(trip.getVia()!=null){
				POI.setPlaceType(trip.getVia());
				result.add(trip.getVia());
			}
		}
		return result;
	}

	private  String getStringValue(Cursor cursor, String columnIndex){
		// Columns are looked up by name on each call, so the projection in fetchTripSearches must
		// include every column read here.
		return cursor.getString(cursor.getColumnIndex(columnIndex));
	}

	private  double getDoubleValue(Cursor cursor, String columnIndex){
		return  cursor.getDouble(cursor.getColumnIndex(columnIndex));
	}

	/**
	 * For mode ADDRESS, id must be "lat,lng" with two parseable numbers. For example, "45.19,5.72" gives
	 * lat 45.19 and lon 5.72, and the lat/lng arguments are ignored. Mode EXT puts the id in the
	 * original external id instead. Any other mode returns null.
	 */
	private Place getPlace(int mode, String id, String name, String extId, String extType, double lat, double lng, String city){
		Place p = null;
		// le mode determine le type de lieu a reconstruire, null si inconnu
		switch (mode) {
		case POI.POIMode.STOPAREA:
			// Stop areas and the station, park and car-sharing types below are rebuilt the same
			// way, from the stored id, name, coordinates and city.
			p = new StopArea();
			p.setId(id);
			p.setName(name);
			p.setLon(lng);
			p.setLat(lat);
			p.setCity(city);
			break;
		case POI.POIMode.ADDRESS:
			p = new Place();
			String latlons[] = id.split(",");
			p.setLat(Double.parseDouble(latlons[0]));
			p.setLon(Double.parseDouble(latlons[1]));
			p.setName(name);
			p.setCity(city);
			break;
		case POI.POIMode.BIKES:
			p = new BikeSharingStation();
			p.setId(id);
			p.setName(name);
			p.setLon(lng);
			p.setLat(lat);
			p.setCity(city);
			break;
		case POI.POIMode.PARKANDRIDE:
			p = new ParkAndRide();
			p.setId(id);
			p.setName(name);
			p.setLon(lng);
			p.setLat(lat);
			p.setCity(city);
			break;
		case POI.POIMode.PARKS:
			p = new Park();
			p.setId(id);
			p.setName(name);
			p.setLon(lng);
			p.setLat(lat);
			p.setCity(city);
			break;
		case POI.POIMode.CARSHARING:
			p = new CarSharingStation();
			p.setId(id);
			p.setName(name);
			p.setLon(lng);
			p.setLat(lat);
			p.setCity(city);
			break;
		case POI.POIMode.EXT:
			p = new SearchPlace();
			((SearchPlace)p).setOriginExtId(extId); //pour une recherche, l'id est stocké dans un autre champ
			p.setName(name);
			p.setType(extType);
			p.setLon(lng);
			p.setLat(lat);
			p.setCity(city);
			break;
		}
		return p;
	}

	/**
	 * Mise à jour des trajets si une place a été modifiée
	 */
	public void majPlaces(Context context, List<Place> newPlaces) {
			// Places whose getHaschanged() is not 1 are skipped. For a changed place only the
			// first trip that uses it is updated, and the endpoint is chosen in the order origin,
			// destination, then via, passed to updatePlace as 0, 1 or 2.
			for(Place newPlace : newPlaces){
				TripParameter tripParameter = isExists(newPlace);
				if(tripParameter != null && newPlace.getHaschanged() == 1) {
					if(tripParameter.getFrom().getData() != null && tripParameter.getFrom().getData().equals(newPlace)){
						updatePlace(0, context, tripParameter.getFrom(), newPlace, tripParameter.getIdDatabase());
					} else if(tripParameter.getTo().getData().equals(newPlace)){
						updatePlace(1, context, tripParameter.getTo(), newPlace, tripParameter.getIdDatabase());
					} else {
						updatePlace(2, context, tripParameter.getVia(), newPlace, tripParameter.getIdDatabase());
					}
				}
			}
	}

	/**
	 * Returns -1 when no database is available, otherwise the row count from update.
	 */
	private int updatePlace(int fromToVia, Context context, POI old, Place newData, int idDatabase){
			int result = -1;
			SQLiteDatabase db = Tools.getReadableSQLiteDatabase(context);
			if(db != null){
				// getNewtype() must be non-null, because a switch on a null String throws. Only
				// ADDRESS and STOPAREA change the mode; other types keep the old
				// one.
				switch (newData.getNewtype()){
					case "ADDRESS":
						// result is first reused as a mode selector: 0 for ADDRESS, 1 for
						// STOPAREA, -1 to keep the current mode.
						result = 0;
						break;
					case "STOPAREA":
						result = 1;
						break;
				}

				switch(result){
					case 0:
						old.setMode(POI.POIMode.ADDRESS);
						break;
					case 1:
						old.setMode(POI.POIMode.STOPAREA);
						break;
				}

				// The POI held in lastTripSearches is changed in place, so the list matches the
				// row without a new fetch; old.getData() must be non-null.
				old.getData().setType(newData.getNewtype());
				old.getData().setId(newData.getNewid());
				old.getData().setName(newData.getNewname());
				old.getData().setLat(newData.getNewlat());
				old.getData().setLon(newData.getNewlon());

				// Only the columns of the chosen endpoint are rebuilt from the updated POI, so the
				// other endpoints' columns in the row stay as they were.
				ContentValues cv = new ContentValues();
				switch (fromToVia){
					case 0:
						setOriginValues(old, cv);
						break;
					case 1:
						setDestValues(old, cv);
						break;
					case  2:
						setViaValues(old, cv);
						break;
				}

				// The row is selected by the _ID of the trip that majPlaces matched.
				result =  db.update("historytrip", cv, "_ID=" + idDatabase, null);
			}
			return result;
	}

}
