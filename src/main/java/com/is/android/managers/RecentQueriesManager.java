/*
 * Keeps an in-memory list of recently used places, loaded from the SQLite table
 * historycompletiontable for the current network, and writes new or changed places back to it.
 * majRecentQueries rebuilds the list from the table, one POI per row, remembering each row's _ID.
 * saveInCompletion inserts a place after removing any matching entry, while majPlaces and the
 * updatePlace methods rewrite changed entries and update their rows by that stored _ID. When
 * saved, a place is keyed by its id for station-like modes and by its position id for addresses
 * and external places.
 */
package com.is.android.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.model.SearchPlace;
import com.is.android.model.StopArea;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class RecentQueriesManager {

	/* Liste des destinations utilisées */
	private ArrayList<POI> recentQueries;

	public RecentQueriesManager() {
		recentQueries = new ArrayList<POI>();
	}

	public ArrayList<POI> getRecentQueries() {
		return recentQueries;
	}

	
	/**
	 * Returns a new list with at most nbMax leading entries: for 3 entries and nbMax 5 it returns
	 * all 3, for 10 entries and nbMax 5 entries 0 to 4. A zero or negative nbMax gives an empty
	 * list.
	 */
	public ArrayList<POI> getRecentQueries(int nbMax) {
		ArrayList<POI> result = new ArrayList<POI>();
		
		int len = nbMax;
		if (recentQueries.size() <= nbMax){
			len = recentQueries.size();
		}
		for (int i = 0; i < len; i++){
			result.add(recentQueries.get(i));
		}
		
		return result;
	}
	
	
	/*
	 * verify if a place is in destination table
	 */
	public boolean isExistsInCompletionTable(POI place) {
		// Modes STOPAREA, BIKES, PARKANDRIDE, PARKS and CARSHARING match on id across each other, so
		// a stop area and a park sharing an id count as the same entry. Modes ADDRESS and EXT match
		// on position id only within the same mode, and any other mode never matches.
		boolean res = false;

		// Returns on the first match; the id comparisons call equals on the stored entry's value,
		// so that value must not be null.
		for (POI src : recentQueries) {
			switch(src.getMode()){
			// modes identified by their id: stop area, bike sharing, park and ride, park, car sharing
			case POI.POIMode.STOPAREA:
			case POI.POIMode.BIKES:
			case POI.POIMode.PARKANDRIDE:
			case POI.POIMode.PARKS:
			case POI.POIMode.CARSHARING:
				if ((place.getMode() == POI.POIMode.STOPAREA || place.getMode() == POI.POIMode.BIKES || place.getMode() == POI.POIMode.CARSHARING
						|| place.getMode() == POI.POIMode.PARKANDRIDE || place.getMode() == POI.POIMode.PARKS)
						&& src.getData().getId().equals(place.getData().getId())) {
					res = true;
					return res;
				}
				break;
			// address, identified by its position
			case POI.POIMode.ADDRESS:
				if (place.getMode() == POI.POIMode.ADDRESS
						&& src.getData().getPositionId().equals(place.getData().getPositionId())) {
					res = true;
					return res;
				}
				break;
			// search place, identified by its position
			case POI.POIMode.EXT:
				if (place.getMode() == POI.POIMode.EXT
						&& src.getData().getPositionId().equals(place.getData().getPositionId())) {
					res = true;
					return res;
				}
				break;
			}
		}

		return res;
	}
	


	
	/**
	 * For each incoming place, finds the recent query whose data equals it and rewrites that entry
	 * in memory and in the table, but only when the place's haschanged flag is 1. Places with no
	 * matching recent query are ignored.
	 */
	public void majPlaces(Context c, List<Place> newPlaces) {
		
		for (Place newPlace:newPlaces){
			POI recentQuery = isExists(newPlace);
			if (recentQuery != null && newPlace.getHaschanged() == 1){
				updatePlace(c, recentQuery, newPlace);
			}
		}
	}
	
	private void updatePlace(Context c, POI old, Place newData){
		// Only a new type of STOPAREA or ADDRESS changes the mode; any other keeps the old mode while the
		// data below is still replaced.
		switch(newData.getNewtype()) {      
		case "STOPAREA": old.setMode(POI.POIMode.STOPAREA); 
	    	break;  
		case "ADDRESS": old.setMode(POI.POIMode.ADDRESS); 
			break;
		}
				
		// Type, id, name and coordinates are overwritten unconditionally, but the city only when
		// the new one is non-empty, so a blank new city keeps the old one.
		old.getData().setType(newData.getNewtype());
		old.getData().setId(newData.getNewid());
		old.getData().setName(newData.getNewname());
		if (!TextUtils.isEmpty(newData.getNewcity())){
			old.getData().setCity(newData.getNewcity());
		}
		old.getData().setLat(newData.getNewlat());
		old.getData().setLon(newData.getNewlon());
		
		// Persists the edited entry to its row, located by the POI's stored _ID.
		updatePlace(c, old);
	}
	
	/**
	 * Returns the first entry whose data equals the given place, or null; matching relies on the
	 * data object's equals.
	 */
	private POI isExists(Place place){
		for (POI src:recentQueries){
			if (src.getData().equals(place)){
				return src;
			}
		}
		return null;
	}
	
	
	
	/*
	 * Add or update stop in completion table
	 */
	public void saveInCompletion(Context c, POI place) {
		
		// When the place already counts as a match, its table row is removed first and the place
		// is then inserted again.
		if (isExistsInCompletionTable(place)){
			Contents.get().getDatabase().removeFromDatabase("historycompletiontable", "COL_POI_ID", place);
		}
		
		ContentValues values = new ContentValues();
		SQLiteDatabase db = Tools.getReadableSQLiteDatabase(c);
		if (db != null) {
			values.put("COL_POI_NETWORK_ID", Parameters.getNetwork(c));
			values.put("COL_POI_LAT", place.getData().getLat());
			values.put("COL_POI_LNG", place.getData().getLon());
			
			// Station-like modes store their id, addresses their position id, and external places
			// their position id plus their type in COL_EXTTYPE.
			switch(place.getMode()){
			
			case POI.POIMode.STOPAREA:
			case POI.POIMode.BIKES:
			case POI.POIMode.PARKANDRIDE:
			case POI.POIMode.PARKS:
			case POI.POIMode.CARSHARING:
				values.put("COL_POI_ID", place.getData().getId());
				values.put("COL_POI_NAME", place.getData().getName());
				values.put("COL_POI_CITY", place.getData().getCity());
				values.put("COL_POI_TYPE", place.getMode());
				break;
			case POI.POIMode.ADDRESS:
				values.put("COL_POI_ID", place.getData().getPositionId());
				values.put("COL_POI_NAME", place.getData().getName());
				values.put("COL_POI_CITY", place.getData().getCity());
				values.put("COL_POI_TYPE", place.getMode());
				break;
			case POI.POIMode.EXT:
				values.put("COL_POI_ID", place.getData().getPositionId());
				values.put("COL_EXTTYPE", place.getData().getType());
				values.put("COL_POI_NAME", place.getData().getName());
				values.put("COL_POI_CITY", place.getData().getCity());
				values.put("COL_POI_TYPE", place.getMode());
				break;
			}
			
			
			// A mode outside the seven handled leaves only network and coordinates in values, so
			// no row is inserted.
			if (values.containsKey("COL_POI_ID") && values.containsKey("COL_POI_NAME")){
				db.insert("historycompletiontable", null,
						values);
			}
		 }
	}
	
	
	
	/**
	 * Rewrites the row whose _ID equals the POI's stored database id and returns the number of
	 * rows changed, or -1 when no database is available. Only ADDRESS is keyed on the position id
	 * here; every other mode, EXT included, writes getId.
	 */
	public int updatePlace(Context c, POI place){
		int res = -1;
		SQLiteDatabase db = Tools.getReadableSQLiteDatabase(c);
		
		if (db == null){
			return res;
		}
		ContentValues cv = new ContentValues();

		
		if (place.getMode() == POI.POIMode.ADDRESS){
			cv.put("COL_POI_ID", place.getData().getPositionId());
		}else{
			cv.put("COL_POI_ID", place.getData().getId());
		}
		
		cv.put("COL_POI_NAME", place.getData().getName());
		cv.put("COL_POI_CITY", place.getData().getCity());
		cv.put("COL_POI_TYPE", place.getMode());
		cv.put("COL_POI_LAT", place.getData().getLat());
		cv.put("COL_POI_LNG", place.getData().getLon());

		
		// POIs built by majRecentQueries carry their row's _ID, set in setPlaceInQueriesList.
		res = db.update("historycompletiontable", cv, "_ID" + "=" + place.getIdDatabase(), null);
		
		return res;
	}
	
	/*
	 * get recent queries from completion table
	 */
	public void majRecentQueries(Context context) {
		SQLiteDatabase db = Tools.getReadableSQLiteDatabase(context);
		if (db != null) {
			String[] projection =  { "_ID", "COL_POI_NETWORK_ID", "COL_POI_ID", "COL_POI_NAME", "COL_POI_CITY", "COL_POI_TYPE", "COL_POI_LAT", "COL_POI_LNG", "COL_EXTTYPE" };
			String sortOrder = "_ID" + " DESC";
			
			// Reads only rows of the current network, highest _ID first; the network id is passed
			// as a string selection argument.
			Cursor c = db.query("historycompletiontable", projection, "COL_POI_NETWORK_ID" + "=?", new String[] {""+Parameters.getNetwork(context) }, "", null, sortOrder);
			if (c != null){
				// The list is cleared only when a cursor came back, so a missing database or
				// cursor keeps the previous entries.
				if (recentQueries != null) {
					recentQueries.clear();
				}
				try {	
					while (c.moveToNext()) {
						// COL_POI_TYPE holds the mode number written by saveInCompletion; a row
						// whose mode matches no case below is skipped.
						int mode = Integer.parseInt(c.getString(c.getColumnIndex("COL_POI_TYPE")));
						String id = c.getString(c.getColumnIndex("COL_POI_ID"));
						String name = c.getString(c.getColumnIndex("COL_POI_NAME"));
						String city = c.getString(c.getColumnIndex("COL_POI_CITY"));
						double lat = c.getDouble(c.getColumnIndex("COL_POI_LAT"));
						double lng = c.getDouble(c.getColumnIndex("COL_POI_LNG"));
						String extType = c.getString(c.getColumnIndex("COL_EXTTYPE"));
						
						switch(mode) {      
						    case POI.POIMode.STOPAREA: 
						    	StopArea sp = new StopArea();
						    	sp.setId(id);
						    	sp.setName(name);
						    	sp.setCity(city);
						    	sp.setLon(lng);
						    	sp.setLat(lat);
						    	setPlaceInQueriesList(c, mode, sp);
						    	break;  
						    case POI.POIMode.ADDRESS: 
						    	Place p = new Place();
						    	// the id of an address holds "lat,lon"
						    	String[] latlons = id.split(",");
						    	// Rows whose two halves are not both numbers are dropped. For an
						    	// id of 45.1,5.7 the place gets lat 45.1 and lon 5.7; the stored
						    	// lat and lng columns are not used for addresses.
						    	if (StringTools.isDouble(latlons[0]) && StringTools.isDouble(latlons[1])){
									p.setLat(Double.parseDouble(latlons[0]));
									p.setLon(Double.parseDouble(latlons[1]));
									p.setName(name);
									p.setCity(city);
									setPlaceInQueriesList(c, mode, p);
						    	}
						    	break;
						    case POI.POIMode.BIKES:
						    	BikeSharingStation bikeSharingStation = new BikeSharingStation();
						    	bikeSharingStation.setId(id);
						    	bikeSharingStation.setName(name);
						    	bikeSharingStation.setCity(city);
						    	bikeSharingStation.setLon(lng);
						    	bikeSharingStation.setLat(lat);
						    	setPlaceInQueriesList(c, mode, bikeSharingStation);
						    	break;
						    case POI.POIMode.PARKANDRIDE:
						    	ParkAndRide parkAndRide = new ParkAndRide();
						    	parkAndRide.setId(id);
						    	parkAndRide.setName(name);
						    	parkAndRide.setCity(city);
						    	parkAndRide.setLon(lng);
						    	parkAndRide.setLat(lat);
						    	setPlaceInQueriesList(c, mode, parkAndRide);
						    	break;
						    case POI.POIMode.PARKS:
						    	Park park = new Park();
						    	park.setId(id);
						    	park.setName(name);
						    	park.setCity(city);
						    	park.setLon(lng);
						    	park.setLat(lat);
						    	setPlaceInQueriesList(c, mode, park);
						    	break;
						    case POI.POIMode.CARSHARING:
						    	CarSharingStation carSharingStation = new CarSharingStation();
						    	carSharingStation.setId(id);
						    	carSharingStation.setName(name);
						    	carSharingStation.setCity(city);
						    	carSharingStation.setLon(lng);
						    	carSharingStation.setLat(lat);
						    	setPlaceInQueriesList(c, mode, carSharingStation);
						    	break;
						    	
						    // External places take the stored id as their origin id and their type
						    // from COL_EXTTYPE.
						    case POI.POIMode.EXT: 
						    	SearchPlace place = new SearchPlace();
						    	place.setOriginExtId(id);
						    	place.setName(name);
						    	place.setCity(city);
						    	place.setType(extType);
						    	place.setLon(lng);
						    	place.setLat(lat);
						    	setPlaceInQueriesList(c, mode, place);
						    	break;
						}
					}
				} catch (IllegalStateException e) {
					Crashlytics.logException(e);
				} finally {
					c.close();
				}
			}
		 }
	}
	
	
	/**
	 * Wraps the place in a POI marked as history and records the row's _ID so updatePlace can find
	 * the row later; the cursor must still be on that row.
	 */
	private void setPlaceInQueriesList(Cursor c, int mode, Place sp){
		POI place = new POI(-1, mode, sp);
    	place.setIdDatabase(c.getInt(c.getColumnIndex("_ID")));
    	place.setHistory(true);
    	recentQueries.add(place);
	}
	


}
