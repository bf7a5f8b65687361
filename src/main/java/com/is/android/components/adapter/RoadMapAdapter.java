/*
 * Binds a trip road map, held as a list of Step objects, to an animated expandable list. Each step
 * is one group row and its children are the step's details: turn instructions, the stops after the
 * departure, nearby parks or alternative bike-sharing stations. getGroupView picks a layout by the
 * step's mode, records its views in a GroupHolder, fills them in a second pass chosen by the
 * step's class, then sets the expand arrow and selection triangle through activateSelection.
 * getRealChildrenCount, getChild and getRealChildView follow the same per-mode split for child
 * rows. An avoid button on check-in rows opens a confirmation dialog whose OK button asks the
 * RoadMapFragment to recompute the journey.
 */
package com.is.android.components.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.LineIconView;
import com.is.android.components.view.ThermometerView;
import com.is.android.components.view.list.AnimatedExpandableListView;
import com.is.android.enumeration.Modes;
import com.is.android.model.AirCheckStep;
import com.is.android.model.AirGateStep;
import com.is.android.model.AirParkStep;
import com.is.android.model.AirResumeStep;
import com.is.android.model.AirSecurityStep;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.BikeStep;
import com.is.android.model.CarStep;
import com.is.android.model.Line;
import com.is.android.model.POI;
import com.is.android.model.PTStep;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRideStep;
import com.is.android.model.ParkStep;
import com.is.android.model.PrivateBikeStep;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.model.WalkStep;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.roadmap.RoadMapFragment;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Child rows come through getRealChildView and getRealChildrenCount, the overrides this base
 * adapter requires, while group rows use the usual getGroupView. Views are inflated again on every
 * call rather than reused.
 */
