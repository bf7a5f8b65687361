/*
 * Shows one schedules tab as a filterable list, choosing the adapter and data source from the tab
 * type given at creation: operators or lines for the lines tab, stop areas loaded on a background
 * task for the stops tab, and train stop areas for the train tab. On network STIF the lines tab
 * shows mode checkboxes and asks the API for lines by mode and typed query; elsewhere lines
 * already held in memory are filtered by the adapter. The mode in currentLineMode also decides
 * whether the search menu is shown and whether it opens at once. Tapping a row launches the screen
 * for that operator, line or stop area.
 */
package com.is.android.views.schedules;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.LinesAdapter;
import com.is.android.components.adapter.OperatorAdapter;
import com.is.android.components.adapter.StopAdapter;
import com.is.android.components.adapter.TrainAdapter;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Line;
import com.is.android.model.Lines;
import com.is.android.model.Operator;
import com.is.android.model.StopArea;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.schedules.lines.LineModeCheckboxes;
import com.is.android.views.schedules.lines.LinesByOperatorActivity;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2NavigHelper;
import com.is.android.views.schedules.station.SchedulesStationsSelectionActivity;
import com.is.android.views.schedules.stops.LineDetailTabActivity;

import hugo.weaving.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered as the search view's query listener when the menu is built, so typing drives either
 * delayed API calls or the adapter's local filter.
 */
public class SchedulesListByModesFragment extends GenericListFragment implements SearchView.OnQueryTextListener {

	private static final String ARG_TAB_TYPE = "tab_type";

	/**
	 * Set in onCreateView or displayOperatorOrLines according to the tab type; it stays null on
	 * the train tab when no stop areas are stored, which is why the query and checkbox handlers
	 * test it.
	 */
	private FilterableAdapter adapter;
	/**
	 * Null until the checkboxes report a selection; a null mode keeps the lines search menu
	 * visible and sends no mode to the API.
	 */
	private Modes currentLineMode;
	private SearchView searchView;
	private int tabType;

	/**
	 * Only printed in the log when a stale reply is dropped.
	 */
	private String lastApiQuerySent;
	/**
	 * Raised by one for each API call; a reply is used only while its own id still equals this
	 * value.
	 */
	private int lastApiRequestId;
	private Handler handler = new Handler();
	/**
	 * Holds the pending delayed search so that the next keystroke can cancel it before it runs.
	 */
	private Runnable searchApiRunnable;

	/**
	 * Returns a new instance of this fragment.
	 */
	public static SchedulesListByModesFragment newInstance(@SchedulesTabFragment.ScheduleTabType int type) {
		SchedulesListByModesFragment fragment = new SchedulesListByModesFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TAB_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on creation through newInstance; without arguments getArguments() returns null
		// and this line throws.
		tabType = getArguments().getInt(ARG_TAB_TYPE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Stops tab always gets search; lines tab only when its mode is searchable, so on STIF
		// with TRAIN selected no search item is added, and the train tab never has one.
		if(tabType == SchedulesTabFragment.TAB_TYPE_STOPS
				|| (tabType == SchedulesTabFragment.TAB_TYPE_LINES && isLineModeSearchable(currentLineMode))) {
			inflater.inflate(R.menu.search, menu);
			SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			// Clearing the old search view's text passes an empty query through onQueryTextChange,
			// resetting the filter before a new view replaces it.
			if(searchView != null) {
				searchView.setQuery("", true);
			}
			MenuItem item = menu.findItem(R.id.searchItem);
			searchView = (SearchView) item.getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setOnQueryTextListener(this);
			if(tabType == SchedulesTabFragment.TAB_TYPE_LINES) {
				searchView.setQueryHint(getString(R.string.schedules_search_line_hint));
			} else if(tabType == SchedulesTabFragment.TAB_TYPE_STOPS) {
				searchView.setQueryHint(getString(R.string.schedules_search_stop_hint));
			}

			//change the color inside the search box
			for (TextView searchEditText : Tools.findChildrenByClass(searchView, TextView.class)) {
				searchEditText.setTextColor(Color.WHITE);
				searchEditText.setHintTextColor(Color.LTGRAY);
			}

			// Search opens at once when the stops tab has no stored stop areas, or when the lines
			// tab on network STIF is in bus mode.
			if((!Contents.get().getStopAreaManager().hasStopAreas() && tabType == SchedulesTabFragment.TAB_TYPE_STOPS)
					|| (tabType == SchedulesTabFragment.TAB_TYPE_LINES && isLineModeSearchableOnly(currentLineMode))) {
				openSearchView(searchView);
			}
		}
	}

	/**
	 * Expands the collapsed search icon into its text field and gives it focus.
	 */
	private void openSearchView(SearchView searchView) {
		searchView.setIconifiedByDefault(true);
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;

		// Only the network STIF lines tab has the mode checkboxes layout. Elsewhere
		// findViewById(R.id.container_modes) can return null, and displayOperatorOrLines checks
		// for that.
		if(tabType == SchedulesTabFragment.TAB_TYPE_LINES && Parameters.getNetwork(getContext()) == NetworkIds.STIF) {
			rootView = inflater.inflate(R.layout.schedules_lines_with_mode_filtering_fragment, container, false);
			// init binds the list from this custom layout, which getListView below needs.
			super.init(rootView);
		} else {
			rootView = super.onCreateView(inflater, container, savedInstanceState);
		}

		// Returns false so the list still receives the touch for scrolling and clicks after the
		// keyboard is hidden.
		final View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideKeyboard(getActivity());
				return false;
			}
		};
		getListView().setOnTouchListener(hideKeyboardListener);

