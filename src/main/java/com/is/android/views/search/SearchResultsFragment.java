package com.is.android.views.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.POIAdapter;
import com.is.android.components.view.list.PinnedHeaderListView;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.PinnedHeader;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Result list for the search screen. It casts its activity to SearchTabActivity, so it must only
 * be hosted there.
 */
public class SearchResultsFragment extends Fragment {

	private static final String KEY_HEADER_ACTIVE = "KEY_HEADER_ACTIVE";
	private static final String KEY_SRC_ID = "KEY_SRC_ID";
	private static final String KEY_DISABLE_FAV_SECTION = "KEY_DISABLE_FAB_SECTION";
	/**
	 * Debounce delay in milliseconds before a filter runs.
	 */
	private static final long DELAY = 300;

	@BindView(R.id.list) public PinnedHeaderListView myList;

	private boolean headerActive;
	private int sourceResourceId;
	private View headerMyPosition;
	private POIAdapter mAdapter;
	private boolean isHeaderAdded;
	private Timer timer;
	private boolean disableFavSection;

	private View rootView;

	public static SearchResultsFragment newInstance(boolean disableFavSection,
													boolean headerActive, int sourceResourceId) {
		SearchResultsFragment f = new SearchResultsFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_HEADER_ACTIVE, headerActive);
		args.putInt(KEY_SRC_ID, sourceResourceId);
		args.putBoolean(KEY_DISABLE_FAV_SECTION, disableFavSection);
		f.setArguments(args);
		return f;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerActive = getArguments().getBoolean(KEY_HEADER_ACTIVE);
		sourceResourceId = getArguments().getInt(KEY_SRC_ID);
		disableFavSection = getArguments().getBoolean(KEY_DISABLE_FAV_SECTION);
	}

	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.search_results_fragment, container,
				false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new POIAdapter(getActivity(), Contents.get()
				.getPOIManager().getPOI());
		// The header goes in before setAdapter, since adding a list header after the adapter is
		// set throws IllegalStateException on older platform versions.
		configureHeaderMyPosition();

		myList.setAdapter(mAdapter);
		myList.setFastScrollEnabled(true);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId) {
				POI poi = ((POI) myList.getAdapter().getItem(itemPosition));
				// When the header is present, row 0 is the "my position" header and holds no POI,
				// so one is built from the current place.
				if (itemPosition == 0 && isHeaderAdded) {
					poi = new POI(-1, POI.POIMode.MYPOSITION, Contents.get()
							.getCurrentPlace());
				}

				((SearchTabActivity) getActivity()).onListItemClicked(poi);
			}
		});

		myList.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Si on déplace la liste ou que l'on click dessus, on cache le clavier.
				((SearchTabActivity) getActivity()).hideKeyboard();

				// Return FALSE to keep the vertical scroll to work
				return false;
			}
		});

		// Start with recents and favorites; short queries later restore this same list.
		mAdapter.update(defaultList());

	}

	@Override public void onDestroy() {
		super.onDestroy();
		cancelTimer();

		// With the adapter gone, later setSearchQuery calls do nothing.
		if (mAdapter != null) mAdapter = null;
	}

	/**
	 * The header is added at most once and only while headerActive is set; it is removed again
	 * when the flag is off.
	 */
	private void configureHeaderMyPosition() {
		// Add the "my position" header unless coming from go_now
		if (sourceResourceId != R.id.go_now && !isHeaderAdded && headerActive) {
			isHeaderAdded = true;
			headerMyPosition = LayoutInflater.from(getActivity()).inflate(
					R.layout.search_mypostition_item, null);
			try {
				myList.addHeaderView(headerMyPosition);
			}
			catch (IllegalStateException e) {
				Crashlytics.logException(e);
			}
		}

		if (isHeaderAdded && !headerActive) {
			myList.removeHeaderView(headerMyPosition);
			isHeaderAdded = false;
		}
	}

	/**
	 * Refreshes recents and favorites, then builds a HISTORY section header and up to
	 * MAX_NUMBER_OF_HISTORY_ITEMS recent queries. Unless the favorite section is disabled, a
	 * FAVORITE section header and all favorites follow.
	 */
	private ArrayList<POI> defaultList() {
		Contents.get().getRecentQueriesManager()
				.majRecentQueries(getActivity().getApplicationContext());
		Contents.get().getFavoriteManager().update();

		ArrayList<POI> list = new ArrayList<POI>();
		list.add(Tools.getSectionsByMode(PinnedHeader.HeaderMode.HISTORY, getActivity()));
		ArrayList<POI> recentQueries = Contents.get().getRecentQueriesManager()
				.getRecentQueries(Constants.MAX_NUMBER_OF_HISTORY_ITEMS);
		list.addAll(recentQueries);

		ArrayList<Favorite> favorites = new ArrayList<Favorite>();
		if (!disableFavSection) {
			list.add(Tools.getSectionsByMode(PinnedHeader.HeaderMode.FAVORITE, getActivity()));
			favorites = Contents.get().getFavoriteManager().getFavoriteList();
			list.addAll(favorites);
		}

		// With no recents and no favorites an empty list is returned, so no lone section headers
		// show. For example, 0 recents with the favorite section disabled gives an empty list.
		return (recentQueries == null || recentQueries.isEmpty())
				&& (favorites == null || favorites.isEmpty()) ? new ArrayList<POI>()
				: list;
	}

	/**
	 * Each call cancels the pending filter. A query of 3 or more characters is filtered after 300
	 * ms with no new input; a shorter one restores the default list at once.
	 */
	public void setSearchQuery(final String searchQuery) {

		/*
		 * For performance, implement a timer :
		 * If the timer is cancelled (called multiple times) before the end,
		 * no filtering is launched.
		 */
		cancelTimer();
		
		if (mAdapter != null) {
			
			if (searchQuery.length() >= 3) {
				// If filter has at least 3 chars : filter the adapter
				
				timer = new Timer();
				timer.schedule(new TimerTask() {
					// Runs on the Timer's background thread, so the filtering is handed to the UI
					// thread, where the adapter lives.
					@Override public void run() {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override public void run() {
								// onDestroy may have dropped the adapter meanwhile.
								if (mAdapter == null) return;
								// Normalization
								String queryNorm = StringTools.normalize(searchQuery);

								// Update the adapter with query
								mAdapter.setFilterText(queryNorm);
								mAdapter.getFilter().filter(queryNorm);
							}
						});
					}
				}, DELAY);
				
			}
			else {
				// If filter is shorter : show default list
				mAdapter.update(defaultList());
				
			}
		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so it is dropped and a new one is made for the next
	 * query.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
