/*
 * Holds three kinds of parking data for one network (parks, park-and-ride sites and ride-sharing
 * parks), each as a list of entries, the raw response it came from and a timestamp string. Data
 * arrives either from the web service through the call methods or from cached JSON through the
 * cache readers, and both routes end in the matching onSuccess method, which replaces the list and
 * republishes its entries to the POI manager. Network loads write the raw response back to the
 * cache under a per-type key, then notify the per-call callback and the shared listener. The whole
 * state can be passed through a Parcel.
 */
package com.is.android.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.cache.CacheWebService;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.ParkAndRides;
import com.is.android.model.Parks;
import com.is.android.model.Place;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.model.ridesharing.RideSharingParks;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ParkManager implements Parcelable {

	/**
	 * The setters clear and refill these lists rather than replacing them, so a list obtained from
	 * a getter sees later loads; only the Parcel constructor builds new instances.
	 */
	private ArrayList<Park> parks;
	private ArrayList<ParkAndRide> parkandrides;
	private ArrayList<RideSharingPark> ridesharingparks;
	
	/**
	 * Shared listener told about every network load alongside the per-call callback; may be null,
	 * and each use checks for that.
	 */
	private ManagerListener listener;

	private final static int LINE_COLOR_MORE_INDICATOR = Color.WHITE;
	private final static int LINE_COLOR_NOT_FOUND = Color.BLACK;

	/**
	 * Last responses as received from the service; only the network loads set them, and they are
	 * what gets serialized into the cache.
	 */
	private Parks rawParks;
	private ParkAndRides rawParkAndRide;
	private RideSharingParks rawRideSharingParks;

	/**
	 * Timestamp strings copied from each response; clear() resets them to empty strings.
	 */
	private String lastUpdatePark;
	private String lastUpdateParkAndRide;
	private String lastUpdateRideSharingPark;

	
	public ParkManager() {
		parks = new ArrayList<Park>();
		parkandrides = new ArrayList<ParkAndRide>();
		ridesharingparks = new ArrayList<RideSharingPark>();

	}
	
	
	public void setListener(ManagerListener listener) {
		this.listener = listener;
	}

	

	

	
	/**
	 * Reads the JSON cached for this network under the key PARKS and runs it through
	 * onSuccessParks, the same path a network response takes, but notifies no listener. Returns
	 * true as soon as a non-empty cached string exists; the raw response field stays unset on this
	 * path.
	 */
	public boolean getParkFromCache(int networkId){
		boolean isInCache = false;
		String cacheResult = CacheWebService.getQueryResult(networkId, "PARKS");
		if (cacheResult != null && !cacheResult.isEmpty()){
		
			Parks raw = (Parks) Tools.getObjectFromJsonString(Parks.class, cacheResult);
			onSuccessParks(raw);
			isInCache = true;
		}
		return isInCache;
	}
	
	/**
	 * Same as getParkFromCache, for ride-sharing parks stored under RSPARKS.
	 */
	public boolean getRideSharingParkFromCache(int networkId){
		boolean isInCache = false;
		String jsonString = CacheWebService.getQueryResult(networkId, "RSPARKS");
		if (jsonString != null && !jsonString.isEmpty()){
			RideSharingParks raw = (RideSharingParks) Tools.getObjectFromJsonString(RideSharingParks.class, jsonString);
			onSuccessRideSharingParks(raw);
			isInCache = true;
		}
		return isInCache;
	}
	
	/**
	 * Same as getParkFromCache, for park-and-ride sites stored under PARKANDRIDE.
	 */
	public boolean getPrFromCache(int networkId){
		boolean isInCache = false;
		String jsonString = CacheWebService.getQueryResult(networkId, "PARKANDRIDE");
		if (jsonString != null && !jsonString.isEmpty()){
			ParkAndRides raw = (ParkAndRides) Tools.getObjectFromJsonString(ParkAndRides.class, jsonString);
			onSuccessParkAndRide(raw);
			isInCache = true;
		}
		return isInCache;
	}
	
	
	/**
	 * True only when the list holds at least one entry.
	 */
	public boolean hasParks(){
		return parks != null && !parks.isEmpty();
	}
	
	
	public boolean hasParksAndRide(){
		return parkandrides != null && !parkandrides.isEmpty();
	}
	
	public boolean hasRideSharingParks(){
		return ridesharingparks != null && !ridesharingparks.isEmpty();
	}


	public ArrayList<Park> getParks() {
		return parks;
	}
	
	public ArrayList<RideSharingPark> getRideSharingParks() {
		return ridesharingparks;
	}

	public ArrayList<ParkAndRide> getParkAndRide() {
		return parkandrides;
	}
	
	/**
	 * A null or empty argument leaves the list empty; otherwise its entries are copied in, so
	 * later changes to the argument list don't reach this one.
	 */
	public void setParks(ArrayList<Park> parks) {
		if (this.parks != null){
			this.parks.clear();
		}else{
			this.parks = new ArrayList<Park>();
		}
		if (parks != null && !parks.isEmpty()){
			this.parks.addAll(parks);
		}
	}


	/**
	 * Replaces the contents of the existing list in place.
	 */
	public void setParksAndRide(List<ParkAndRide> parkandrides) {
		this.parkandrides.clear();
		this.parkandrides.addAll(parkandrides);
	}
	
	public void setRideSharingParks(List<RideSharingPark> ridesharingparks) {
		this.ridesharingparks.clear();
		this.ridesharingparks.addAll(ridesharingparks);
	}
	
	public Parks getRawParks() {
		return rawParks;
	}


	public void setRawParks(Parks rawParks) {
		this.rawParks = rawParks;
	}


	public RideSharingParks getRawRideSharingParks() {
		return rawRideSharingParks;
	}


	public void setRawRideSharingParks(RideSharingParks rawRideSharingParks) {
		this.rawRideSharingParks = rawRideSharingParks;
	}
	

	public ParkAndRides getRawParkAndRide() {
		return rawParkAndRide;
	}


	public void setRawParkAndRide(ParkAndRides rawParkAndRide) {
		this.rawParkAndRide = rawParkAndRide;
	}



	
	


	/**
	 * Fetches ride-sharing parks asynchronously. Failure sends the error message to both the
	 * callback and the listener. An empty list sends onDataEmpty and leaves current data
	 * untouched. Anything else, including a null response, is stored as raw, applied through
	 * onSuccessRideSharingParks, written to the cache under RSPARKS for the current network and
	 * reported as ready.
	 */
	public void callRideSharingParks(final Context c, final ManagerListener callback){
		Contents.get().getInstantService().getRideSharingParks(new Callback<RideSharingParks>() {
			@Override
			public void failure(RetrofitError error) {
				
				if (callback != null){
					callback.onDataError(error.getMessage());
				}
				if (ParkManager.this.listener != null){
					listener.onDataError(error.getMessage());
				}
			}

			@Override
			public void success(RideSharingParks ridesharingparks, Response response) {
				
				// The empty case needs a non-null response with a non-null list of size zero; a
				// missing list falls through to the success branch.
				if (ridesharingparks != null && ridesharingparks.getParks() != null
						&& ridesharingparks.getParks().size() == 0){
					if (callback != null){
						callback.onDataEmpty();
					}
					if (ParkManager.this.listener != null){
						listener.onDataEmpty();
					}
				}else{
					setRawRideSharingParks(ridesharingparks);
	
					onSuccessRideSharingParks(ridesharingparks);
					// Serializes the raw field just set to this response, under the same key
					// getRideSharingParkFromCache reads.
					String jsonresult = Tools.getJsonStringFromObject(RideSharingParks.class, rawRideSharingParks);
					CacheWebService.addQuery(Parameters.getNetwork(c), "RSPARKS", jsonresult);
					
					if (callback != null){
						callback.onDataReady();
					}
					if (ParkManager.this.listener != null){
						listener.onDataReady();
					}
				}
				
			}
		});
	}
	
	
	

	/**
	 * Same flow as callRideSharingParks, for parks cached under PARKS.
	 */
	public void callParks(final Context c, final ManagerListener callback) {
		Contents.get().getInstantService().getParks(new Callback<Parks>() {
			@Override
			public void failure(RetrofitError error) {
				
				if (callback != null){
					callback.onDataError(error.getMessage());
				}
				if (ParkManager.this.listener != null){
					listener.onDataError(error.getMessage());
				}
			}

			@Override
			public void success(Parks parks, Response response) {
				
				if (parks != null && parks.getParks() != null
						&& parks.getParks().size() == 0){
					if (callback != null){
						callback.onDataEmpty();
					}
					if (ParkManager.this.listener != null){
						listener.onDataEmpty();
					}
				}else{
					setRawParks(parks);
	
					onSuccessParks(parks);
					String jsonresult = Tools.getJsonStringFromObject(Parks.class, rawParks);
					CacheWebService.addQuery(Parameters.getNetwork(c), "PARKS", jsonresult);

					if (callback != null){
						callback.onDataReady();
					}
					if (ParkManager.this.listener != null){
						listener.onDataReady();
					}
				}
				
			}
		});
	}
	
	/**
	 * These overloads pass no per-call callback, so only the shared listener hears the result.
	 */
	public void callRideSharingParks(Context c) {
		callRideSharingParks(c,null);
	}
	
	public void callParks(Context c) {
		callParks(c,null);
	}
	
	public void callParkAndRide(Context c) {
		callParkAndRide(c, null);
	}
	
	
	/**
	 * Same flow as callRideSharingParks, for park-and-ride sites cached under PARKANDRIDE.
	 */
	public void callParkAndRide(final Context c, final ManagerListener callback) {
		Contents.get().getInstantService().getParkAndRides(new Callback<ParkAndRides>() {
			@Override
			public void failure(RetrofitError error) {
				
				if (callback != null){
					callback.onDataError(error.getMessage());
				}
				if (ParkManager.this.listener != null){
					listener.onDataError(error.getMessage());
				}
			}

			@Override
			public void success(ParkAndRides parks, Response response) {
				
				if (parks != null && parks.getParkandrides() != null
						&& parks.getParkandrides().size() == 0){
					if (callback != null){
						callback.onDataEmpty();
					}
					if (ParkManager.this.listener != null){
						listener.onDataEmpty();
					}
				}else{
					setRawParkAndRide(parks);
	
					onSuccessParkAndRide(parks);
					String jsonresult = Tools.getJsonStringFromObject(ParkAndRides.class, rawParkAndRide);
					CacheWebService.addQuery(Parameters.getNetwork(c), "PARKANDRIDE", jsonresult);

					// Here the shared listener is notified before the per-call callback, the
					// reverse of the other two loaders.
					if (listener != null){
						listener.onDataReady();
					}
					if (callback != null){
						callback.onDataReady();
					}
				}
				
			}
		});
	}
	
	
	
	
	/**
	 * Replaces the list and timestamp only when the response carries a list; a response without
	 * one keeps the previous list. If the resulting list is non-empty, the POI manager's
	 * park-and-ride search entries are cleared and every site is added again as a place.
	 */
	public void onSuccessParkAndRide(ParkAndRides parks) {

		if (parks != null) {
			if (parks.getParkandrides() != null) {
				setParksAndRide(parks.getParkandrides());
				setLastUpdateParkAndRide(parks.getTimestamp());
			}

			
			if (getParkAndRide().size() != 0){
				
					Contents.get().getPOIManager().clearSearchParkAndRide();

					ArrayList<Place> places = new ArrayList<Place>();
					for (ParkAndRide pr:getParkAndRide()){
						places.add(pr);
					}
					
					Contents.get().getPOIManager().add(POI.POIMode.PARKANDRIDE, places);
				}
		}
	}
	
	/**
	 * Same pattern as onSuccessParkAndRide, clearing every RIDESHARINGPARK entry in the POI
	 * manager before adding the current parks.
	 */
	public void onSuccessRideSharingParks(RideSharingParks ridesharingparks) {

		
		if (ridesharingparks != null) {
			if (ridesharingparks.getParks() != null) {
				setRideSharingParks(ridesharingparks.getParks());
				setLastUpdateRideSharingPark(ridesharingparks.getTimestamp());
			}

			
			if (getRideSharingParks().size() != 0){
					Contents.get().getPOIManager().clear(POI.POIMode.RIDESHARINGPARK);

					ArrayList<Place> places = new ArrayList<Place>();
					for (RideSharingPark p:getRideSharingParks()){
						places.add(p);
					}
					
					Contents.get().getPOIManager().add(POI.POIMode.RIDESHARINGPARK, places);
			}
		}
	}
	
	/**
	 * Unlike the other two, an empty park list after applying the response flags the network to
	 * disable the park view; a non-empty list replaces the PARKS entries in the POI manager.
	 */
	public void onSuccessParks(Parks parks) {


		if (parks != null) {
			if (parks.getParks() != null) {
				setParks((ArrayList<Park>) parks.getParks());
				setLastUpdatePark(parks.getTimestamp());
			}

			if (getParks().size() == 0){
				Contents.get().getNetwork().setForceDisableviewPark(true);
			}else{
			
					Contents.get().getPOIManager().clearSearchParks();
				
				
					ArrayList<Place> places = new ArrayList<Place>();
					for (Park p:getParks()){
						places.add(p);
					}
					
					Contents.get().getPOIManager().add(POI.POIMode.PARKS, places);
			}
		}
	}



	public void setLastUpdateRideSharingPark(String lastUpdateRideSharingPark) {
		this.lastUpdateRideSharingPark = lastUpdateRideSharingPark;
	}


	public void setLastUpdatePark(String lastUpdatePark) {
		this.lastUpdatePark = lastUpdatePark;
	}
	
	public void setLastUpdateParkAndRide(String lastUpdateParkAndRide) {
		this.lastUpdateParkAndRide = lastUpdateParkAndRide;
	}

	public String getLastUpdatePark() {
		return lastUpdatePark;
	}
	
	public String getLastUpdateParkAndRide() {
		return lastUpdateParkAndRide;
	}
	
	public String getLastUpdateRideSharingPark() {
		return lastUpdateRideSharingPark;
	}
	
	/**
	 * Empties all three lists and blanks the timestamps; the raw responses and the listener are
	 * left as they are.
	 */
	public void clear() {
		if (parkandrides != null && !parkandrides.isEmpty()) {
			parkandrides.clear();
		}
		if (parks != null && !parks.isEmpty()) {
			parks.clear();
		}
		if (ridesharingparks != null && !ridesharingparks.isEmpty()) {
			ridesharingparks.clear();
		}
		
		lastUpdatePark = "";
		lastUpdateParkAndRide = "";
		lastUpdateRideSharingPark = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A Parcel is read back in sequence, so this order (three lists, three raw objects, three
	 * timestamps) must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(parks);
		dest.writeTypedList(parkandrides);
		dest.writeTypedList(ridesharingparks);
		dest.writeParcelable(rawParks, 0);
		dest.writeParcelable(rawParkAndRide, 0);
		dest.writeParcelable(rawRideSharingParks, 0);

		dest.writeString(lastUpdatePark);
		dest.writeString(lastUpdateParkAndRide);
		dest.writeString(lastUpdateRideSharingPark);
	}

	/**
	 * Reads fields in the order writeToParcel wrote them; the lists are new instances created from
	 * the parcel.
	 */
	protected ParkManager(Parcel in) {
		parks = in.createTypedArrayList(Park.CREATOR);
		parkandrides = in.createTypedArrayList(ParkAndRide.CREATOR);
		ridesharingparks = in.createTypedArrayList(RideSharingPark.CREATOR);
		rawParks = in.readParcelable(Parks.class.getClassLoader());

		rawParkAndRide = in.readParcelable(ParkAndRides.class.getClassLoader());
		rawRideSharingParks = in.readParcelable(Park.class.getClassLoader());

		lastUpdatePark = in.readString();
		lastUpdateParkAndRide = in.readString();
		lastUpdateRideSharingPark = in.readString();
	}

	public static final Parcelable.Creator<ParkManager> CREATOR = new Parcelable.Creator<ParkManager>() {
		public ParkManager createFromParcel(Parcel source) {
			return new ParkManager(source);
		}

		public ParkManager[] newArray(int size) {
			return new ParkManager[size];
		}
	};


	/**
	 * Linear search by id; returns the first site whose id equals parkId, or null when none
	 * matches or the list is empty.
	 */
	public ParkAndRide getParkAndRide(String parkId) {
		for (ParkAndRide ride:parkandrides){
			if (ride.getId().equals(parkId)){
				return ride;
			}
		}
		return null;
	}

}