		setHasOptionsMenu(true);

		switch(tabType) {
			case SchedulesTabFragment.TAB_TYPE_LINES:
				// Null off network STIF, since only the STIF layout holds the checkboxes.
				LineModeCheckboxes modesContainer = (LineModeCheckboxes)rootView.findViewById(R.id.container_modes);
				displayOperatorOrLines(modesContainer);
				break;
			case SchedulesTabFragment.TAB_TYPE_STOPS:
				adapter = new StopAdapter(getActivity());
				// The stops tab swaps in its own layout after the touch listener was set, so the
				// listener is set again on the new list below.
				rootView = inflater.inflate(R.layout.stops_list_fragment, container, false);
				super.init(rootView);

				if(getListView() != null) {
					getListView().setFastScrollEnabled(true);
					getListView().setOnTouchListener(hideKeyboardListener);
				}

				// Reads the stop areas off the main thread; onPostExecute then builds and fills
				// the adapter on the main thread.
				AsyncTask<Void, Void, List<StopArea>> taskToLoadStopAreas = new AsyncTask<Void, Void, List<StopArea>>() {

					@Override
					protected List<StopArea> doInBackground(Void... params) {
						return Contents.get().getStopAreaManager().getStopsArea();
					}

					@Override
					protected void onPostExecute(List<StopArea> result) {
						buildAdapter(adapter);
						adapter.update(result);
						Logger.print("onPostExecuteEnd");
					}
				};
				taskToLoadStopAreas.execute();
				break;
			case SchedulesTabFragment.TAB_TYPE_TRAIN:
				// With no stored stop areas no adapter is built and the list stays empty.
				if(Contents.get().getStopAreaManager().hasStopAreas()){
					adapter = new TrainAdapter(getActivity());
					buildAdapter(adapter);
					adapter.update(Contents.get().getStopAreaManager().getStopAreaWithOnlyFilter(Modes.TRAIN));
				}
				break;
		}
		return rootView;
	}

	@DebugLog
	private void displayOperatorOrLines(final LineModeCheckboxes modesContainer) {
		// Networks that show operator schedules list operators instead of lines and skip the mode
		// checkboxes.
		if(Contents.get().getNetwork().displayOperatorSchedules()) {
			adapter = new OperatorAdapter(getActivity());
			buildAdapter(adapter);
			List<Operator> result = Contents.get().getNetwork().getOperatorsToDisplay();
			adapter.update(result);
		} else {
			setHasOptionsMenu(true);
			adapter = new LinesAdapter(getActivity());
			buildAdapter(adapter);

			if(useLocalLines()) {
				// Network STIF keeps every line. Other networks take the lines filtered with
				// Modes.TRAIN.
				List<Line> result = Tools.removeUnknownLine(
						 Parameters.getNetwork(getContext()) == NetworkIds.STIF ? Contents.get().getLineManager().getLines() :
						 Contents.get().getLineManager().getLinesWithFilter(Modes.TRAIN));

				updateAdapterLines(result);
			}

			// Each checkbox click stores the mode and rebuilds the menu, since search visibility
			// depends on the mode, then refilters when a filter exists.
			if(modesContainer != null) {
				modesContainer.init(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Modes selectedMode = modesContainer.getSelectedMode();
						currentLineMode = selectedMode;
						if(getActivity() != null) {
							getActivity().supportInvalidateOptionsMenu();
						}
						if(adapter != null && adapter.getFilter() != null){
							filterLinesByMode(selectedMode);
						}
					}
				});

				// Applies the checkboxes' starting selection once; on STIF this makes the first
				// API request.
				currentLineMode = modesContainer.getSelectedMode();
				filterLinesByMode(currentLineMode);
			}
		}
	}

	private boolean useLocalLines() {
		// Lines come from the API only when the fragment is attached, has a context and is on
		// network STIF. Any other case falls back to local lines.
		return !isAdded() || getContext() == null || Parameters.getNetwork(getContext()) != NetworkIds.STIF;
	}

	private boolean isLineModeSearchable(Modes mode) {
		// A null mode, or any network other than STIF, is searchable. On STIF only BUS is searchable.
		return mode == null || Parameters.getNetwork(getContext()) != NetworkIds.STIF ? true : mode.equals(Modes.BUS);
	}

	private boolean isLineModeSearchableOnly(Modes mode) {
		// True only for BUS on network STIF. It decides whether search opens automatically.
		return (mode == null || Parameters.getNetwork(getContext()) != NetworkIds.STIF) ? false : mode.equals(Modes.BUS);
	}

	/**
	 * Replaces the adapter's rows and hides the empty view, even when the new list is empty.
	 */
	private void updateAdapterLines(List<Line> lines) {
		adapter.update(lines);

		if(getEmptyView() != null) {
			getEmptyView().setVisibility(View.INVISIBLE);
		}
	}

	@DebugLog
	private void filterLinesByMode(Modes modes) {
		// The cast holds because this is only reached on the lines branch, where the adapter is a
		// LinesAdapter.
		if(useLocalLines()) {
			((LinesAdapter.LineFilter)adapter.getFilter()).filterByMode(modes);
		} else {
			// Empties the list at once so rows of the previous mode don't linger while the request
			// runs, then asks for the mode with no query.
			ArrayList<Line> resultLines = new ArrayList<>();
			updateAdapterLines(resultLines);
			getLinesFromAPI(modes, null);
		}
	}

	@DebugLog
	private void getLinesFromAPI(Modes mode, final String searchConstraint) {
		startSpinner();
		// Filled only when this request's reply is accepted.
		final ArrayList<Line> resultLines = new ArrayList<>();
		// Records the newest request so that replies to older requests, searches or mode
		// changes, are dropped. A null mode, left when the network offers none of the checkbox
		// modes, sends no mode.
		lastApiQuerySent = searchConstraint;
		final int requestId = ++lastApiRequestId;
		Contents.get().getLineManager().callLinesWithMode(mode != null ? mode.getMode() : null, searchConstraint, new Callback<Lines>() {
			@Override
			public void success(Lines lines, Response response) {
				// Example: a mode change sends id 3, typing then sends id 4; when reply 3 arrives,
				// 3 differs from 4 and it is ignored.
				if (requestId == lastApiRequestId) {
					// A reply with no lines keeps the current rows but still stops the spinner.
					if (lines != null && lines.getLines() != null) {
						resultLines.addAll(lines.getLines());
						updateAdapterLines(resultLines);
					}

					stopSpinner();
				} else {
					Logger.print("callLinesWithMode() API Call Success : but wasn't the last search call made, ignoring the result... API query was " + searchConstraint + ", lastApiQuerySent is " + lastApiQuerySent);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Any failure stops the spinner whatever its request id and leaves the rows
				// unchanged.
				stopSpinner();
			}
		});
	}

	@Override
	public void onListItemClicked(View view, int position) {
		switch(tabType) {
			case SchedulesTabFragment.TAB_TYPE_LINES:
				// Rows hold Operator objects when operator schedules are shown and Line objects
				// otherwise, matching the adapter built in displayOperatorOrLines.
				if(Contents.get().getNetwork().displayOperatorSchedules()) {
					Operator op = (Operator)getListView().getAdapter().getItem(position);
					Intent i = new Intent(getActivity(), LinesByOperatorActivity.class);
					i.putExtra("OPERATOR_SELECTED", op.getId());
					startActivity(i);
				} else {
					Line line = (Line) getListView().getAdapter().getItem(position);

					if (line == null || line.getId() == null) {
						Logger.printWarning("onListItemClicked: line or lineId null!");
					} else {
						// A search mode of TWO_STATIONS opens station selection; any other value,
						// empty included, opens the line detail tabs.
						if (!TextUtils.isEmpty(line.getSchedulesearchmode()) && line.getSchedulesearchmode().equals("TWO_STATIONS"))
							SchedulesStationsSelectionActivity.launchActivity(getActivity(), line);
						else
							LineDetailTabActivity.launchActivity(getActivity(), line);
					}
				}
				break;
			case SchedulesTabFragment.TAB_TYPE_STOPS:
				// Stops and train rows both open next departures with the stop area's id and name.
				StopArea stopArea = (StopArea) getListView().getAdapter().getItem(position);
				if (stopArea == null || stopArea.getId() == null)
					Logger.printWarning("onListItemClicked: sa or sa null!");
				else
					NextDeparturesV2NavigHelper.launchActivity(getActivity(), null, stopArea.getId(), stopArea.getName(), null);
				break;
			case SchedulesTabFragment.TAB_TYPE_TRAIN:
				StopArea stopArea2 = (StopArea)getListView().getAdapter().getItem(position);
				if(stopArea2 == null || stopArea2.getId() == null) {
					Logger.printWarning("onListItemClicked: sa2 or sa2 null!");
				}else {
					NextDeparturesV2NavigHelper.launchActivity(getActivity(), null, stopArea2.getId(), stopArea2.getName(), null);
				}
				break;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// Null when the lookup in the static block failed, in which case nothing is cleared.
		if (sChildFragmentManagerField != null)
		{
			try
			{
				// Sets the support Fragment's private child fragment manager field to null on this
				// instance; any failure is logged and ignored.
				sChildFragmentManagerField.set(this, null);
			}
			catch (Exception e)
			{
				Log.e("instantbase", "Error setting mChildFragmentManager field", e);
			}
		}
	}

	/**
	 * Looked up once when the class loads.
	 */
	private static final Field sChildFragmentManagerField;

	static
	{
		Field f = null;

		try
		{
			// setAccessible is needed because the field is private to the support Fragment class.
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
			Log.e("instantbase", "Error getting mChildFragmentManager field", e);
		}

		sChildFragmentManagerField = f;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Returning false leaves submit handling to the search view itself.
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String query) {
		// Example: typing "b", "bu" and "bus" less than 300 ms apart cancels the first two
		// runnables, so only "bus" is requested.
		if(tabType == SchedulesTabFragment.TAB_TYPE_LINES && !useLocalLines()) {
			if(searchApiRunnable != null) {
				handler.removeCallbacks(searchApiRunnable);
			}
			searchApiRunnable = new Runnable() {
				@Override
				public void run() {
					getLinesFromAPI(currentLineMode, query);
				}
			};
			handler.postDelayed(searchApiRunnable, 300);
		} else if(adapter != null && adapter.getFilter() != null) {
			// The text is stored on the adapter before the filter runs.
			adapter.setFilterText(query);
			adapter.getFilter().filter(query);
		}

		return false;
	}
}
