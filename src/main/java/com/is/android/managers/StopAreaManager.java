/*
 * Holds the in-memory list of stop areas for a network and answers lookups on it by stop area id,
 * stop point id, line id and mode. Data arrives either from the web service through callStopAreas
 * or from cached JSON through getFromCache, and both paths go through onSuccessStopAreas. That
 * method keeps the raw response, turns its light entries into StopArea objects, drops those
 * without lines and republishes the rest to the POI manager's stop-area entries. After a
 * successful download the raw response is written back to the cache under "STOPAREAS".
 */
package com.is.android.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.cache.CacheWebService;
import com.is.android.enumeration.Modes;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.StopArea;
import com.is.android.model.StopAreaLight;
import com.is.android.model.StopAreas;
import com.is.android.model.StopPoint;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StopAreaManager {

	private ArrayList<StopArea> stopsArea;
	private Gson gson = new Gson();
	private ManagerListener listener;
	private StopAreas rawStopAreas;

	public StopAreaManager() {
		stopsArea = new ArrayList<>();
	}

	public ManagerListener getListener() {
		return listener;
	}

	public void setListener(ManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true whenever a non-empty cached string exists for the network. The parsed result
	 * goes straight to onSuccessStopAreas, so the list and the POI entries are replaced just as
	 * after a download.
	 */
	public boolean getFromCache(int network) {
		boolean wasSuccess = false;
		String result = CacheWebService.getQueryResult(network, "STOPAREAS");

		if (result != null && !result.isEmpty()) {
			StopAreas stopareas = (StopAreas) Tools.getObjectFromJsonString(StopAreas.class, result);
			onSuccessStopAreas(stopareas);
			wasSuccess = true;
		}

		return wasSuccess;

	}

	/**
	 * A null list is only logged and leaves the current list untouched. Otherwise the POI
	 * manager's stop-area entries are cleared before the filtered list is added, so repeated calls
	 * replace them rather than pile them up.
	 */
	public void setStopsArea(List<StopAreaLight> stops) {

		if (stops == null) {
			Logger.printWarning("setStops: stops null!");
		} else {

			ArrayList<StopArea> stopsfilter = removeSAWithoutLineId(stops);
			Contents.get().getPOIManager().clearSearchStopArea();
			ArrayList<Place> places = new ArrayList<Place>(stopsfilter);
			Contents.get().getPOIManager().add(POI.POIMode.STOPAREA, places);

			stopsArea = stopsfilter;
		}

	}

	public boolean hasStopAreas() {
		return this.stopsArea != null && !this.stopsArea.isEmpty();
	}

	/**
	 * Linear scan that stops at the first entry with an equal id. It returns null when nothing
	 * matches or when id is null.
	 */
	public StopArea getStopArea(String id) {
		StopArea res = null;
		if (stopsArea != null && id != null) {
			int i = 0;
			while (res == null && i < stopsArea.size()) {
				if (id.equals(stopsArea.get(i).getId()))
					res = stopsArea.get(i);
				i++;
			}
		}
		return res;
	}
	
	/**
	 * Returns the first stop area, in list order, that owns a stop point with the given id, or
	 * null.
	 */
	public StopArea getStopAreaByStopPointId(String stopid) {
		if (stopsArea != null && stopid != null) {
			
			int i = 0;
			List<StopPoint> listtmp = null;
			while ( i < stopsArea.size()) {
				listtmp = stopsArea.get(i).getStoppoints();
				for(StopPoint sp:listtmp){
					if (stopid.equals(sp.getId()))
						return stopsArea.get(i);
				}
				i++;
			}
		}
		return null;
	}
	
	public List<StopArea> getStopsArea() {
		return stopsArea;
	}

	/**
	 * Keeps only entries whose llines is non-null and non-empty, in input order. For example,
	 * three entries of which one has an empty llines give a list of two.
	 */
	public ArrayList<StopArea> removeSAWithoutLineId(List<StopAreaLight> list) {
		ArrayList<StopArea> newlist = new ArrayList<StopArea>();
		StopArea sa;

		for (StopAreaLight stop : list) {

			if (stop.llines != null && !stop.llines.isEmpty()) {
				sa = StopArea.createFromStopAreaLight(stop);
				newlist.add(sa);
			}

		}

		return newlist;
	}

	/**
	 * Returns null, not an empty list, when idline is null. The matches are sorted in StopArea's
	 * natural order.
	 */
	public ArrayList<StopArea> getStopAreaForLine(String idline) {

		ArrayList<StopArea> ret = null;

		if (stopsArea != null && idline != null) {
			ret = new ArrayList<StopArea>();
			for (StopArea sp : stopsArea) {
				if (sp.getSeparatedLinesId() != null && sp.getSeparatedLinesId().contains(idline)) {
					ret.add(sp);
				}
			}

			Collections.sort(ret);
		}

		return ret;
	}

	/**
	 * Always returns a list, which is empty when filter is null.
	 */
	public List<StopArea> getStopAreaWithOnlyFilter(Modes filter) {
		ArrayList<StopArea> stopWithFilter = new ArrayList<StopArea>();

		if (stopsArea != null && filter != null) {
			for (StopArea st : stopsArea) {
				if (st.getModes().contains(filter)) {
					stopWithFilter.add(st);
				}
			}
		}
		return stopWithFilter;
	}

	/**
	 * Every outcome is reported to both the passed callback and the stored listener, and each is
	 * skipped when it is null.
	 */
	public void callStopAreas(final Context c, final ManagerListener callback) {

		Contents
				.get()
				.getInstantServicev2()
				.getStopAreas(1, Tools.scholar(c), new Callback<StopAreas>() {

					@Override
					public void success(StopAreas stopareas, Response response) {

						// A null body counts as an error and returns early, so nothing is stored
						// or cached.
						if (stopareas == null) {
							if (callback != null) {
								callback.onDataError("Empty response");
							}
							if (listener != null) {
								listener.onDataError("Empty response");
							}
							return;
						}

						// An empty list only fires onDataEmpty and leaves the list and the cache
						// as they were. A body whose list is null falls to the else branch, where
						// setStopsArea just logs a warning.
						if (stopareas != null && stopareas.getStopareas() != null
								&& stopareas.getStopareas().size() == 0) {
							if (callback != null) {
								callback.onDataEmpty();
							}
							if (listener != null) {
								listener.onDataEmpty();
							}
						} else {

							// Sorting in place before conversion matters because
							// removeSAWithoutLineId keeps this order in stopsArea.
							if (stopareas != null && stopareas.getStopareas() != null) {
								// Sorting stop areas list
								Collections.sort(stopareas.getStopareas());
							}

							onSuccessStopAreas(stopareas);
							// rawStopAreas was just set to this sorted but unfiltered response, so
							// getFromCache filters it again on load.
							String json = Tools.getJsonStringFromObject(StopAreas.class, rawStopAreas);
							// The cache key uses the network from Parameters, which getFromCache
							// callers must pass back to find this entry.
							CacheWebService.addQuery(Parameters.getNetwork(c), "STOPAREAS", json);
							if (callback != null) {
								callback.onDataReady();
							}
							if (listener != null) {
								listener.onDataReady();
							}
						}

					}

					@Override
					public void failure(RetrofitError error) {
						if (callback != null) {
							callback.onDataError(error.getMessage());
						}
						if (listener != null) {
							listener.onDataError(error.getMessage());
						}
					}

				});
	}

	/**
	 * The raw response is stored first, then its list is converted; stopareas itself must be
	 * non-null.
	 */
	public void onSuccessStopAreas(StopAreas stopareas) {
		setRawStopAreas(stopareas);
		setStopsArea(stopareas.getStopareas());
	}

	public void setRawStopAreas(StopAreas stopareas) {
		rawStopAreas = stopareas;
	}

}
