/*
 * Builds the rows of a mixed search list of POI items, choosing a layout for each item and filling
 * it from the data object the item wraps. getView checks in a fixed order: header mode first, then
 * the history flag, then the Favorite type, and finally the item's mode, calling one fill method
 * per kind. Most fill methods set the title through highlightSearchedText, which bolds the first
 * match of filterText. setFilterText must therefore be called before rows are drawn so the
 * highlight follows the current query. Filtering is handed to a SearchListFilter built in the
 * constructor, and header rows are reported as pinned section types.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.view.filter.SearchListFilter;
import com.is.android.components.view.list.PinnedHeaderListView;
import com.is.android.enumeration.Modes;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.model.SearchPlace;
import com.is.android.model.StopArea;
import com.is.android.model.Vehicle;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class POIAdapter extends UpdatableAdapter<POI> implements PinnedHeaderListView.PinnedSectionListAdapter, Filterable {

	/**
	 * Current query used only to highlight titles; null or empty means titles are shown as plain
	 * text.
	 */
	protected String filterText;
	/**
	 * Built once from this adapter, the activity and the list passed to the constructor, and
	 * returned unchanged by getFilter.
	 */
	private SearchListFilter filter;

	public POIAdapter(final Activity activity, ArrayList<POI> pois) {
		super(activity);
		this.filter = new SearchListFilter(this, activity, pois);
	}

	/**
	 * Each call inflates a new row and does not reuse infoCellView, so the returned view always
	 * has the layout for the item's kind. A mode with no matching case returns infoCellView
	 * exactly as it was passed in.
	 */
	@Override
	public View getView(final int position, View infoCellView, ViewGroup parent) {
		POI infoCellData = getItem(position);

		if (infoCellData.getMode() == POI.POIMode.HEADER) {
			// section header
			infoCellView = getLayoutInflater().inflate(R.layout.search_header_item, null);
			fillHeader(infoCellView, infoCellData.getHeaderName());
		}
		else {
			// History is tested before the Favorite type and the mode, so a history entry always
			// gets the history layout and its data is read as a Place.
			if(infoCellData.isHistory()) {
				infoCellView = getLayoutInflater().inflate(R.layout.search_history_item, null);
				fillHistory(infoCellView, infoCellData.getData());
			}
			else if (infoCellData instanceof Favorite) {
				infoCellView = getLayoutInflater().inflate(R.layout.search_stops_or_favorite_item, null);
				fillFavorite(infoCellView, (Favorite)infoCellData);
			}
			else {
				switch(infoCellData.getMode()) {
					case POI.POIMode.ADDRESS:
						infoCellView = getLayoutInflater().inflate(R.layout.search_address_item, null);
						fillAddress(infoCellView, infoCellData.getData());
						break;
					case POI.POIMode.STOPAREA:
						infoCellView = getLayoutInflater().inflate(R.layout.search_stops_or_favorite_item, null);
						fillStopArea(infoCellView, (StopArea) infoCellData.getData());
						break;
					// Modes PARKANDRIDE and PARKS share the park layout; the runtime class of the data picks the
					// fillPark overload.
					case POI.POIMode.PARKANDRIDE:
					case POI.POIMode.PARKS:
						infoCellView = getLayoutInflater().inflate(R.layout.park_item, null);
						if (infoCellData.getData() instanceof ParkAndRide) {
							fillPark((ParkAndRide) infoCellData.getData(), infoCellView);
						}
						else {
							fillPark((Park) infoCellData.getData(), infoCellView);
						}
						break;
					case POI.POIMode.BIKES:
						infoCellView = getLayoutInflater().inflate(R.layout.bikesharingstation_item, null);
						fillBike(infoCellView, (BikeSharingStation) infoCellData.getData());
						break;
					case POI.POIMode.CARSHARING:
						infoCellView = getLayoutInflater().inflate(R.layout.carsharingstation_item, null);
						fillCar((CarSharingStation) infoCellData.getData(), infoCellView);
						break;
					case POI.POIMode.EXT:
						infoCellView = getLayoutInflater().inflate(R.layout.search_externallocation_item, null);
						fillPlaces(infoCellView, (SearchPlace) infoCellData.getData());
						break;
					case POI.POIMode.RIDESHARINGPARK:
						infoCellView = getLayoutInflater().inflate(R.layout.ridesharingpark_item, null);
						fillPark((RideSharingPark) infoCellData.getData(), infoCellView);
						break;
				}
			}
		}
		return infoCellView;
	}

	public void setFilterText (String filterText) {
		this.filterText = filterText;
	}

	/**
	 * Lower-cases a normalized copy of infoCell and the query, finds the first match, and bolds
	 * that range of the original string. The offsets therefore assume normalize keeps each
	 * character at its position. Example: "Gare Nord" with query "nord" gives startPos 5 and
	 * endPos 9, so characters 5 to 8 turn bold. If there is no query or no match, the plain text
	 * is set.
	 */
	private void highlightSearchedText(String infoCell, TextView textLayout) {
		if (filterText != null && !filterText.equals("")) {
			String poiName = StringTools.normalize(infoCell).toLowerCase(Locale.getDefault());
			int startPos = poiName.indexOf(filterText.toLowerCase(Locale.getDefault()));
			int endPos = startPos + filterText.length();

			if (startPos != -1) {
				Spannable spannable = new SpannableString(infoCell);
				// A single empty state set matches every view state, so the highlighted text is
				// black whatever the view's state.
				ColorStateList blackColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
				// A size of -1 leaves the text size unchanged, and the null family and link colour
				// keep the TextView's defaults; only the weight and colour change.
				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blackColor, null);
				spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textLayout.setText(spannable);
			}
			else {
				textLayout.setText(infoCell);
			}
		}
		else {
			textLayout.setText(infoCell);
		}
	}

	/**
	 * Fills a car-sharing row with the highlighted name, the distance in metres as subtitle, and a
	 * comma-separated list of the station's vehicles.
	 */
	private void fillCar(CarSharingStation data, View infoCellView) {
		// Unlike the other fill methods, clearContainerItem runs here only when the layout
		// actually has container_item.
		LinearLayout container_Text = (LinearLayout) infoCellView.findViewById(R.id.container_item);
		if (container_Text != null) {
			clearContainerItem(container_Text);
		}

		highlightSearchedText(data.getName(), (TextView) infoCellView.findViewById(R.id.name));
		infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
		// A distance of 350 is shown as "350m"; a null distance hides the subtitle.
		Integer dist = data.getDistanceFromPositionInMeters();
		if (dist != null && !dist.equals("")) {
			infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
			((TextView) infoCellView.findViewById(R.id.subtitle)).setText(dist + "m");
		}
		else {
			infoCellView.findViewById(R.id.subtitle).setVisibility(View.GONE);
		}

		String infoVehicle = "";

		// Each vehicle appends "name (category),", so two vehicles give "A (x),B (y),", and the
		// last comma is removed below.
		for (Vehicle vehicle : data.getVehicles()) {
			infoVehicle += vehicle.getName() + " (" + vehicle.getCategory() + "),";
		}

		// Drops the final character, which is the trailing comma left by the loop.
		if (infoVehicle.length() > 2) {
			infoVehicle = infoVehicle.substring(0, infoVehicle.length() - 1);
		}

		LinearLayout containerInfo = (LinearLayout) infoCellView.findViewById(R.id.container_info);
		// INVISIBLE rather than GONE keeps the space of the info block even when the station has
		// no vehicles.
		if (infoVehicle.equals("")) {
			containerInfo.setVisibility(View.INVISIBLE);
		}
		else {
			containerInfo.setVisibility(View.VISIBLE);
		}

		((TextView) containerInfo.findViewById(R.id.text)).setText(infoVehicle);

	}

	/**
	 * Shows the name and address, then the places badge: hidden when capacity is -1, the live
	 * available count with a colour when availability is 1, and the capacity otherwise.
	 */
	private void fillPark(Park infoCellData, View infoCellView) {
		String title = infoCellData.getName();

		TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
		highlightSearchedText(infoCellData.getName(), (TextView) infoCellView.findViewById(R.id.name));

		String address = infoCellData.getAddress();

		TextView addressCity = (TextView) infoCellView.findViewById(R.id.city);
		addressCity.setText(address);
		RelativeLayout container_places = (RelativeLayout) infoCellView.findViewById(R.id.container_places_available);
		((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));
		// The capacity written just above is shown only if this check does not hide the badge;
		// both branches below rewrite the text.
		if (infoCellData.getCapacity() == -1) {
			container_places.setVisibility(View.INVISIBLE);
		}
		else {
			infoCellView.setVisibility(View.VISIBLE);
			// Only an availability of exactly 1 counts as real time; any other value shows the
			// static capacity without the realtime marker.
			boolean realtime = infoCellData.getAvailability() == 1;
			if (realtime) {
				infoCellView.findViewById(R.id.realtime).setVisibility(View.VISIBLE);
				((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getAvailableparks()));
				// Uses the bike thresholds of getContainerColor: 3 free places gives orange, 0
				// red, and 5 or more green. A negative count returns -1, so the background is left
				// unchanged.
				int color = getContainerColor(infoCellData.getAvailableparks());
				if (color != -1) {
					container_places.setBackgroundColor(getActivity().getResources().getColor(color));
				}
			}
			else {
				infoCellView.findViewById(R.id.realtime).setVisibility(View.INVISIBLE);
				((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));
			}
		}
	}

	/**
	 * Fills a bike-sharing row. The bike and stand badges are filled only when the station has a
	 * non-empty status; otherwise the whole info block is removed. A null station leaves the
	 * inflated layout untouched.
	 */
	private void fillBike(View infoCellView, BikeSharingStation infoCellData){
		if (infoCellData != null) {
			String title = infoCellData.getName();

			TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
			highlightSearchedText(infoCellData.getName(), (TextView) infoCellView.findViewById(R.id.name));
			LinearLayout container_info = (LinearLayout) infoCellView.findViewById(R.id.container_info);
			String status = infoCellData.getStatus();

			if (status != null && !status.equals("")) {
				RelativeLayout container_bike = (RelativeLayout) container_info.findViewById(R.id.container_bike_available);
				TextView bikes = (TextView) container_bike.findViewById(R.id.bikes_txt);
				bikes.setText(String.valueOf(infoCellData.getBikes()));
				RelativeLayout container_places = (RelativeLayout) container_info.findViewById(R.id.container_places_available);
				((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getStands()));

				// Bikes and stands are coloured separately, so a station with 7 bikes and 2 free
				// stands shows a green bike badge and an orange stand badge.
				int color = getContainerColor(infoCellData.getBikes());
				if (color != -1) {
					container_bike.setBackgroundColor(getActivity().getResources().getColor(color));
				}

				color = getContainerColor(infoCellData.getStands());
				if (color != -1) {
					container_places.setBackgroundColor(getActivity().getResources().getColor(color));
				}
			}
			else {
				container_info.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * get the color from the bikes/places number available
	 */
	private int getContainerColor(Integer bikes) {
		// Returns -1 when no colour applies, which only a negative count reaches; callers skip
		// setBackgroundColor on -1. The Integer is unboxed, so a null count throws
		// NullPointerException.
		int color = -1;
		if (bikes >= 5) {
			color = R.color.is_green;
		}
		else if (bikes < 5 && bikes > 0) {
			color = R.color.is_orange;
		}
		else if (bikes == 0) {
			color = R.color.is_red;
		}

		return color;
	}

	/**
	 * Fills the view for an address
	 */
	private void fillAddress(View infoCellView, Place data) {
		// Replaces any earlier icon at index 0 of container_item with the point icon, then sets
		// the name without highlighting.
		LinearLayout img_container = (LinearLayout) infoCellView.findViewById(R.id.container_item);
		clearContainerItem(img_container);

		View v = ViewBuilder.getImgById(getActivity(), R.drawable.ic_poi);
		if (v == null) {
			System.out.println("Err View");
		}
		img_container.addView(v, 0);

		TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
		titleView.setText(data.getName());
	}

	/**
	 * Shows a clock icon, the highlighted place name, and the city as subtitle only when the city
	 * is not empty.
	 */
	private void fillHistory(View infoCellView, Place data) {
		LinearLayout img_container = (LinearLayout) infoCellView.findViewById(R.id.container_item);
		clearContainerItem(img_container);
		// The 8dp margin is turned into pixels with the screen density, so a density of 2.0 gives
		// 16px. This relies on the image already carrying LinearLayout params.
		ImageView v = ViewBuilder.getImgById(getActivity(), R.drawable.ic_clock);
		((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin = (int) (8 * Tools.getDensity(getActivity()));	// 8dp in pixel

		if (v == null) {
			System.out.println("Err View");
		}
		img_container.addView(v, 0);
		TextView cityView = (TextView) infoCellView.findViewById(R.id.subtitle);
		highlightSearchedText(data.getName(), (TextView) infoCellView.findViewById(R.id.name));
		if (!TextUtils.isEmpty(data.getCity())) {
			cityView.setVisibility(View.VISIBLE);
			cityView.setText(data.getCity());
		}
		else {
			cityView.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the favourite's own icon and name, and always hides the subtitle and the mode icons for
	 * favourites.
	 */
	private void fillFavorite(View infoCellView, Favorite fav) {
		LinearLayout img_container = (LinearLayout) infoCellView.findViewById(R.id.container_item);
		clearContainerItem(img_container);
		ImageView v = ViewBuilder.getImgById(getActivity(), fav.getRealIconId());
		((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin = (int) (8 * Tools.getDensity(getActivity()));	// 8dp in pixel
		if (v == null) {
			System.out.println("Err View");
		}
		img_container.addView(v, 0);
		highlightSearchedText(fav.getFavoriteName(), (TextView) infoCellView.findViewById(R.id.name));
		infoCellView.findViewById(R.id.subtitle).setVisibility(View.GONE);
		LinearLayout modesContainer = (LinearLayout)infoCellView.findViewById(R.id.container_modes);
		modesContainer.setVisibility(View.GONE);
	}

	/**
	 * Removes the first child only when the container holds exactly two, so an icon inserted at
	 * index 0 replaces the previous one instead of stacking. With one or three children nothing is
	 * removed.
	 */
	private void clearContainerItem(LinearLayout img_container) {
		if (img_container.getChildCount() == 2) {
			img_container.removeViewAt(0);
		}
	}

	/**
	 * Header data is cast to String; data of any other type throws ClassCastException.
	 */
	private void fillHeader(View infoCellView, Object infoCellData) {
		TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
		titleView.setText((String)infoCellData);
	}

	/**
	 * Fills an external place row with the highlighted name, a type icon, the city subtitle, and
	 * the mode icons when the place has a position id.
	 */
	private void fillPlaces(View infoCellView, final SearchPlace infoCellData) {
		LinearLayout container_Text = (LinearLayout) infoCellView.findViewById(R.id.container_item);
		clearContainerItem(container_Text);

		highlightSearchedText(infoCellData.getName(), (TextView) infoCellView.findViewById(R.id.name));
		SearchPlace.PlaceType type = SearchPlace.PlaceType.fromEnum(infoCellData.getType());
		final ImageView icon_type = (ImageView) infoCellView.findViewById(R.id.icon_type);

		// The icon is a drawable resource chosen from the place type, and Picasso loads that
		// resource id into icon_type.
		final int imgId = ViewBuilder.getDrawableByType(type);
		Picasso.with(getContext()).load(imgId).into(icon_type);

		infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
		String city = infoCellData.getCity();
		if (city != null && !city.equals("")) {
			infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
			((TextView) infoCellView.findViewById(R.id.subtitle)).setText(city);
		}
		else {
			infoCellView.findViewById(R.id.subtitle).setVisibility(View.GONE);
		}

		String stopId = infoCellData.getPositionId();

		LinearLayout img_container = (LinearLayout) infoCellView.findViewById(R.id.container_modes);
		// A null or empty position id hides the whole mode strip, so a place without one shows no
		// mode icons.
		if (stopId != null && !stopId.equals("")) {
			img_container.setVisibility(View.VISIBLE);
			ArrayList<String> modes = infoCellData.getModes();
			// Each mode string is converted with Modes.fromEnum; modes with no icon view are
			// logged and skipped, so the strip may hold fewer icons than there are modes.
			for (String m : modes) {
				View v = ViewBuilder.getViewByModes(getContext(), Modes.fromEnum(m));
				if (v != null) {
					img_container.addView(v);

				}
				else {
					Logger.print("view v est null");
				}
			}
		}
		else {
			img_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like fillPlaces, but the modes are already Modes values, and the stop id decides
	 * whether mode icons appear. After the modes, a bike icon and a park-and-ride icon are added
	 * when the stop area has those facilities, in that order.
	 */
	private void fillStopArea(View infoCellView, StopArea infoCellData) {
		LinearLayout container_Text = (LinearLayout) infoCellView.findViewById(R.id.container_item);
		clearContainerItem(container_Text);

		highlightSearchedText(infoCellData.getName(), (TextView) infoCellView.findViewById(R.id.name));
		infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
		String city = infoCellData.getCity();
		if (city != null && !city.equals("")) {
			infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
			((TextView) infoCellView.findViewById(R.id.subtitle)).setText(city);
		}
		else {
			infoCellView.findViewById(R.id.subtitle).setVisibility(View.GONE);
		}

		String stopId = infoCellData.getId();

		LinearLayout img_container = (LinearLayout) infoCellView.findViewById(R.id.container_modes);
		if (stopId != null && !stopId.equals("")) {
			img_container.setVisibility(View.VISIBLE);
			ArrayList<Modes> modes = infoCellData.getModes();
			for (Modes m : modes) {
				View v = ViewBuilder.getViewByModes(getContext(), m);
				if (v != null) {
					img_container.addView(v);

				}
				else {
					Logger.print("view v est null");
				}
			}
			if (infoCellData.hasBikeStations()) {
				View v = ViewBuilder.getViewByModes(getContext(), Modes.BIKE);
				if (v != null) {
					img_container.addView(v);
				}
			}
			if (infoCellData.hasParkAndRides()) {
				View v = ViewBuilder.getViewByModes(getContext(), Modes.PARKANDRIDE);
				if (v != null) {
					img_container.addView(v);
				}
			}
		}
		else {
			img_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the number of POI modes; getItemViewType returns the item's mode, and Android
	 * requires that value to lie between 0 and this count minus one.
	 */
	@Override
	public int getViewTypeCount() {
		return POI.POIMode.getLength();
	}

	@Override
	public int getItemViewType(int position) {
		return this.getItem(position).getMode();
	}

	/**
	 * A pinned type keeps its row stuck at the top of PinnedHeaderListView while its section
	 * scrolls.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// section headers are pinned
		return viewType == POI.POIMode.HEADER;
	}

	@Override
	public String getEmptyListMessage() {
		return getActivity().getResources().getString(R.string.no_stops);
	}

	@Override
	public Filter getFilter() {
		return this.filter;
	}
}
