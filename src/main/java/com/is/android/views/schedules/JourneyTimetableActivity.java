/*
 * Shows a tabbed pager for one line at one stop area, with a journey tab, a line info tab and a
 * timesheet tab. The static getIntent overloads pack line, stop and next-departure values into
 * extras, and readExtras copies them back into fields. onCreate runs readExtras and picks TITLES
 * before super.onCreate, so those fields are set before the superclass setup runs. It then builds
 * the toolbar and requests destinations. Each request callback ends in setPagerAsync, and
 * PagerAdapter builds every fragment from the fields and from any destinations that were received.
 */
package com.is.android.views.schedules;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Destination;
import com.is.android.model.Destinations;
import com.is.android.model.Line;
import com.is.android.model.NextDeparture;
import com.is.android.model.StopPoint;
import com.is.android.model.XNextDepartures;
import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.NotImplementedFragment;
import com.is.android.views.generic.ViewPagerTabActivityAsync;
import com.is.android.views.schedules.favorites.JourneyTimetableInfosFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JourneyTimetableActivity extends ViewPagerTabActivityAsync {

	/**
	 * Extra keys shared by the getIntent builders and readExtras, so a value has to be written and
	 * read under the same constant.
	 */
	private static final String INTENT_KEY_OPID = "intent_key_opid";
	private static final String INTENT_KEY_BDATE = "intent_key_bdate";
	private static final String INTENT_KEY_VJID = "intent_key_vjid";
	private static final String INTENT_KEY_DEST_DISPLAY = "intent_key_dest_display";
	private static final String INTENT_KEY_STOPAREAID = "intent_key_stopareaid";
	private static final String INTENT_KEY_DIRECT_TO_STOP_AREA_ID = "intent_key_directo_stopareaid";
	private static final String INTENT_KEY_LCOLOR = "intent_key_lcolor";
	private static final String INTENT_KEY_SBNETWORKNAME = "intent_key_sbnetworkname";
	private static final String INTENT_KEY_TIMESTAMP = "intent_key_timestamp";
	private static final String INTENT_KEY_LINE_MODE = "intent_key_line_mode";
	private static final String INTENT_KEY_LINE_ID = "intent_key_line_id";
	private static final String INTENT_KEY_SP_ID = "intent_key_sp_id";
	private static final String INTENT_KEY_SP_NAME = "intent_key_sp_name";
	private static final String INTENT_KEY_SP_LAT = "intent_key_sp_lat";
	private static final String INTENT_KEY_SP_LON = "intent_key_sp_lon";
	private static final String INTENT_LNAME = "intent_linelname";
	private static final String INTENT_KEY_LINE = "intent_key_line";

	private String lineId;
	private String stoppointid;
	private Line line;
	private String linelname;
	private String vehiclejourneyid;
	private String destdisplay;
	private String businessdate;
	private String operatorid;
	private TypedArray ICONS;
	private String linecolor;
	private String timestamp;
	private String lineMode;
	private String stopareaid;
	private String subnetworkname;
	private int position;
	private String directToStopAreaId;
	private StopPoint stopPointSelected;

	private Destinations destinations;
	/**
	 * Tab kinds that getFragmentByTitle returns and getItem switches on; -1 stands for an
	 * unmatched title.
	 */
	public static final int COURSE = 1;
	public static final int INFO = 2;
	public static final int TIMESHEET = 3;

	/**
	 * Filled in onCreate from one of two string arrays: its order sets the tab order and its
	 * length sets the page count.
	 */
	private String[] TITLES;

	/**
	 * Maps each page position to a fragment by matching that page's localized title, not by using
	 * the position directly.
	 */
	public class PagerAdapter extends NavigationAdapter {

		private Context context;

		public PagerAdapter(Context c, FragmentManager fm) {
			super(fm);
			this.context = c;
		}

		@SuppressWarnings("ResourceType")
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Example: if TITLES[0] equals the R.string.timesheet text, getFragmentByTitle returns
			// TIMESHEET and page 0 becomes a TimesheetFragment.
			String title = TITLES[position];
			int fragType = getFragmentByTitle(title);

			// Case values are the COURSE, INFO and TIMESHEET constants.
			switch (fragType) {
			case COURSE:
				// getCurrentDestination is null here if destinations have not arrived or if none
				// of them matches destdisplay.
				fragment = JourneyTimetableFragment.newInstance(stoppointid, lineId, lineMode, businessdate, operatorid,
						vehiclejourneyid, timestamp, getCurrentDestination());
				break;

			case INFO:
				fragment = JourneyTimetableInfosFragment.newInstance(stopareaid, lineId, stopPointSelected, destinations, destdisplay);
				break;

			case TIMESHEET:
				// readExtras always creates a StopPoint when extras exist, so the empty-name
				// fallback only applies when the activity started without extras.
				fragment = TimesheetFragment.newInstance(lineId, destdisplay, stopareaid, stopPointSelected != null ? stopPointSelected.getName() : "", destinations, directToStopAreaId);
				break;

			default:
				// Reached for any title that matches none of the three resource strings, including
				// the -1 result.
				fragment = new NotImplementedFragment();
				break;
			}
			return fragment;
		}

		/**
		 * Exact, case-sensitive equality against localized resources, so each array entry must
		 * match one of these strings word for word.
		 */
		private @Def
		int getFragmentByTitle(String title) {
			int result = -1;
			if (title.equals(context.getResources().getString(R.string.timesheet))) {
				result = TIMESHEET;
			} else if (title.equals(context.getResources().getString(R.string.infos_line))) {
				result = INFO;
			} else if (title.equals(context.getResources().getString(R.string.journey_timetable))) {
				result = COURSE;
			}

			return result;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Only the tab label is upper-cased, with the default locale; TITLES keeps its
			// original case for getFragmentByTitle.
			return TITLES[position].toUpperCase(Locale.getDefault());
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

	}

	/**
	 * Linear scan that returns the first destination whose display equals destdisplay; returns
	 * null if the list is missing or empty, if destdisplay is null, or if no display matches.
	 */
	public Destination getCurrentDestination() {
		if (destinations != null && destinations.getDestinations() != null && destinations.getDestinations().size() > 0) {
			for (Destination destination : destinations.getDestinations()) {
				if (destination.getDisplay().equals(destdisplay)) {
					return destination;
				}
			}
		}

		return null;
	}

	/**
	 * Title used when the toolbar cannot show a line icon.
	 */
	private String getLineDisplay() {
		return "Ligne " + lineId;
	}

	public static void launchActivity(Context context, Line line, String stopAreaId) {
		context.startActivity(getIntent(context, line, stopAreaId));
	}

	public static void launchActivity(Context context, Line line, String stopAreaId, String directToStopAreaId, String stopAreaName) {
		context.startActivity(getIntent(context, line, stopAreaId, directToStopAreaId, stopAreaName));
	}

	/**
	 * When line is null, only a null line and the stop area id are stored, so readExtras leaves
	 * lineId null and the toolbar falls back to the text title.
	 */
	public static Intent getIntent(Context context, Line line, String stopAreaId) {
		Intent intent = new Intent(context, JourneyTimetableActivity.class);
		intent.putExtra(INTENT_KEY_LINE, line);
		intent.putExtra(INTENT_KEY_STOPAREAID, stopAreaId);

		if (line != null) {
			intent.putExtra(INTENT_KEY_LINE_ID, line.getId());
			intent.putExtra(INTENT_LNAME, line.getLname());
			intent.putExtra(INTENT_KEY_LINE_MODE, line.getMode());
			intent.putExtra(INTENT_KEY_LCOLOR, line.getColoururl());
			intent.putExtra(INTENT_KEY_SBNETWORKNAME, line.getSubnetworkname());
			intent.putExtra(INTENT_KEY_OPID, line.getOperatorid());
		}
		return intent;
	}

	/**
	 * stopAreaId is also stored as the stop point id and stopAreaName as its name; no lat or lon
	 * is put, so the selected StopPoint gets 0.0 for both.
	 */
	public static Intent getIntent(Context context, Line line, String stopAreaId, String directToStopAreaId, String stopAreaName) {
		Intent intent = getIntent(context, line, stopAreaId);
		intent.putExtra(INTENT_KEY_DIRECT_TO_STOP_AREA_ID, directToStopAreaId);
		intent.putExtra(INTENT_KEY_SP_ID, stopAreaId);
		intent.putExtra(INTENT_KEY_SP_NAME, stopAreaName);
		return intent;
	}

	/**
	 * Only the first next departure is copied into the extras; with a null argument the intent
	 * carries no extras.
	 */
	public static Intent getIntent(Context context, XNextDepartures xNextDepartures) {
		Intent intent = new Intent(context, JourneyTimetableActivity.class);

		if (xNextDepartures != null) {
			intent.putExtra(INTENT_KEY_STOPAREAID, xNextDepartures.getStopareaid());
			intent.putExtra(INTENT_KEY_TIMESTAMP, xNextDepartures.getTimestamp());
			intent.putExtra(INTENT_KEY_SBNETWORKNAME, xNextDepartures.getSubnetworkname());
			NextDeparture nextDeparture = xNextDepartures.getNextdepartures().get(0);
			intent = fillIntent(intent, nextDeparture);
		}
		return intent;
	}

	/**
	 * fillIntent runs after the line extras are written, so the departure's line id, name, mode,
	 * color and operator id replace the Line values.
	 */
	public static Intent getIntent(Context context, Line line, String stopAreaId, NextDeparture nextDeparture) {
		Intent intent = getIntent(context, line, stopAreaId);
		return fillIntent(intent, nextDeparture);
	}

	/**
	 * Writes into the intent it receives and returns that same instance; a null departure leaves
	 * the intent unchanged.
	 */
	private static Intent fillIntent(Intent intent, NextDeparture nextDeparture) {
		if (nextDeparture != null) {
			intent.putExtra(INTENT_KEY_LINE_ID, nextDeparture.getLineid());
			intent.putExtra(INTENT_KEY_SP_ID, nextDeparture.getStoppointid());
			intent.putExtra(INTENT_KEY_SP_NAME, nextDeparture.getStoppointname());
			intent.putExtra(INTENT_KEY_SP_LAT, nextDeparture.getStoppointlat());
			intent.putExtra(INTENT_KEY_SP_LON, nextDeparture.getStoppointlon());
			intent.putExtra(INTENT_LNAME, nextDeparture.getLinelname());
			intent.putExtra(INTENT_KEY_LINE_MODE, nextDeparture.getLinemode());
			intent.putExtra(INTENT_KEY_VJID, nextDeparture.getVehiclejourneyid());
			intent.putExtra(INTENT_KEY_DEST_DISPLAY, nextDeparture.getDestinationdisplay());
			intent.putExtra(INTENT_KEY_LCOLOR, nextDeparture.getColor());
			intent.putExtra(INTENT_KEY_BDATE, nextDeparture.getBusinessdate());
			intent.putExtra(INTENT_KEY_OPID, nextDeparture.getOperatorid());
		}
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		readExtras();

		// A non-empty vehicle journey id selects journey_title_tab, otherwise
		// journey_title_tab_without_vj is used.
		TITLES = !StringTools.isEmpty(vehiclejourneyid) ? getResources().getStringArray(R.array.journey_title_tab) : getResources().getStringArray(R.array.journey_title_tab_without_vj);

		super.onCreate(savedInstanceState);

		View logo = getLayoutInflater().inflate(R.layout.toolbar_line_stop_layout, null);
		setCustomViewToolbar(logo);

		// Runs after the toolbar is built; the pager is only set from the request callbacks.
		getDestinations();
	}

	/**
	 * getString returns null for keys that are absent, so any field the chosen builder did not
	 * write stays null.
	 */
	private void readExtras() {
		Intent callIntent = getIntent();
		if (callIntent != null) {
			Bundle extras = callIntent.getExtras();

			if (extras != null) {
				// Without this check line stays null, and setCustomViewToolbar then looks the line
				// up by lineId.
				if (extras.containsKey(INTENT_KEY_LINE)) {
					this.line = extras.getParcelable(INTENT_KEY_LINE);
				}

				this.lineId = extras.getString(INTENT_KEY_LINE_ID);
				this.stoppointid = extras.getString(INTENT_KEY_SP_ID);
				this.stopPointSelected = getStopPointSelected(extras);
				this.linelname = extras.getString(INTENT_LNAME);

				this.vehiclejourneyid = extras.getString(INTENT_KEY_VJID);
				this.destdisplay = extras.getString(INTENT_KEY_DEST_DISPLAY);

				this.businessdate = extras.getString(INTENT_KEY_BDATE);
				this.operatorid = extras.getString(INTENT_KEY_OPID);
				this.timestamp = extras.getString(INTENT_KEY_TIMESTAMP);
				this.stopareaid = extras.getString(INTENT_KEY_STOPAREAID);
				this.linecolor = extras.getString(INTENT_KEY_LCOLOR);
				this.subnetworkname = extras.getString(INTENT_KEY_SBNETWORKNAME);
				this.lineMode = extras.getString(INTENT_KEY_LINE_MODE);
				this.directToStopAreaId = extras.getString(INTENT_KEY_DIRECT_TO_STOP_AREA_ID);
			}
		}
	}

	/**
	 * Absent lat or lon keys read as 0.0; the StopPoint is always created even when the id and
	 * name are null.
	 */
	private StopPoint getStopPointSelected(Bundle extras) {
		String id = extras.getString(INTENT_KEY_SP_ID);
		String name = extras.getString(INTENT_KEY_SP_NAME);
		double lat = extras.getDouble(INTENT_KEY_SP_LAT);
		double lon = extras.getDouble(INTENT_KEY_SP_LON);
		StopPoint sp = new StopPoint();
		sp.setId(id);
		sp.setName(name);
		sp.setLat(lat);
		sp.setLon(lon);
		return sp;
	}

	/**
	 * Marker annotation that is kept only in source; it is applied to getFragmentByTitle's return
	 * type and has no members.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Def {
	}

	/**
	 * A network in NetworkIds.MAPVIEWAPP gets the unfiltered destinations call, and any other
	 * network asks by line id and stop area id. In both branches, failure and success each call
	 * setPagerAsync unless the activity is finishing, so the tabs appear even without
	 * destinations.
	 */
	private void getDestinations() {
		if (NetworkIds.MAPVIEWAPP.contains(Parameters.getNetwork(this))) {
			Contents.get().getInstantServicev2().destinations(new Callback<Destinations>() {

				@Override
				public void failure(RetrofitError error) {
					Logger.printWarning("error " + error.getMessage());
					if (!isFinishing()) {
						setPagerAsync();
					}
				}

				@Override
				public void success(Destinations destinations, Response response) {

					// In this branch a finishing activity does not store the result at all.
					if (!isFinishing()) {
						// A non-HTTP_OK reply leaves destinations unchanged, so fragments see null and
						// getCurrentDestination returns null.
						if (response.getStatus() == HttpURLConnection.HTTP_OK) {
							setDestinations(destinations);
						}
						setPagerAsync();

					}
				}
			});
		} else {
			Contents.get().getInstantServicev2().destinationsByStopAndLineId(lineId, stopareaid, new Callback<Destinations>() {
				@Override
				public void failure(RetrofitError error) {
					Logger.printWarning("error " + error.getMessage());
					if (!isFinishing()) {
						setPagerAsync();
					}
				}

				@Override
				public void success(Destinations destinations, Response response) {
					// Unlike the first branch, the result is stored before the finishing check, so
					// a finishing activity still keeps destinations.
					if (response.getStatus() == HttpURLConnection.HTTP_OK) {
						setDestinations(destinations);
					}
					if (!isFinishing()) {
						setPagerAsync();
					}
				}
			});
		}
	}

	private void setDestinations(Destinations destinations) {
		this.destinations = destinations;
	}

	/**
	 * The line passed in the intent takes priority over a lookup by lineId. If neither gives a
	 * line, or lineId is empty, only a text title is set and logo is never added.
	 */
	private void setCustomViewToolbar(View logo) {

		if (!StringTools.isEmpty(lineId)) {
			Line line = this.line != null ? this.line : Contents.get().getLineManager().getLineById(lineId);
			if (line != null) {

				((LineIconView) logo.findViewById(R.id.line_icon_view)).build(line);
				((LineIconView) logo.findViewById(R.id.line_icon_view)).disableTrafficIcon();

				AutofitHelper.create((TextView)logo.findViewById(R.id.operatorName));
				// Operator label priority is subnetworkname, then the line's operator name, then
				// the destination display.
				if (!TextUtils.isEmpty(subnetworkname)) {
					((TextView) logo.findViewById(R.id.operatorName)).setText(subnetworkname);
				} else if (!TextUtils.isEmpty(line.getOperatorname())) {
					((TextView) logo.findViewById(R.id.operatorName)).setText(line.getOperatorname());
				} else {
					((TextView) logo.findViewById(R.id.operatorName)).setText(destdisplay);
				}

				if (stopPointSelected != null && stopPointSelected.getName() != null) {
					((TextView) logo.findViewById(R.id.stopName)).setText(stopPointSelected.getName());
				} else {
					// Records the missing stop name in Crashlytics; the toolbar is still added,
					// but the stop name view keeps its layout text.
					Crashlytics.log("JourneyTimetableActivity:StopPoint null:" + stopPointSelected);
				}

				getToolbar().addView(logo);

			} else {
				setTitle(getLineDisplay());
			}

		} else {
			setTitle(getLineDisplay());
		}
	}

	/**
	 * Left empty, so tabs show titles only.
	 */
	@Override
	protected void setUpTabIcons() {

	}

	@Override
	protected NavigationAdapter buildAdapter() {
		return new PagerAdapter(this, getSupportFragmentManager());
	}

	/**
	 * The home button closes this activity; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
