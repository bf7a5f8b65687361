/*
 * Groups favourite next departures that share one display name and mode but sit at different stop
 * areas, and keeps the live departure responses that belong to them. The caller builds one request
 * per favourite with buildNextDeparturesRequests, then feeds each XNextDepartures response to
 * addIfMatch, which files it in lastNextDepartures. getXNextDepartures and getFav later pair
 * favourites and responses in either direction. The pairing key in every case is line id,
 * destination display and stop area id. Both lists are public, so other code may change them
 * directly.
 */
package com.is.android.model;

import android.text.TextUtils;

import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;
import com.is.android.ws.request.NextDeparturesRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Favorite Multi Next Departure
 * 
 *         Multiple FavoriteNextDeparture that represent the same Next Departure
 *         but from different Halt.
 */
public class MultiFavoriteNextDeparture {

	private String name;
	private String mode;
	public ArrayList<FavoriteNextDeparture> departures;
	public ArrayList<XNextDepartures> lastNextDepartures;

	/**
	 * This constructor leaves lastNextDepartures null until setLastNextDepartures or a matching
	 * addIfMatch sets it. The single-favorite constructor below starts it as an empty list.
	 */
	public MultiFavoriteNextDeparture(String name, String mode,
			ArrayList<FavoriteNextDeparture> departures) {
		super();
		this.name = name;
		this.mode = mode;
		this.departures = departures;
	}

	public MultiFavoriteNextDeparture(String name, String mode,
			FavoriteNextDeparture favoriteNextDeparture) {
		super();
		this.name = name;
		this.mode = mode;
		this.departures = new ArrayList<>();
		this.lastNextDepartures = new ArrayList<>();
		this.departures.add(favoriteNextDeparture);
	}

	public void addFav(FavoriteNextDeparture favoriteNextDeparture) {
		this.departures.add(favoriteNextDeparture);
	}

	public ArrayList<XNextDepartures> getLastNextDepartures() {
		return lastNextDepartures;
	}

	public void setLastNextDepartures(
			ArrayList<XNextDepartures> lastNextDepartures) {
		this.lastNextDepartures = lastNextDepartures;
	}

	public String getName() {
		return name;
	}

	public String getMode() {
		return mode;
	}

	public ArrayList<FavoriteNextDeparture> getDepartures() {
		return departures;
	}

	/**
	 * A null or empty id gives false without scanning the favourites.
	 */
	public boolean sameStopArea(String stopAreaId) {
		if (!TextUtils.isEmpty(stopAreaId)) {
			for (FavoriteNextDeparture favoriteNextDeparture : departures) {
				if (stopAreaId
						.equals(favoriteNextDeparture.getStopAreaId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * linemode must be non-null, because equals is called on it rather than on the favourite's
	 * mode.
	 */
	public boolean sameModes(String linemode) {
		boolean result = false;
		for (FavoriteNextDeparture favoriteNextDeparture : departures) {
			if (linemode.equals(favoriteNextDeparture.getLineMode())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Builds exactly one request per favourite, in the order of departures, so responses can be
	 * paired back by the same three ids.
	 */
	public Collection<? extends NextDeparturesRequest> buildNextDeparturesRequests() {
		ArrayList<NextDeparturesRequest> requests = new ArrayList<NextDeparturesRequest>();
		for (FavoriteNextDeparture fav : departures) {
			requests.add(new NextDeparturesRequest(fav.getLineId(), fav
					.getStopAreaId(), fav.getDestDisplay()));
		}
		return requests;
	}

	/**
	 * Responses whose inner departure list is null are turned away before any id is compared. A
	 * match is appended without a duplicate check, so feeding the same response twice stores it
	 * twice, and getXNextDepartures then returns the earlier copy.
	 */
	public boolean addIfMatch(XNextDepartures nexts) {
		boolean matched = false;
		if (nexts != null && nexts.getNextdepartures() != null) {
			String lineid = nexts.getLineid();
			String stopareaid = nexts.getStopareaid();
			String destdisplay = nexts.getDestdisplay();
			for (FavoriteNextDeparture fav : departures) {
				// equals is called on the favourite's fields, so those must be non-null; a null id
				// on the response simply fails to match.
				if (fav.getLineId().equals(lineid)
						&& fav.getDestDisplay().equals(destdisplay)
						&& fav.getStopAreaId().equals(stopareaid)) {
					if (lastNextDepartures == null) {
						lastNextDepartures = new ArrayList<>();
					}
					lastNextDepartures.add(nexts);
					matched = true;
					break;
				}
			}
		}
		return matched;
	}

	/**
	 * Unlike addIfMatch, this matches on the ids of the first entry in the response's inner list,
	 * not on the response's own ids. Responses with an empty inner list are skipped. It returns
	 * null before any response is attached.
	 */
	public XNextDepartures getXNextDepartures(FavoriteNextDeparture favorite) {
		if (lastNextDepartures != null) {
			for (XNextDepartures nexts : lastNextDepartures) {
				if (nexts != null && nexts.getNextdepartures() != null
						&& !nexts.getNextdepartures().isEmpty()) {
					String lineId = nexts.getNextdepartures().get(0)
							.getLineid();
					String stopAreaId = nexts.getNextdepartures().get(0)
							.getStopareaid();
					String destDisplay = nexts.getNextdepartures().get(0)
							.getDestinationdisplay();
					if (favorite.getLineId().equals(lineId)
							&& favorite.getDestDisplay().equals(destDisplay)
							&& favorite.getStopAreaId().equals(stopAreaId)) {
						return nexts;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The reverse of addIfMatch, using the response's own ids. It returns the first matching
	 * favourite, or null if none matches; nexts must not be null.
	 */
	public FavoriteNextDeparture getFav(XNextDepartures nexts) {
		FavoriteNextDeparture result = null;
		for (FavoriteNextDeparture fav : departures) {
			if (fav.getLineId().equals(nexts.getLineid())
					&& fav.getDestDisplay().equals(nexts.getDestdisplay())
					&& fav.getStopAreaId().equals(nexts.getStopareaid())) {
				result = fav;
				break;
			}
		}
		return result;
	}
}