public class RoadMapAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Used to resolve strings, colours and dimensions, to build the avoid confirmation dialog and
	 * to give Picasso its context.
	 */
	private Context context;
	/**
	 * Stays null until setData is called, and getGroupCount treats null as zero groups. Every
	 * other method indexes into it directly, so it must be set before any row is built.
	 */
	private List<Step> items;
	/**
	 * Built once in the constructor from the same context.
	 */
	private LayoutInflater inflater;
	/**
	 * Receives the recompute request when the user confirms skipping a check-in or luggage step.
	 */
	private RoadMapFragment fragment; 

	/**
	 * View references for one group row. Each mode's case in getGroupView fills only the fields
	 * its layout has, and the rest stay null, so the binding for a step class may touch only the
	 * fields set by the matching case. A new holder is made on each call and is not stored on the
	 * view.
	 */
	private static class GroupHolder {
		ImageView realtime;
		ImageView realtime2;
		TextView destname;
		TextView places;
		TextView resumeText;
		TextView stateText;
		TextView totalWaitTime;
		TextView totalMeter;
		TextView totalPlaces;
		TextView departureHour;
		TextView arrivalHour;
		TextView stepdepartureText;
		TextView hallName;
		TextView stepArrivalText;
		TextView bikeSharingStationName;
		TextView genericinfo;
		TextView priceinfo;
		TextView parkName;
		LineIconView iconLineBuilded;
		LineIconView iconLineFromResources;
		ThermometerView lineThermo;
		ThermometerView dashedLine;
		ThermometerView thermometer;
		RelativeLayout containerPlaces;
		RelativeLayout containerChances;
		ImageView pmr;
		ImageView mode;
		TextView firstInstruction;
		LinearLayout minuteWalkTimeFromContainer;
		LinearLayout minuteWalkTimeContainer;
		TextView minuteWalkTimeFrom;
		TextView minuteWalkTime;
		CircularProgressBar circularProgressBar;
		TextView infosTraffic;
		TextView textPark;
		CardView avoidButton;
		ImageView imageModeAirPark;
		View triangleSelected;
		ImageView groupIndicator;

	}

	/**
	 * View references for one child row. As with GroupHolder, each child layout sets only a subset
	 * of these fields and the binding below must keep to that subset.
	 */
	private static class ChildHolder {
		TextView title;
		TextView subtitle;
		TextView parkInfos;
		TextView instruction;
		TextView places;
		TextView totalMeter;
		ImageView realtime;
		ThermometerView thermometer1;
		RelativeLayout containerPlaces;
		RelativeLayout containerChances;
		TextView stepdepartureText;
		CircularProgressBar circularProgressBar;
	}

	/**
	 * The inflater is taken from the passed context, so the layouts are inflated with that
	 * context's theme.
	 */
	public RoadMapAdapter(Context mContext, RoadMapFragment fragment) {
		super();
		this.context = mContext;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	/**
	 * Stores the caller's list as it is and does not refresh the list view; the caller has to
	 * trigger that.
	 */
	public void setData(List<Step> data) {
		items = data;
	}

	public List<Step> getData() {
		return items;
	}

	/**
	 * Needs items to be set and groupPosition to be inside it, since no bounds or null check is
	 * made.
	 */
	@Override
	public Step getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list counts as an empty road map, so the list can be drawn before any data
		// arrives.
		return items != null ? items.size() : 0;
	}

	/**
	 * The position is used as the id. Together with hasStableIds returning true, an id names
	 * whatever step is at that position in the current list.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Works in two passes: the switch on the mode inflates a layout and fills the holder, then
		// the instanceof chain fills those views from the step. The two passes have to agree,
		// because a field that the mode's case did not set is null in the second pass.
		Step item = getGroup(groupPosition);
		// A fresh holder every time; nothing from an earlier call to this row is reused.
		GroupHolder holder = new GroupHolder();
		// With a null mode nothing is inflated or bound and activateSelection is skipped, so the
		// incoming convertView is returned as it came in.
		if (item.getMode() != null) {
			switch (item.getMode()) {
			// Private bike and shared bike use different layouts but the same view ids, so one
			// helper fills the holder for both.
			case PBIKE:
				convertView = inflater.inflate(R.layout.roadmap_privatebike_item, parent, false);
				setGroupBikeView(convertView, holder);
				break;
			case BIKE:
				convertView = inflater.inflate(R.layout.roadmap_bikesharing_item, parent, false);
				setGroupBikeView(convertView, holder);
				break;
			case CAR:
				convertView = inflater.inflate(R.layout.roadmap_car_item, parent, false);
				// The car layout keeps its line in lineThermo rather than thermometer; the CarStep
				// binding below writes only to lineThermo.
				holder.stepdepartureText = (TextView) convertView.findViewById(R.id.departure_name);
				holder.stepArrivalText = (TextView) convertView.findViewById(R.id.arrival_name);
				holder.infosTraffic = (TextView) convertView.findViewById(R.id.infos_traffic);
				holder.departureHour = (TextView) convertView.findViewById(R.id.departure_hour);
				holder.arrivalHour = (TextView) convertView.findViewById(R.id.arrival_hour);
				holder.lineThermo = (ThermometerView) convertView.findViewById(R.id.thermometerview);
				holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
				holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
				holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
				break;
			// The check-in layout has a minuteWalkTime view inside both row1 and row3. Searching
			// from the row view picks the right one: row1 gives the time to security, and row3
			// gives the time to reach check-in or the luggage area.
			case CHECK:

				convertView = inflater.inflate(R.layout.roadmap_checkin_item, parent, false);

				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.doubleLines);
				holder.mode = (ImageView) convertView.findViewById(R.id.ic_check);
				holder.hallName = (TextView) convertView.findViewById(R.id.hallName);
				holder.stateText = (TextView) convertView.findViewById(R.id.stateText);
				holder.resumeText = (TextView) convertView.findViewById(R.id.processTime);
				holder.totalWaitTime = (TextView) convertView.findViewById(R.id.total_waitime);
				holder.minuteWalkTime = (TextView) convertView.findViewById(R.id.row1).findViewById(R.id.minuteWalkTime);
				holder.avoidButton = (CardView) convertView.findViewById(R.id.avoid_step);
				holder.minuteWalkTimeFromContainer = (LinearLayout) convertView.findViewById(R.id.row3);
				// The mode icon next to the row3 time is set later from the step's time mode,
				// showing a bus or a walker.
				holder.imageModeAirPark = (ImageView) convertView.findViewById(R.id.row3).findViewById(R.id.ic_mode);
				holder.minuteWalkTime = (TextView) convertView.findViewById(R.id.row1).findViewById(R.id.minuteWalkTime);
				holder.minuteWalkTimeFrom = (TextView) convertView.findViewById(R.id.row3).findViewById(R.id.minuteWalkTime);
				holder.minuteWalkTimeContainer = (LinearLayout) convertView.findViewById(R.id.row1);

				break;

			// Same id scheme as check-in. minuteWalkTime is looked up twice, and the row1-scoped
			// lookup at the end of this case is the one kept in the holder.
			case AIRSECURITY:

				convertView = inflater.inflate(R.layout.roadmap_airportsecurity_item, parent, false);

				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.doubleLines);
				holder.hallName = (TextView) convertView.findViewById(R.id.hallName);
				holder.stateText = (TextView) convertView.findViewById(R.id.stateText);
				holder.resumeText = (TextView) convertView.findViewById(R.id.processTime);
				holder.totalWaitTime = (TextView) convertView.findViewById(R.id.total_waitime);
				holder.minuteWalkTime = (TextView) convertView.findViewById(R.id.minuteWalkTime);
				holder.minuteWalkTimeFrom = (TextView) convertView.findViewById(R.id.row3).findViewById(R.id.minuteWalkTime);
				holder.minuteWalkTimeFromContainer = (LinearLayout) convertView.findViewById(R.id.row3);
				holder.imageModeAirPark = (ImageView) convertView.findViewById(R.id.row3).findViewById(R.id.ic_mode);
				holder.minuteWalkTime = (TextView) convertView.findViewById(R.id.row1).findViewById(R.id.minuteWalkTime);

				break;

			// Here row1 holds the time needed to reach the park or stop area, so it is stored as
			// minuteWalkTimeFrom, unlike the check-in layout where row3 holds that time.
			case AIRRESUME:

				convertView = inflater.inflate(R.layout.roadmap_flightresume_item, parent, false);

				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.doubleLines);
				holder.resumeText = (TextView) convertView.findViewById(R.id.resumeText);
				holder.departureHour = (TextView) convertView.findViewById(R.id.departure_hour);
				holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);
				holder.minuteWalkTimeFrom = (TextView) convertView.findViewById(R.id.row1).findViewById(R.id.minuteWalkTime);
				holder.minuteWalkTimeFromContainer = (LinearLayout) convertView.findViewById(R.id.row1);

				break;

			// The gate row shows only the arrival hour with its realtime2 icon, which the
			// AirGateStep binding always hides.
			case GATE:

				convertView = inflater.inflate(R.layout.roadmap_airgate_item, parent, false);

				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.doubleLines);
				holder.hallName = (TextView) convertView.findViewById(R.id.hallName);
				holder.stateText = (TextView) convertView.findViewById(R.id.stateText);
				holder.resumeText = (TextView) convertView.findViewById(R.id.resumeText);
				holder.totalWaitTime = (TextView) convertView.findViewById(R.id.total_waitime);
				holder.minuteWalkTime = (TextView) convertView.findViewById(R.id.minuteWalkTime);
				holder.arrivalHour = (TextView) convertView.findViewById(R.id.arrival_hour);
				holder.realtime2 = (ImageView) convertView.findViewById(R.id.realtime2);

				break;

			case PARKANDRIDE:

				convertView = inflater.inflate(R.layout.roadmap_parknride_item, parent, false);
				// The parked car icon is tinted white right after inflation and is not kept in the
				// holder, since nothing changes it later.
				Tools.colorImage((ImageView) convertView.findViewById(R.id.car_parked), context.getResources().getColor(android.R.color.white));
				holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
				holder.totalPlaces = (TextView) convertView.findViewById(R.id.total_places);
				holder.parkName = (TextView) convertView.findViewById(R.id.park_name);
				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.lineview);
				holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
				holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
				holder.containerPlaces = (RelativeLayout) convertView.findViewById(R.id.container_places_available);
				holder.places = (TextView) convertView.findViewById(R.id.places_available);
				holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);

				break;
			// The mode must come with a BikeSharingStationStep, because the icon and the two
			// labels are set here straight from that class before any class check.
			case BIKESHARINGSTATION:

				convertView = inflater.inflate(R.layout.roadmap_bikesharingstation_item, parent, false);
				holder.bikeSharingStationName = (TextView) convertView.findViewById(R.id.bikesharingstation_name);
				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.lineview);
				((ImageView) convertView.findViewById(R.id.mode_bike)).setImageResource((((BikeSharingStationStep) item).getIdImage()));
				((TextView) convertView.findViewById(R.id.text_bikesharingstation)).setText((((BikeSharingStationStep) item).getTextBikeSharingStation()));
				((TextView) convertView.findViewById(R.id.bikeStandText)).setText((((BikeSharingStationStep) item).getTextBikeContainerValue()));
				holder.containerPlaces = (RelativeLayout) convertView.findViewById(R.id.container_places_available);
				holder.containerChances = (RelativeLayout) convertView.findViewById(R.id.container_chance);
				holder.circularProgressBar = (CircularProgressBar) convertView.findViewById(R.id.container_chance).findViewById(R.id.chanceProgress);
				holder.places = (TextView) convertView.findViewById(R.id.places_available);
				holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);
				holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
				holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);

				break;
			// Both modes share one layout; genericinfo, priceinfo and textPark exist only in it,
			// and the AirParkStep and ParkStep bindings below rely on them.
			case PARK:
			case AIRPARK:

				convertView = inflater.inflate(R.layout.roadmap_bike_item, parent, false);
				Tools.colorImage((ImageView) convertView.findViewById(R.id.car_parked), context.getResources().getColor(android.R.color.white));
				holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
				holder.totalPlaces = (TextView) convertView.findViewById(R.id.total_places);
				holder.parkName = (TextView) convertView.findViewById(R.id.park_name);
				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.lineview);
				holder.genericinfo = (TextView) convertView.findViewById(R.id.generic_info);
				holder.priceinfo = (TextView) convertView.findViewById(R.id.price_info);
				holder.textPark = (TextView) convertView.findViewById(R.id.text_park);
				holder.containerPlaces = (RelativeLayout) convertView.findViewById(R.id.container_places_available);
				holder.places = (TextView) convertView.findViewById(R.id.places_available);
				holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);
				holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
				holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);

				break;
			// Every public transport mode shares one layout, which has two line icon views so the
			// binding can choose a drawable-based icon or a built one.
			case BUS:
			case METRO:
			case FERRY:
			case FUNICULAR:
			case RER:
			case TRAIN:
			case TRAMWAY:
			case RAILSHUTTLE:
			case COACH:

				convertView = inflater.inflate(R.layout.roadmap_publictransit_item, parent, false);

				holder.pmr = (ImageView) convertView.findViewById(R.id.img_pmr);
				holder.mode = (ImageView) convertView.findViewById(R.id.mode_bus);
				holder.iconLineFromResources = (LineIconView) convertView.findViewById(R.id.line_icon);
				holder.stepdepartureText = (TextView) convertView.findViewById(R.id.departure_name);
				holder.stepArrivalText = (TextView) convertView.findViewById(R.id.arrival_name);
				holder.iconLineBuilded = (LineIconView) convertView.findViewById(R.id.lineText);
				holder.destname = (TextView) convertView.findViewById(R.id.dest_name);
				holder.departureHour = (TextView) convertView.findViewById(R.id.departure_hour);
				holder.arrivalHour = (TextView) convertView.findViewById(R.id.arrival_hour);
				holder.thermometer = (ThermometerView) convertView.findViewById(R.id.thermometerview);
				holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);
				holder.realtime2 = (ImageView) convertView.findViewById(R.id.realtime2);
				holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
				holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);

				break;

			// The walk layout draws its line with dashedLine instead of thermometer.
			case WALK:

				convertView = inflater.inflate(R.layout.roadmap_walk_item, parent, false);
				holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
				holder.firstInstruction = (TextView) convertView.findViewById(R.id.first_instruction);
				holder.dashedLine = (ThermometerView) convertView.findViewById(R.id.dottedview);
				holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
				holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);

				break;
			}

			// Binding is chosen by the step's runtime class, and the first matching branch wins.
			// ParkAndRideStep and AirParkStep are tested before ParkStep, so a step passing
			// several of these checks uses only the earlier branch.
			if (item instanceof PTStep) {

				int res = ViewBuilder.getImgResByModes(context, item.getMode());
				holder.mode.setImageResource(res);
				holder.departureHour.setText(item.getDepartureHour());
				holder.arrivalHour.setText(item.getArrivalHour());
				holder.stepdepartureText.setText(((PTStep) item).getDepartureStation());
				holder.stepArrivalText.setText(((PTStep) item).getArrivalStation());

				// A line id the manager does not know gets a line built from the step itself. It
				// is added to the list returned by getLines(), so the icon and colour calls below
				// always have a Line to work with.
				Line l = Contents.get().getLineManager().getLineById(((PTStep) item).getLineId());
				if (l == null) {
					l = Line.createUnknownLine(((PTStep) item));
					Contents.get().getLineManager().getLines().add(l);
				}
				// A non-null view means the line has a ready-made icon. Then the resource icon is
				// shown and the mode image only turns INVISIBLE, so it keeps its space. Otherwise
				// the icon is built from the line, the mode image stays visible and the resource
				// icon is GONE.
				View view = ViewBuilder.viewLineIconFromResources(context, l);
				if (view != null) { // CHECK IF LINE -> USE RESOURCE (RER, TRAMWAY...)
					holder.iconLineFromResources.build(l);
					holder.mode.setVisibility(View.INVISIBLE);
					holder.iconLineFromResources.setVisibility(View.VISIBLE);
				} else {
					holder.iconLineBuilded.build(l);
					holder.mode.setVisibility(View.VISIBLE);
					holder.iconLineFromResources.setVisibility(View.GONE);
				}
				// The thermometer takes the line's own colour, looked up by id again after the
				// line may have been created above.
				holder.thermometer.setColor(Contents.get().getLineManager().getLineColorForLine(l.getId()));

				// The pmr icon is hidden with INVISIBLE, not GONE, so the row keeps the same
				// layout whether it shows or not.
				if (((PTStep) item).isPmr()) {
					holder.pmr.setVisibility(View.VISIBLE);
				} else {
					holder.pmr.setVisibility(View.INVISIBLE);
				}
				holder.thermometer.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);

				holder.stepdepartureText.setVisibility(View.VISIBLE);
				holder.stepArrivalText.setVisibility(View.VISIBLE);

				// For example, a destination "airport" shows as the localized "to" word, a space,
				// then "AIRPORT", upper-cased with the default locale.
				holder.destname.setText(context.getResources().getString(R.string.to) + " " + ((PTStep) item).getDestinationDisplay().toUpperCase(Locale.getDefault()));
				holder.departureHour.setVisibility(View.VISIBLE);
				holder.arrivalHour.setVisibility(View.VISIBLE);
				
				// A realtime flag of exactly 1 on the stop shows the icon; any other value hides
				// it. The departure side reads the from-stop and the arrival side reads the
				// to-stop.
				if(item.getFromStop().getRealtime() == 1){
					holder.realtime.setVisibility(View.VISIBLE);
				} else {
					holder.realtime.setVisibility(View.INVISIBLE);
				}
				
				if(item.getToStop().getRealtime() == 1){
					holder.realtime2.setVisibility(View.VISIBLE);
				} else {
					holder.realtime2.setVisibility(View.INVISIBLE);
				}

				// When the row is expanded, its children list the stops after the first one, so
				// the arrival name, hour and realtime icon in the group row are hidden. Collapsing
				// shows them again with the same realtime rule used above.
				if (isExpanded) {

					holder.stepArrivalText.setVisibility(View.INVISIBLE);
					holder.arrivalHour.setVisibility(View.INVISIBLE);
					holder.realtime2.setVisibility(View.INVISIBLE);

				} else {

					holder.stepArrivalText.setVisibility(View.VISIBLE);
					holder.arrivalHour.setVisibility(View.VISIBLE);
					if(item.getToStop().getRealtime() == 1){
						holder.realtime2.setVisibility(View.VISIBLE);
					} else {
						holder.realtime2.setVisibility(View.INVISIBLE);
					}
				}

				holder.thermometer.setMode("MODE_ROADMAP");
				// Public transport rows use a fixed cell height of 80, while the other step types
				// convert a dimension resource from pixels to dp.
				holder.thermometer.setCellHeight(80);

			} else if (item instanceof WalkStep) {

				// The first indication is HTML and is rendered as such. When it is null or empty,
				// the text inflated with the layout stays.
				String firstInst = ((WalkStep) item).getFirstIndication();
				if (firstInst != null && !firstInst.isEmpty()) {
					holder.firstInstruction.setText(Html.fromHtml(firstInst));
				}

				// The distance is compared as text: exactly "0m" hides it and any other string,
				// such as "350m", is shown. A null string would fail on equals, so the step must
				// always provide one.
				String totalMeter = ((WalkStep) item).getTotalWalkMeters();
				holder.totalMeter.setVisibility(View.VISIBLE);
				if (!totalMeter.equals("0m")) {
					holder.totalMeter.setText(totalMeter);
				} else {
					holder.totalMeter.setVisibility(View.INVISIBLE);
				}
				holder.dashedLine.setColor(context.getResources().getColor(android.R.color.darker_gray));
				holder.dashedLine.setMode("MODE_WALK");
				// The dimension resource is in pixels and ThermometerView takes its height in dp,
				// hence the conversion before the call.
				holder.dashedLine.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));

			} else if (item instanceof BikeStep) {

				// A shared bike ride shows station names and the meters formatted by
				// Tools.formatMeters, with a bike icon built in code and the line drawn in green.
				holder.departureHour.setText(item.getDepartureHour());
				holder.arrivalHour.setText(item.getArrivalHour());
				holder.stepdepartureText.setText(((BikeStep) item).getDepartureStation());
				holder.stepArrivalText.setText(((BikeStep) item).getArrivalStation());
				holder.totalMeter.setText(Tools.formatMeters(item.getDistance()));
				holder.iconLineBuilded.buildViewBike();
				holder.thermometer.setColor(context.getResources().getColor(R.color.is_green));
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));
				holder.thermometer.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);
				holder.thermometer.setMode("MODE_ROADMAP");

			} else if (item instanceof BikeSharingStationStep) {

				// Bike-sharing stations are bound by a helper that also serves child rows, so the
				// bikes or stands logic lives in one place.
				stepBikeSharingStation(holder, (BikeSharingStationStep) item, isExpanded);

			} else if (item instanceof PrivateBikeStep) {

				// Private bike steps take their names from the stops. A missing stop or a missing
				// name shows a single space, so the text view is not left with the layout's own
				// text.
				holder.departureHour.setText(item.getDepartureHour());
				holder.arrivalHour.setText(item.getArrivalHour());
				Stop tmp = item.getFromStop();
				if (tmp != null && tmp.getName() != null) {
					holder.stepdepartureText.setText(tmp.getName());
				} else {
					holder.stepdepartureText.setText(" ");
				}

				tmp = item.getToStop();
				if (tmp != null && tmp.getName() != null) {
					holder.stepArrivalText.setText(tmp.getName());
				} else {
					holder.stepArrivalText.setText(" ");
				}
				holder.iconLineBuilded.buildPrivateViewBike();
				holder.thermometer.setColor(context.getResources().getColor(R.color.is_green));
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));
				holder.thermometer.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);
				holder.thermometer.setMode("MODE_ROADMAP");

			} else if (item instanceof CarStep) {

				holder.departureHour.setText(item.getDepartureHour());
				holder.arrivalHour.setText(item.getArrivalHour());
				// Traffic info and the distance string come from the step; "0m" hides the distance
				// exactly as in the walk branch.
				holder.infosTraffic.setText(((CarStep) item).getInfosTraffic());
				String totalMeter = ((CarStep) item).getStrDistance();
				holder.totalMeter.setVisibility(View.VISIBLE);
				if (!totalMeter.equals("0m")) {
					holder.totalMeter.setText(totalMeter);
				} else {
					holder.totalMeter.setVisibility(View.INVISIBLE);
				}
				// The car row uses the long item height, so its line spans the taller car layout.
				holder.lineThermo.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item_long), context));
				holder.lineThermo.setColor(context.getResources().getColor(R.color.car_color));
				holder.lineThermo.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);
				holder.lineThermo.setMode("MODE_ROADMAP");

			} else if (item instanceof ParkAndRideStep) {

				// The park name, total time and total places come from the step, and the line is
				// drawn in the park-and-ride style.
				holder.totalMeter.setText(((ParkStep) item).getTotalTime());
				holder.parkName.setText(((ParkStep) item).getParkName());
				holder.totalPlaces.setText(((ParkStep) item).getTotalPlaces());
				holder.thermometer.setMode("MODE_PR");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));
				if (((ParkAndRideStep) item).getCapacity() == -1) { // if capacity is not defined we cannot display available parking places
					holder.containerPlaces.setVisibility(View.INVISIBLE);
				} else {
					// Only availability 1 counts as realtime; 0 or any other value shows the
					// capacity instead. For example, capacity 200 with availability 1 and 35 free
					// shows "35" coloured by setParkPlacesColor, while availability 0 shows "200"
					// with no realtime icon.
					boolean realtime = false;
					if (((ParkAndRideStep) item).getAvailability() != 0 && ((ParkAndRideStep) item).getAvailability() == 1) {
						realtime = true;
					}
					if (realtime) {
						holder.realtime.setVisibility(View.VISIBLE);
						holder.places.setText(String.valueOf(((ParkAndRideStep) item).getAvailableparks()));
						setParkPlacesColor(holder.containerPlaces, ((ParkAndRideStep) item).getAvailableparks());
					} else {
						holder.realtime.setVisibility(View.INVISIBLE);
						holder.places.setText(String.valueOf(((ParkAndRideStep) item).getCapacity()));
					}

				}
			} else if (item instanceof AirParkStep) {

				// Airport parks show the general and price info lines that plain parks hide. The
				// text of textPark depends on the trip origin, as described at the branch below.
				holder.totalMeter.setText(((AirParkStep) item).getTotalTime());
				holder.parkName.setText(((AirParkStep) item).getParkName());
				holder.totalPlaces.setText(((AirParkStep) item).getTotalPlaces());
				holder.thermometer.setMode("MODE_PR");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));
				holder.genericinfo.setText(((AirParkStep) item).getGeneralinfo());
				holder.priceinfo.setText(((AirParkStep) item).getPriceinfo());
				holder.genericinfo.setVisibility(View.VISIBLE);
				holder.priceinfo.setVisibility(View.VISIBLE);

				// An origin mode of FLIGHT picks the take text. Any other origin mode picks the drop
				// text.
				if (Contents.get().getTripParameters().getFrom().getMode() == POI.POIMode.FLIGHT) {
					holder.textPark.setText(context.getResources().getString(R.string.takeUcar));
				} else {
					holder.textPark.setText(context.getResources().getString(R.string.dropUcar));
				}

				if (((ParkStep) item).getCapacity() == -1) { // if capacity is not
															 // defined we cannot
															 // display available
															 // parking places
					holder.containerPlaces.setVisibility(View.INVISIBLE);
				} else {
					// The same capacity and availability rule as park and ride: -1 hides the
					// badge, availability 1 shows the live count with its colour, and anything
					// else shows the capacity.
					boolean realtime = false;
					if (((ParkStep) item).getAvailability() != 0 && ((ParkStep) item).getAvailability() == 1) {
						realtime = true;
					}
					if (realtime) {
						holder.realtime.setVisibility(View.VISIBLE);
						holder.places.setText(String.valueOf(((ParkStep) item).getAvailableparks()));
						setParkPlacesColor(holder.containerPlaces, ((ParkStep) item).getAvailableparks());
					} else {
						holder.realtime.setVisibility(View.INVISIBLE);
						holder.places.setText(String.valueOf(((ParkStep) item).getCapacity()));
					}

				}
			} else if (item instanceof ParkStep) {

				// Plain parks hide genericinfo and priceinfo with GONE, so the row closes up
				// around them, and they pick the take or drop text from the trip origin just like
				// airport parks.
				holder.totalMeter.setText(((ParkStep) item).getTotalTime());
				holder.parkName.setText(((ParkStep) item).getParkName());
				holder.thermometer.setMode("MODE_PR");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));
				holder.genericinfo.setVisibility(View.GONE);
				holder.priceinfo.setVisibility(View.GONE);
				if (Contents.get().getTripParameters().getFrom().getMode() == POI.POIMode.FLIGHT) {
					holder.textPark.setText(context.getResources().getString(R.string.takeUcar));
				} else {
					holder.textPark.setText(context.getResources().getString(R.string.dropUcar));
				}
				// The places badge is made visible first, so only a capacity of -1 hides it in
				// this branch.
				holder.containerPlaces.setVisibility(View.VISIBLE);
				if (((ParkStep) item).getCapacity() == -1) { // if capacity is not
															 // defined we cannot
															 // display available
															 // parking places
					holder.containerPlaces.setVisibility(View.INVISIBLE);
				} else {
					boolean realtime = false;
					if (((ParkStep) item).getAvailability() != 0 && ((ParkStep) item).getAvailability() == 1) {
						realtime = true;
					}
					if (realtime) {
						holder.realtime.setVisibility(View.VISIBLE);
						holder.places.setText(String.valueOf(((ParkStep) item).getAvailableparks()));
						setParkPlacesColor(holder.containerPlaces, ((ParkStep) item).getAvailableparks());
					} else {
						holder.realtime.setVisibility(View.INVISIBLE);
						holder.places.setText(String.valueOf(((ParkStep) item).getCapacity()));
					}

				}
			} else if (item instanceof AirCheckStep) {

				// Check-in and luggage rows use the flight line style with the check-in item
				// height and a red avoid button.
				holder.thermometer.setMode("MODE_FLIGHT");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item_checkin), context));
				holder.thermometer.setColor(context.getResources().getColor(R.color.pr_color));
				holder.avoidButton.setCardBackgroundColor(context.getResources().getColor(R.color.is_red));
				((TextView) holder.avoidButton.findViewById(R.id.text)).setText(context.getResources().getString(R.string.avoid));
				((TextView) holder.avoidButton.findViewById(R.id.text)).setTextColor(Color.WHITE);
				// Copied into finals because the click listener below runs later and needs these
				// values as they were when the row was bound.
				final boolean islugagge = ((AirCheckStep) item).isLuggageStep();
				final String parkId = ((AirCheckStep) item).getParkId();
				// A click does not change the trip directly; it opens a confirmation dialog, and
				// only its OK button triggers a recompute.
				holder.avoidButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						avoidAirCheck(islugagge, parkId);
					}
				});

				// A luggage step replaces the hall name with the luggage retrieval text at the
				// normal text size and hides row1. Row3 then shows the time to the park when a
				// park id is set, else the time to the stop area.
				if (((AirCheckStep) item).isLuggageStep()) {
					holder.hallName.setText(context.getResources().getString(R.string.lugaggeretrive));
					holder.hallName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size_text_roadmap));
					holder.resumeText.setText(((AirCheckStep) item).getProcessTimeWithLuggage() + "min");
					holder.mode.setImageResource(R.drawable.ic_lugagges);
					holder.minuteWalkTimeContainer.setVisibility(View.GONE);
					// For example, a park id "P1" shows getTimetopark() followed by "min ", while
					// a null or empty id shows getTimetostoparea().
					if (parkId != null && !parkId.equals("")) {
						holder.minuteWalkTimeFrom.setText(((AirCheckStep) item).getTimetopark() + "min ");
					} else {
						holder.minuteWalkTimeFrom.setText(((AirCheckStep) item).getTimetostoparea() + "min ");
					}
				} else {
					// A check-in step shows its hall at the big text size, its check-in state, the
					// time to reach check-in in row3 and the time to security in row1.
					holder.hallName.setText(((AirCheckStep) item).getHallName());
					holder.hallName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size_text_roadmap_big));
					holder.stateText.setText(((AirCheckStep) item).getStateCheckIn());
					holder.mode.setImageResource(R.drawable.ic_checkin);
					holder.resumeText.setText(((AirCheckStep) item).getProcessTime() + "min");
					holder.minuteWalkTimeFrom.setText(((AirCheckStep) item).getTimeToCheckin() + "min ");
					holder.minuteWalkTime.setText(((AirCheckStep) item).getTimetosecurity() + "min ");

					// The time mode must name a Modes constant, since valueOf throws
					// IllegalArgumentException for any other non-empty text. BUS shows the bus
					// icon and every other mode shows the walk icon; a null or empty value leaves
					// the inflated icon.
					if (((AirCheckStep) item).getTimemode() != null && !((AirCheckStep) item).getTimemode().isEmpty()) {
						Modes mode = Modes.valueOf(((AirCheckStep) item).getTimemode());
						switch (mode) {
						case BUS:
							holder.imageModeAirPark.setImageResource(R.drawable.ic_bus);
							break;
						default:
							holder.imageModeAirPark.setImageResource(R.drawable.ic_walk);
							break;

						}
					}
				}
				// Both check-in and luggage rows hide the total wait time.
				holder.totalWaitTime.setVisibility(View.INVISIBLE);

			} else if (item instanceof AirSecurityStep) {

				holder.thermometer.setMode("MODE_FLIGHT");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item_long), context));
				holder.thermometer.setColor(context.getResources().getColor(R.color.pr_color));
				// The hall name is put into the security_check format string, so the translated
				// text decides where it appears.
				holder.hallName.setText(String.format(context.getResources().getString(R.string.security_check),
						((AirSecurityStep) item).getHallName()));
				holder.resumeText.setText(((AirSecurityStep) item).getProcessTime() + "min");
				holder.minuteWalkTime.setText(((AirSecurityStep) item).getTimetogate() + "min ");
				// The wait time text is set and then replaced. The text "0" hides it; any other
				// value, for example "12", is shown through the pluswaittime format with a leading
				// space. getWaittime must not return null.
				holder.totalWaitTime.setText(((AirSecurityStep) item).getWaittime() + "min");
				if (!((AirSecurityStep) item).getWaittime().equals("0")) {
					holder.totalWaitTime.setText(String.format((" " + context.getResources().getString(R.string.pluswaittime)),
							((AirSecurityStep) item).getWaittime()));
				} else {
					holder.totalWaitTime.setVisibility(View.INVISIBLE);
				}

				// Only an already checked-in passenger gets the row3 time from the earlier place.
				// An empty time mode here falls back to the walk icon, whereas the check-in branch
				// keeps the inflated icon.
				if (((AirSecurityStep) item).isAlreadyCheckIn()) {

					holder.minuteWalkTimeFromContainer.setVisibility(View.VISIBLE);
					holder.minuteWalkTimeFrom.setText(((AirSecurityStep) item).getTimeFrom() + "min ");
					if (((AirSecurityStep) item).getTimemode() != null && !((AirSecurityStep) item).getTimemode().isEmpty()) {
						Modes mode = Modes.valueOf(((AirSecurityStep) item).getTimemode());
						switch (mode) {
						case BUS:
							holder.imageModeAirPark.setImageResource(R.drawable.ic_bus);
							break;
						default:
							holder.imageModeAirPark.setImageResource(R.drawable.ic_walk);
							break;

						}
					} else {
						holder.imageModeAirPark.setImageResource(R.drawable.ic_walk);
					}
				} else {
					holder.minuteWalkTimeFromContainer.setVisibility(View.GONE);
				}
			} else if (item instanceof AirGateStep) {

				holder.thermometer.setMode("MODE_FLIGHT");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item_long), context));
				holder.thermometer.setColor(context.getResources().getColor(R.color.pr_color));
				// The gate number goes into the gate_prefix format; state and flight info come
				// straight from the step, and the arrival hour is always shown.
				holder.hallName.setText(String.format(context.getResources().getString(R.string.gate_prefix), ((AirGateStep) item).getDoor()));
				holder.stateText.setText(((AirGateStep) item).getState());
				holder.resumeText.setText(((AirGateStep) item).getFlightInfo());
				holder.realtime2.setVisibility(View.INVISIBLE);
				holder.arrivalHour.setText(item.getArrivalHour());
				holder.arrivalHour.setVisibility(View.VISIBLE);

			} else if (item instanceof AirResumeStep) {

				holder.thermometer.setMode("MODE_FLIGHT");
				holder.thermometer.setCellHeight(Tools.convertPixelsToDp(context.getResources().getDimension(R.dimen.height_roadmap_item), context));
				holder.thermometer.setColor(context.getResources().getColor(R.color.pr_color));
				holder.resumeText.setText(((AirResumeStep) item).getFlightInfo());
				holder.realtime.setVisibility(View.INVISIBLE);
				holder.departureHour.setVisibility(View.VISIBLE);
				holder.departureHour.setText(item.getDepartureHour());
				// Only when already checked in does row1 show the time to reach the park, or the
				// time to the stop area when the step is not a park; otherwise row1 is GONE.
				if (((AirResumeStep) item).isAlreadyCheckIn()) {
					if (((AirResumeStep) item).isPark()) {
						holder.minuteWalkTimeFrom.setText(((AirResumeStep) item).getTimeToPark() + "min ");
					} else {
						holder.minuteWalkTimeFrom.setText(((AirResumeStep) item).getTimeToStopArea() + "min ");
					}
					holder.minuteWalkTimeFromContainer.setVisibility(View.VISIBLE);
				} else {
					holder.minuteWalkTimeFromContainer.setVisibility(View.GONE);
				}
			}

			// Runs after binding for every non-null mode, since the arrow and triangle depend on
			// the expanded state and on the child count.
			activateSelection(groupPosition, isExpanded, holder);
		}
		return convertView;
	}

	private void invalidateThermometer(ThermometerView th, View convertView) {
	}

	/**
	 * Both bike layouts must define these ids. findViewById returns null for an id that is
	 * missing, and the bike bindings then fail.
	 */
	private void setGroupBikeView(View convertView, GroupHolder holder) {
		holder.stepdepartureText = (TextView) convertView.findViewById(R.id.departure_name);
		holder.stepArrivalText = (TextView) convertView.findViewById(R.id.arrival_name);
		holder.iconLineBuilded = (LineIconView) convertView.findViewById(R.id.lineText);
		holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
		holder.departureHour = (TextView) convertView.findViewById(R.id.departure_hour);
		holder.arrivalHour = (TextView) convertView.findViewById(R.id.arrival_hour);
		holder.thermometer = (ThermometerView) convertView.findViewById(R.id.thermometerview);
		holder.triangleSelected = convertView.findViewById(R.id.selectedTriangle);
		holder.groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
	}

	/**
	 * The station's display name goes on the group row; the places and chance logic is shared with
	 * child rows through the helper below.
	 */
	private void stepBikeSharingStation(GroupHolder holder, BikeSharingStationStep step, boolean isExpanded) {
		holder.bikeSharingStationName.setText(step.getBikeSharingStation().getDisplayName());
		BikeSharingStation bikeSharingStation = step.getBikeSharingStation();
		setBikeSharingStationPlacesOrChance(holder, step, bikeSharingStation, isExpanded);
	}

	/**
	 * Serves both holder types, hence the Object parameter. A holder of any other type changes
	 * nothing. Type START shows bikes and type END shows stands, and any other type leaves the row as
	 * inflated.
	 */
	private void setBikeSharingStationPlacesOrChance(Object holderObject, BikeSharingStationStep step, BikeSharingStation bikeSharingStation, boolean isExpanded) {
		// Exactly one of these two ends up non-null for the two holder types, and every branch
		// below checks which one.
		GroupHolder holderGroup = null;
		ChildHolder holderChild = null;
		if (holderObject instanceof GroupHolder) {
			holderGroup = (GroupHolder) holderObject;
		} else if (holderObject instanceof ChildHolder) {
			holderChild = (ChildHolder) holderObject;
		}

		// START shows the bikes on offer. For example, 3 bikes shows "3" on the colour
		// Tools.getContainerColorBike(3) returns. When chance data exists, a chance of 0.876
		// becomes floor(87.6) = 87.0 and is shown as "87.0%".
		if (step.getType() == BikeSharingStationStep.START) { // BIKE
			if (holderGroup != null) { // GROUP
			int val = bikeSharingStation.getBikes();
			holderGroup.containerPlaces.setVisibility(View.VISIBLE);
			holderGroup.places.setText(String.valueOf(val));
			holderGroup.containerPlaces.setBackgroundColor(context.getResources().getColor(Tools.getContainerColorBike(val)));
			if (bikeSharingStation.getAvailablechance() == 1) {
					double percent = Math.floor(bikeSharingStation.getChance().getBikes() * 100);
					setChanceProgress(isExpanded, holderGroup, percent);
					((TextView) holderGroup.containerChances.findViewById(R.id.chanceProgressText)).setText(context.getString(R.string.roadmap_bikes_station_probability_bike_no_percent));
			} else {
				holderGroup.containerChances.setVisibility(View.INVISIBLE);
			}
			} else if (holderChild != null) { // CHILD
			// The child path does not set the places container visible; getRealChildView does that
			// before calling in.
			holderChild.places.setText(String.valueOf(bikeSharingStation.getBikes()));
			holderChild.containerPlaces.setBackgroundColor(context.getResources().getColor(Tools.getContainerColorBike(bikeSharingStation.getBikes())));
			if (bikeSharingStation.getAvailablechance() == 1) {
					double percent = Math.floor(bikeSharingStation.getChance().getBikes() * 100);
					setChanceForAlternateBike(isExpanded, holderChild, percent);
			} else {
				holderChild.containerChances.setVisibility(View.INVISIBLE);
			}
			}
		} else if (step.getType() == BikeSharingStationStep.END) { // STATIONNING
			if (holderGroup != null) { // GROUP
			int val = bikeSharingStation.getStands();
			holderGroup.containerPlaces.setVisibility(View.VISIBLE);
			holderGroup.places.setText(String.valueOf(val));
			holderGroup.containerPlaces.setBackgroundColor(context.getResources().getColor(Tools.getContainerColorBike(val)));
			if (bikeSharingStation.getAvailablechance() == 1) {
				holderGroup.containerChances.setVisibility(View.VISIBLE);
				double percent = Math.floor(bikeSharingStation.getChance().getStands() * 100);
				setChanceProgress(isExpanded, holderGroup, percent);
				((TextView) holderGroup.containerChances.findViewById(R.id.chanceProgressText)).setText(context.getString(R.string.roadmap_bikes_station_probability_station_no_percent));

			} else {
				holderGroup.containerChances.setVisibility(View.INVISIBLE);
			}
			} else if (holderChild != null) { // CHILD
			holderChild.places.setText(String.valueOf(bikeSharingStation.getStands()));
			holderChild.containerPlaces.setBackgroundColor(context.getResources().getColor(Tools.getContainerColorBike(bikeSharingStation.getStands())));
			if (bikeSharingStation.getAvailablechance() == 1) {
					double percent = Math.floor(bikeSharingStation.getChance().getStands() * 100);
					setChanceForAlternateBike(isExpanded, holderChild, percent);
			} else {
				holderChild.containerChances.setVisibility(View.INVISIBLE);
			}
			}
		}
	}

	/**
	 * Child rows always arrive with isExpanded false from getRealChildView, so the child progress
	 * is set at once and never animated.
	 */
	private void setChanceForAlternateBike(boolean isExpanded, ChildHolder holderChild, double percent) {
		holderChild.containerChances.setVisibility(View.VISIBLE);
		((TextView) holderChild.containerChances.findViewById(R.id.percentText)).setText(percent + "%");
		colorProgressBar(percent, holderChild.circularProgressBar);
		if (!isExpanded) {
			// The cast to int drops nothing, as the percent has already been floored.
			holderChild.circularProgressBar.setProgress((int) percent);
		} else {
			holderChild.circularProgressBar.setProgressWithAnimation((float) percent, 2500);
		}
	}

	/**
	 * Picks one of three colour bands for the ring and its background. Percents from 90 to 100
	 * take the first band, 21 up to 90 the second, and 0 to 20 the third. Because callers floor
	 * the value, no value falls between 20 and 21; values below 0 or above 100 leave the colours
	 * unchanged. For example, 90.0 takes the first band and 21.0 the second.
	 */
	private void colorProgressBar(double percent, CircularProgressBar circularProgressBar) {
		int maxcolorBack = Color.parseColor("#2E7D32");
		int maxColorProgress = Color.parseColor("#1B5E20");
		int mediumcolorBack = Color.parseColor("#F5D190");
		int mediumColorProgress = Color.parseColor("#F8B334");
		int lowcolorBack = Color.parseColor("#DB7480");
		int lowColorProgress = Color.parseColor("#E2001A");
		//green
		if (percent <= 100 && percent >= 90) {
			circularProgressBar.setBackgroundColor(maxcolorBack);
			circularProgressBar.setColor(maxColorProgress);
		}
		//orange
		else if (percent < 90 && percent >= 21) {
			circularProgressBar.setBackgroundColor(mediumcolorBack);
			circularProgressBar.setColor(mediumColorProgress);
		}
		//red
		else if (percent >= 0 && percent <= 20) {
			circularProgressBar.setBackgroundColor(lowcolorBack);
			circularProgressBar.setColor(lowColorProgress);
		}
	}

	/**
	 * Same as the child version but for the group row. An expanded row animates the ring to the
	 * percent over 2500 ms; a collapsed one sets it at once.
	 */
	private void setChanceProgress(boolean isExpanded, GroupHolder holderGroup, double percent) {
		holderGroup.containerChances.setVisibility(View.VISIBLE);
		((TextView) holderGroup.containerChances.findViewById(R.id.percentText)).setText(percent + "%");
		colorProgressBar(percent, holderGroup.circularProgressBar);
		if (!isExpanded) {
			holderGroup.circularProgressBar.setProgress((int) percent);
		} else {
			holderGroup.circularProgressBar.setProgressWithAnimation((float) percent, 2500);
		}
	}

	/**
	 * The title tells luggage from check-in. OK hands the park id, which may be null or empty, to
	 * the fragment, and the fragment recomputes the journey.
	 */
	private void avoidAirCheck(boolean islugagges, final String parkId) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		if (islugagges) {
			alert.setTitle(context.getResources().getString(R.string.title_confirmation_luggage_avoid));
		} else {
			alert.setTitle(context.getResources().getString(R.string.title_confirmation_check_avoid));
		}
		alert.setMessage(context.getResources().getString(R.string.confirm_sure));

		alert.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				fragment.computeJourneyWithCheckAlready(parkId);
			}
		});

		alert.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Nothing else runs; the dialog closes when any of its buttons is pressed.
				return;
			}
		});
		alert.show();

	}

	/**
	 * Returns the text behind a child row. Turn instructions are HTML stripped to plain text,
	 * public transport children are stop names, and park children are park ids. Modes not listed,
	 * such as bike-sharing stations and airport parks, give null. The mode must be non-null, since
	 * a switch on a null enum throws.
	 */
	@Override
	public String getChild(int groupPosition, int childPosition) {

		Step group = items.get(groupPosition);
		String child=null;

		switch (group.getMode()) {
		case WALK:
			child = Html.fromHtml(((WalkStep) group).getIndications().get(childPosition).getInstruction()).toString();
			break;
		case CAR:
			child = Html.fromHtml(((CarStep) group).getIndications().get(childPosition).getInstruction()).toString();
			break;
		case BIKE:
			child = Html.fromHtml(((BikeStep) group).getIndications().get(childPosition).getInstruction()).toString();
			break;
		case PBIKE:
			child = Html.fromHtml(((PrivateBikeStep) group).getIndications().get(childPosition).getInstruction()).toString();
			break;
		case BUS:
		case METRO:
		case FERRY:
		case FUNICULAR:
		case RER:
		case TRAIN:
		case TRAMWAY:
		case RAILSHUTTLE:
		case COACH:
			// Index 0 is skipped because the departure is already in the group row. For example,
			// steps [A, B, C] give two children: 0 is B and 1 is C.
			child = ((PTStep) group).getSteps().get(childPosition+1).getName();
			break;
		case PARKANDRIDE:
			child = ((ParkAndRideStep) group).getNearParks().get(childPosition).getId();
			break;
		case PARK:
			child = ((ParkStep) group).getNearParks().get(childPosition).getId();
			break;
		}
		return child;
	}

	/**
	 * Child ids are positions, unique only within one group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Calls getChild first, so getChild must not fail for the group's mode even when the text goes
	 * unused. The layout comes from the mode and the binding from the step's class, with the same
	 * first-match order as the group rows.
	 */
	@Override
	public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		Step group = getGroup(groupPosition);
		String item = getChild(groupPosition, childPosition);
		ChildHolder holder = new ChildHolder();

		switch (group.getMode()) {

		case CAR:
			convertView = inflater.inflate(R.layout.roadmap_car_child_item, parent, false);
			holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
			holder.instruction = (TextView) convertView.findViewById(R.id.first_instruction);
			holder.thermometer1 = (ThermometerView) convertView.findViewById(R.id.line);
			break;
		case WALK:
		case PBIKE:
		case BIKE:
			convertView = inflater.inflate(R.layout.roadmap_walk_child_item, parent, false);
			holder.totalMeter = (TextView) convertView.findViewById(R.id.total_meter);
			holder.instruction = (TextView) convertView.findViewById(R.id.first_instruction);
			holder.thermometer1 = (ThermometerView) convertView.findViewById(R.id.dottedview);
			break;
		case PARKANDRIDE:
		case PARK:
		case AIRPARK: 
			convertView = inflater.inflate(R.layout.park_item, parent, false);
			if (group.getMode().equals(Modes.BIKESHARINGSTATION)) {
				((TextView) convertView.findViewById(R.id.titlePlaces)).setText(((BikeSharingStationStep) group).getTextBikeContainerValue());
			}
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.city);
			holder.containerPlaces = (RelativeLayout) convertView.findViewById(R.id.container_places_available);
			holder.places = (TextView) convertView.findViewById(R.id.places_available);
			holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);
			holder.parkInfos = (TextView) convertView.findViewById(R.id.informations);
			break;
		case BIKESHARINGSTATION:
			convertView = inflater.inflate(R.layout.roadmap_bikesharingstation_child_item, parent, false);
			// Inside this case the mode test holds, so the places title always shows the step's
			// bike-container text.
			if (group.getMode().equals(Modes.BIKESHARINGSTATION)) {
				((TextView) convertView.findViewById(R.id.titlePlaces)).setText(((BikeSharingStationStep) group).getTextBikeContainerValue());
			}
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.city);
			holder.containerPlaces = (RelativeLayout) convertView.findViewById(R.id.container_places_available);
			holder.containerChances = (RelativeLayout) convertView.findViewById(R.id.container_chance);
			// The progress ring is looked up inside the chance container, so it has to be nested
			// there in the child layout.
			holder.circularProgressBar = (CircularProgressBar) holder.containerChances.findViewById(R.id.chanceProgress);
			holder.places = (TextView) convertView.findViewById(R.id.places_available);
			holder.realtime = (ImageView) convertView.findViewById(R.id.realtime);
			break;
		case BUS:
		case METRO:
		case FERRY:
		case FUNICULAR:
		case RER:
		case TRAIN:
		case TRAMWAY:
		case RAILSHUTTLE:
		case COACH:
			convertView = inflater.inflate(R.layout.roadmap_publictransit_child_item, parent, false);
			// Intermediate stop rows only need the line and the stop name.
			holder.thermometer1 = (ThermometerView) convertView.findViewById(R.id.thermometerview2);
			holder.stepdepartureText = (TextView) convertView.findViewById(R.id.departure_name);


			break;
		}

		// The text from getChild, a stop name here, is written straight into the row, and the line
		// takes the colour of the step's line id.
		if (group instanceof PTStep){

			holder.stepdepartureText.setText(item);
			holder.thermometer1.setColor(Contents.get().getLineManager().getLineColorForLine(((PTStep) group).getLineId()));
			holder.thermometer1.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);
			holder.thermometer1.setMode("MODE_ROADMAP_CHILD");

		} else if (group instanceof WalkStep) {
			holder.instruction.setText(item);
			// Each walk indication has its own distance, formatted by FormatTools. A distance of 0
			// hides the text instead of showing an empty value, and the distance must not be null
			// because the zero test unboxes it.
			Long distance = (long) 0;
			distance = ((WalkStep)  items.get(groupPosition)).getIndications().get(childPosition).getDistance();
			String distStr = FormatTools.formatDistance(distance);
			if (distance == 0) {
				holder.totalMeter.setVisibility(View.INVISIBLE);
			} else {
				holder.totalMeter.setText(distStr);
			}
			holder.thermometer1.setMode("MODE_WALK");
			holder.thermometer1.setColor(context.getResources().getColor(android.R.color.darker_gray));
		} else if (group instanceof BikeStep || group instanceof PrivateBikeStep) {
			holder.instruction.setText(item);
			Long distance = (long) 0;
			// Both bike classes share the layout and the binding, and only the list the distance
			// comes from differs.
			if (group instanceof BikeStep)
				distance = ((BikeStep) items.get(groupPosition)).getIndications().get(childPosition).getDistance();
			else if (group instanceof PrivateBikeStep)
				distance = ((PrivateBikeStep) items.get(groupPosition)).getIndications().get(childPosition).getDistance();
			String distStr = FormatTools.formatDistance(distance);
			if (distance == 0) {
				holder.totalMeter.setVisibility(View.INVISIBLE);
			} else {
				holder.totalMeter.setText(distStr);
			}
			holder.thermometer1.setColor(context.getResources().getColor(R.color.is_green));
			holder.thermometer1.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);
			holder.thermometer1.setMode("MODE_ROADMAP");
		} else if (group instanceof CarStep) {
			// Car instructions use the same distance rule as walking but draw the line in the car
			// colour.
			holder.instruction.setText(item);
			Long distance = (long) 0;
			distance = ((CarStep) items.get(groupPosition)).getIndications().get(childPosition).getDistance();
			String distStr = FormatTools.formatDistance(distance);
			if (distance == 0) {
				holder.totalMeter.setVisibility(View.INVISIBLE);
			} else {
				holder.totalMeter.setText(distStr);
			}
			holder.thermometer1.setColor(context.getResources().getColor(R.color.car_color));
			holder.thermometer1.updatePosition(ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE);
			holder.thermometer1.setMode("MODE_ROADMAP");
		} else if (group instanceof ParkAndRideStep) {
			// A null entry in the near parks list leaves the inflated row as it is. Otherwise the
			// subtitle reads the formatted distance followed by the from-your-position text.
			Park park = ((ParkAndRideStep) group).getNearParks().get(childPosition);
			if (park != null) {
				holder.title.setText(park.getName());
				holder.subtitle.setText(FormatTools.formatDistance(Long.valueOf(park.getDistance())) + " " + context.getResources().getString(R.string.from_your_position));
				holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				holder.containerPlaces.setVisibility(View.VISIBLE);
				if (park.getCapacity() == -1) { // if capacity is not defined we cannot display available parking places
					holder.containerPlaces.setVisibility(View.INVISIBLE);
				} else {
					boolean realtime = false;
					// Same rule as the group rows: capacity -1 hides the badge, availability 1
					// shows the live free count with its colour, and anything else shows the
					// capacity.
					if (park.getAvailability() != 0 && park.getAvailability() == 1) {
						realtime = true;
					}
					if (realtime) {
						holder.realtime.setVisibility(View.VISIBLE);
						holder.places.setText(String.valueOf(park.getAvailableparks()));
						setParkPlacesColor(holder.containerPlaces, park.getAvailableparks());
					} else {
						holder.realtime.setVisibility(View.INVISIBLE);
						holder.places.setText(String.valueOf(park.getCapacity()));
					}
				}

			}
		} else if (group instanceof AirParkStep || group instanceof ParkStep) {
			// Airport park children show price info at 12sp as the subtitle, while plain park
			// children show the grey distance at 13sp. Name, general info and places are then
			// filled the same way for both.
			Park park = null;
			if (group instanceof AirParkStep) {
				park = ((AirParkStep) group).getNearParks().get(childPosition);
				if (park != null) {
					holder.subtitle.setText(park.getPriceinfo());
					holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
			} else {
				park = ((ParkStep) group).getNearParks().get(childPosition);
				if (park != null) {
					holder.subtitle.setText(FormatTools.formatDistance(Long.valueOf(park.getDistance())) + " " + context.getResources().getString(R.string.from_your_position));
					holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					holder.subtitle.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				}
			}
			if (park != null) {
				holder.title.setText(park.getName());
				holder.parkInfos.setText(park.getGeneralinfo());
				holder.parkInfos.setVisibility(View.VISIBLE);
				holder.containerPlaces.setVisibility(View.VISIBLE);
				if (park.getCapacity() == -1) {
					holder.containerPlaces.setVisibility(View.INVISIBLE);
				} else {
					boolean realtime = false;
					if (park.getAvailability() != 0 && park.getAvailability() == 1) {
						realtime = true;
					}
					if (realtime) {
						holder.realtime.setVisibility(View.VISIBLE);
						holder.places.setText(String.valueOf(park.getAvailableparks()));
						setParkPlacesColor(holder.containerPlaces, park.getAvailableparks());
					} else {
						holder.realtime.setVisibility(View.INVISIBLE);
						holder.places.setText(String.valueOf(park.getCapacity()));
					}
				}
			}
		} else if (group instanceof BikeSharingStationStep) {
			// The child is one of the station's alternatives. START steps word the distance as
			// from the location and END steps as to it. The places and chance badges are bound
			// through the shared helper with isExpanded false.
			BikeSharingStation bikeSharingStation = ((BikeSharingStationStep) group).getBikeSharingStation().getAlternatives().get(childPosition);
			holder.title.setText(bikeSharingStation.getName());
			if (((BikeSharingStationStep) group).getType() == BikeSharingStationStep.START) {
				holder.subtitle.setText(context.getResources().getString(R.string.about) + " " + context.getResources().getString(R.string.roadmap_meters_from_location, bikeSharingStation.getDistance()));
			} else {
				holder.subtitle.setText(context.getResources().getString(R.string.about) + " " + context.getString(R.string.roadmap_meters_to_location, bikeSharingStation.getDistance()));
			}
			holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.subtitle.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
			holder.containerPlaces.setVisibility(View.VISIBLE);
			setBikeSharingStationPlacesOrChance(holder, (BikeSharingStationStep) group, bikeSharingStation, false);
		}
		return convertView;
	}

	/**
	 * Counts the children per mode, and a null list gives zero. Public transport skips the
	 * departure stop, so five stops give four children. Check-in, security, gate and flight
	 * summary modes have no case and so always give zero.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {

		int count = 0;
		Step group = items.get(groupPosition);

		switch (group.getMode()) {
		case WALK:
			if (((WalkStep) group).getIndications() != null && !((WalkStep) group).getIndications().isEmpty())
				count =  ((WalkStep) group).getIndications().size();
			break;
		case CAR:
			if (((CarStep) group).getIndications() != null) count =  ((CarStep) group).getIndications().size();
			break;
		case PBIKE:
			if (((PrivateBikeStep) group).getIndications() != null) count = ((PrivateBikeStep) group).getIndications().size();
			break;
		case BIKE:
			if (((BikeStep) group).getIndications() != null) count = ((BikeStep) group).getIndications().size();
			break;
		case BUS:
		case METRO:
		case FERRY:
		case FUNICULAR:
		case RER:
		case TRAIN:
		case TRAMWAY:
		case RAILSHUTTLE:
		case COACH:
			if (((PTStep) group).getSteps() != null) count = ((PTStep) group).getSteps().size()-1;
			break;
		case PARKANDRIDE:
			if (((ParkAndRideStep) group).getNearParks() != null) count = ((ParkAndRideStep) group).getNearParks().size();
			break;
		case BIKESHARINGSTATION:
			// getBikeSharingStation() must not be null here; only the alternatives list is checked
			// for null.
			if(((BikeSharingStationStep) group).getBikeSharingStation().getAlternatives()!=null) count = ((BikeSharingStationStep) group).getBikeSharingStation().getAlternatives().size();
			break;
		case PARK:
			count = ((ParkStep) group).getNearParks() != null ? ((ParkStep) group).getNearParks().size() : 0;
			break;
		case AIRPARK:
			if (((AirParkStep) group).getNearParks() != null) count = ((AirParkStep) group).getNearParks().size();
			break;
		}

		return count;
	}

	/**
	 * A group with no children hides both the arrow and the triangle. Otherwise, when expanded the
	 * triangle shows, and the arrow is rotated 180 degrees for the types showWhiteGroupIndicator
	 * accepts and hidden for the rest. When collapsed the triangle hides and the arrow shows, with
	 * the white drawable loaded only for those same types.
	 */
	public void activateSelection(int groupPosition, boolean isExpanded, GroupHolder holder) {
		if (getRealChildrenCount(groupPosition) == 0) {
			if (holder.triangleSelected != null) {
				holder.triangleSelected.setVisibility(View.INVISIBLE);
			}
			if (holder.groupIndicator != null) {
				holder.groupIndicator.setVisibility(View.INVISIBLE);
			}
		} else {
			Step step = getGroup(groupPosition);
			boolean showGroup = showWhiteGroupIndicator(step);
			if (isExpanded) {
				if (holder.groupIndicator != null) {
					// Picasso loads the drawable into the view without blocking, so the rotated
					// arrow can appear a moment after the row is drawn.
					if (showGroup)
						Picasso.with(context).load(R.drawable.ic_down_white).rotate(180).into(holder.groupIndicator);
					else
						holder.groupIndicator.setVisibility(View.INVISIBLE);
				}
				if (holder.triangleSelected != null) {
					holder.triangleSelected.setVisibility(View.VISIBLE);
				}
			} else {
				if (holder.triangleSelected != null) {
					holder.triangleSelected.setVisibility(View.INVISIBLE);
				}
				if (holder.groupIndicator != null) {
					// Types without the white arrow keep the drawable their layout inflated, which
					// is only made visible here.
					if (showGroup)
						Picasso.with(context).load(R.drawable.ic_down_white).into(holder.groupIndicator);
					holder.groupIndicator.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only bike-sharing station and park rows, including any subclasses of those step classes, get
	 * the white arrow drawn over their darker header.
	 */
	private boolean showWhiteGroupIndicator(Step step) {
		return (step instanceof BikeSharingStationStep || step instanceof ParkAndRideStep || step instanceof ParkStep);
	}

	/**
	 * Ids are positions, so they are stable only while the list is not changed between layouts.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Colours the free places badge of a realtime park by its count. A negative count has no
	 * colour (-1), so the badge keeps its background.
	 */
	private void setParkPlacesColor(View containerPlaces, int availableParks) {
		int containerColor = Tools.getContainerColorPark(availableParks);
		if (containerColor != -1) {
			// getContainerColorPark returns a colour resource id, which is turned into a colour
			// value here before it is applied.
			containerPlaces.setBackgroundColor(context.getResources().getColor(containerColor));
		}
	}
}
