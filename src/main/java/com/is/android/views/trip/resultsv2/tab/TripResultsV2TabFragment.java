/*
 * Shows one tab of trip search results as a list. Creation builds one empty result slot per
 * journey type from the current trip parameters, and loadJourneys then sends one API request per
 * slot. Each callback fills its slot and rebuilds the whole item list, so loading rows turn into
 * sections, errors, journeys, ride-sharing ads and date footers as answers arrive. Click listeners
 * map a tapped row back to its item, then open ad details, ask the host activity for a road map,
 * or move the trip dates and ask the host to search again. The host must implement TripSearcher.
 * Lifecycle order matters: onCreate fills the map, onCreateView builds the adapter, and
 * onActivityCreated starts loading.
 */
package com.is.android.views.trip.resultsv2.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.VerticalSpaceItemDecoration;
import com.is.android.enumeration.JsonMapper;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.POI;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdResult;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.ads.AdInfoActivity;
import com.is.android.views.trip.resultsv2.ApiJourneyHelper;
import com.is.android.views.trip.resultsv2.TripResultsTabTypeHelper;
import com.is.android.views.trip.resultsv2.TripResultsV2PagerTabsFragment;
import com.is.android.views.trip.resultsv2.TripSearcher;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2DatesFooterAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2ErrorAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2GoNowWithBoogiAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2JourneyAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2LoadingAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2NoJourneysForModeAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2RideSharingAdAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2SectionAdapterDelegate;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripResultsV2TabFragment extends Fragment {

	/**
	 * Argument key for the tab type; newInstance writes it and onCreate reads it back.
	 */
	public static final String EXTRA_TAB_TYPE = "tripResultsTabType";

	/**
	 * Assigned in onCreateView; getItemForItemView uses it to find the holder of a clicked view.
	 */
	private RecyclerView recyclerView;
	/**
	 * Keyed by journey type. Each API callback keeps the map that was current when it was created
	 * and drops its response once initData has replaced that map.
	 */
	private HashMap<Integer, JourneyTypeResult> journeyTypeResultHashMap;
	/**
	 * Created in onCreateView; refreshAdapter dereferences it, so neither loadJourneys nor a
	 * callback refresh may run before the view exists.
	 */
	private TripResultsV2TabAdapter adapter;
	/**
	 * Stays null when the host does not implement TripSearcher; every use checks for null, so
	 * navigation is then silently skipped.
	 */
	private TripSearcher tripSearcher;

	/**
	 * Defaults to 0 when there are no arguments; getAdapterItems treats 0 as the ride-sharing tab.
	 */
	private int tripResultsTabType;

	public static TripResultsV2TabFragment newInstance(int tripResultsTabType) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_TAB_TYPE, tripResultsTabType);
		TripResultsV2TabFragment tripResultsV2TabFragment = new TripResultsV2TabFragment();
		tripResultsV2TabFragment.setArguments(args);
		return tripResultsV2TabFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tripResultsTabType = args.getInt(EXTRA_TAB_TYPE);
		}
		// Fills the map before onCreateView so the first adapter already shows loading rows; with
		// no trip parameters the map stays null and the list starts empty.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.trip_results_v2_tab_fragment, container, false);

		recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(
			  new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
		initAdapter();
		recyclerView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof TripSearcher) {
			tripSearcher = (TripSearcher) context;
		} else {
			// Only logged; the fragment keeps working, but road-map and re-search clicks do
			// nothing.
			Logger.printError("Parent activity must implement itnerface " + TripSearcher.class.getName());
		}
	}

	private void initAdapter() {
		AdapterDelegatesManager<List<TripResultV2AdapterItem>> delegatesManager = new AdapterDelegatesManager<>();

		Activity activity = getActivity();

		// One delegate per item type built in getAdapterItems; the click listeners passed here are
		// the fields declared further down.
		delegatesManager.addDelegate(new TripResultsV2SectionAdapterDelegate(activity))
			  .addDelegate(new TripResultsV2LoadingAdapterDelegate(activity))
			  .addDelegate(new TripResultsV2ErrorAdapterDelegate(activity))
			  .addDelegate(new TripResultsV2NoJourneysForModeAdapterDelegate(activity))
			  .addDelegate(new TripResultsV2RideSharingAdAdapterDelegate(activity, onRideSharingAdClickListener))
			  .addDelegate(new TripResultsV2GoNowWithBoogiAdapterDelegate(activity, onUserJourneyCreateListener))
			  .addDelegate(new TripResultsV2DatesFooterAdapterDelegate(activity, onArrivingSoonerClickListener,
				    onLeavingLaterClickListener))
			  .addDelegate(new TripResultsV2JourneyAdapterDelegate(activity, onJourneyClickListener));
		// Initial items come from whatever map initData left, usually one loading row per journey
		// type.
		adapter = new TripResultsV2TabAdapter(getActivity(), delegatesManager, getAdapterItems());
	}

	/**
	 * Flattens the map into rows. Results are sorted by JourneyTypeResult's own ordering, and each
	 * type contributes either a loading row or its section, journeys or ads, and footer.
	 */
	private List<TripResultV2AdapterItem> getAdapterItems() {
		List<TripResultV2AdapterItem> items = new ArrayList<>();
		if (journeyTypeResultHashMap != null) {
			List<JourneyTypeResult> journeyTypeResults = new ArrayList<>(journeyTypeResultHashMap.values());
			Collections.sort(journeyTypeResults);

			// Tab type 0 is the ride-sharing tab.
			boolean tabRideSharing = tripResultsTabType == 0;
			// The go-now row needs all four conditions: network check, passenger role,
			// ride-sharing tab and a logged-in user.
			boolean addBoogiNowItem =
				  NetworkIds.isBoogi(getActivity()) && Contents.get().isPassenger() && tabRideSharing && !anonymous();

			for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
				//Step 1 : Journey type item
				//If there is only one journey type, we think that we need to display the header for user information but that's not true, we need to display the loading
				//OR the error text instead (because there is already a big text for that)
				//so to check that the journey has been loaded with success we need to check if there is an error message or if the journey list is null.
				boolean journeyLoadedWithError =
					  journeyTypeResult.hasErrorMsg() || journeyTypeResult.getJourneys() == null;

				// Added for every journey type, loaded or not, ahead of that type's other rows.
				if (addBoogiNowItem) {
					items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_GONOW_WITH_BOOGI));
				}

				if (journeyTypeResult.isLoaded()) {
					// Header rule: with two or more types, a header precedes each type that loaded
					// without error. Ride-sharing ad types always get one when the go-now row is
					// shown or the user is not a passenger. Example: a single type that failed
					// gets no header, only its error row.
					if ((journeyTypeResults.size() > 1 && !journeyLoadedWithError) || (
						  journeyTypeResult.isRideSharingAdJourneyType() && addBoogiNowItem) || (
						  journeyTypeResult.isRideSharingAdJourneyType() && !Contents.get().isPassenger())) {
						items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_SECTION));
					}
					//Step 5 : no ad or journey found item
					if (allJourneysLoadedWithError(journeyTypeResults)) {
						// In this case each type gets its own error row; continue skips its
						// journeys and footer, and the loop goes on to the other types.
						if (tabRideSharing && (addBoogiNowItem || !Contents.get().isPassenger())) {
							items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_ERROR,
								  journeyTypeResult.getErrorMsg()));
							continue;
						} else {
							// Reached on tab 0 only when the go-now row is hidden and the user is
							// a passenger. A single no-results row then stands for every type.
							if (tripResultsTabType == 0) {
								items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_NO_JOURNEYS,
									  getString(R.string.trip_results_no_ads_text)));
							} else {
								items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_NO_JOURNEYS,
									  getString(R.string.trip_results_no_journeys_text)));
							}
						}
						// The early return skips the call after the loop, so the tab value is
						// pushed here.
						setTextValueInTab(journeyTypeResults);
						return items;
					}

					//Step 3 : journey items
					if (journeyTypeResult.getJourneys() != null && journeyTypeResult.getJourneys().iterator() != null) {
						for (Journey journey : journeyTypeResult.getJourneys()) {
							// For ride-sharing ad types, only each journey's ad results become
							// rows, and the journey itself is not listed. Other types list each
							// journey.
							if (journeyTypeResult.isRideSharingAdJourneyType()) {
								//Step 4 : ad items if exists
								List<RideSharingAdResult> rideSharingAdResults = journey.getRideSharingAdResults();
								if (rideSharingAdResults != null && !rideSharingAdResults.isEmpty()) {
									for (RideSharingAdResult rideSharingAdResult : rideSharingAdResults) {
										items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_RIDESHARINGAD,
											  rideSharingAdResult));
									}
								}
							} else {
								items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_JOURNEY, journey));
							}
						}
					}

					//Step 6 : footer Item with dates
					if (!TextUtils.isEmpty(journeyTypeResult.getPreviousDate()) || !TextUtils
						  .isEmpty(journeyTypeResult.getNextDate())) {
						items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_DATES_FOOTER,
							  journeyTypeResult.getPreviousDate(), journeyTypeResult.getNextDate()));
					}
				} else {
					//Step 2 : loading item
					items.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), TripResultV2AdapterItem.TYPE_LOADING));
				}
			}

			setTextValueInTab(journeyTypeResults);
		}
		return items;
	}

	/**
	 * Does nothing until every type has loaded. The value is then computed by the helper from the
	 * whole map and sent only when the parent is the pager-tabs fragment.
	 */
	private void setTextValueInTab(List<JourneyTypeResult> journeyTypeResults) {
		for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
			if (!journeyTypeResult.isLoaded()) {
				return;
			}
		}
		long valueInTab = TripResultsTabTypeHelper.getTextValueInTab(tripResultsTabType, journeyTypeResultHashMap);
		if (getParentFragment() instanceof TripResultsV2PagerTabsFragment) {
			TripResultsV2PagerTabsFragment tripResultsV2PagerTabsFragment =
				  (TripResultsV2PagerTabsFragment) getParentFragment();
			tripResultsV2PagerTabsFragment.updateTextValueInTab(tripResultsTabType, valueInTab);
		}
	}

	/**
	 * Returns false as soon as one type is still loading or loaded with a non-null list and no
	 * error. The caller runs it only inside its loop, so the list is never empty here.
	 */
	private boolean allJourneysLoadedWithError(List<JourneyTypeResult> journeyTypeResults) {
		for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
			if (!journeyTypeResult.isLoaded()
				  || (!journeyTypeResult.hasErrorMsg() && journeyTypeResult.getJourneys() != null)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the adapter exists when loadJourneys refreshes it.
		loadJourneys();
	}

	/**
	 * Public so the tab can be reloaded. Without trip parameters nothing happens, and the current
	 * rows and map stay as they are.
	 */
	public void loadJourneys() {
		Logger.print("Loading journeys for TripResultsTabType " + tripResultsTabType);
		TripParameter tripParameter = Contents.get().getTripParameters();
		if (tripParameter != null) {
			// Replaces the map, so callbacks from an earlier load no longer match it and drop
			// their results; the refresh then shows a loading row per type.
			initData();
			refreshAdapter();
			Set<Integer> journeyTypesSet = journeyTypeResultHashMap.keySet();
			for (final Integer journeyType : journeyTypesSet) {
				// Each callback is built after initData, so it captures the new map.
				ApiJourneyHelper.getJourney(getActivity(), journeyType, tripParameter,
					  getCallBack(tripParameter, journeyType));
			}
		}
	}

	/**
	 * Builds a fresh map of empty slots from ApiJourneyHelper's type list. Without trip parameters
	 * the previous map, possibly null, is kept.
	 */
	private void initData() {
		TripParameter tripParameter = Contents.get().getTripParameters();
		if (tripParameter != null) {
			journeyTypeResultHashMap = new HashMap<>();
			List<Integer> journeyTypes = ApiJourneyHelper.getJourneyTypes(tripResultsTabType, tripParameter);
			for (Integer journeyType : journeyTypes) {
				JourneyTypeResult journeyTypeResult = new JourneyTypeResult(journeyType);
				journeyTypeResultHashMap.put(journeyType, journeyTypeResult);
			}
		}
	}

	/**
	 * Rebuilds the entire item list and notifies a full data change; no finer-grained updates are
	 * used.
	 */
	public void refreshAdapter() {
		adapter.setItems(getAdapterItems());
		adapter.notifyDataSetChanged();
	}

	protected Callback<Journeys> getCallBack(final TripParameter tripParameter, final int journeyType) {
		// Captures the map current at creation; both callbacks compare it with the field to tell a
		// stale response from a current one.
		final HashMap<Integer, JourneyTypeResult> requestMap = journeyTypeResultHashMap;
		return new Callback<Journeys>() {

			@Override
			public void success(Journeys journeys, Response response) {
				// A response arriving after the fragment is detached or the activity is finishing
				// is dropped, and its slot stays in the loading state.
				if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
					JourneyTypeResult journeyTypeResult =
						  requestMap == journeyTypeResultHashMap ? journeyTypeResultHashMap.get(journeyType) : null;
					if (journeyTypeResult != null) {

						// The slot is marked loaded and its journeys and dates stored before
						// validity is checked, so invalid answers still count as loaded.
						journeyTypeResult.setLoaded(true);
						journeyTypeResult.setJourneys(journeys.getJourneys());
						journeyTypeResult.setPreviousDate(journeys.getPreviousdate());
						journeyTypeResult.setNextDate(journeys.getNextdate());

						// A valid answer is tagged with its journey type and stored as the last
						// trip. Otherwise the error text is the server message if non-empty, else
						// a local default that depends on whether the type is ride-sharing ads.
						if (journeys.isValid()) {
							journeys.setJourneyType(journeyType);
							Contents.get().saveLastTrip(journeyType, tripParameter, journeys);
						} else if (!TextUtils.isEmpty(journeys.getErrormessagefr())) {
							journeyTypeResult.setErrorMsg(journeys.getErrormessagefr());
						} else {
							if (journeyTypeResult.isRideSharingAdJourneyType()) {
								journeyTypeResult.setErrorMsg(getString(R.string.trip_results_no_ads_text));
							} else {
								journeyTypeResult.setErrorMsg(getString(R.string.error_no_next_journey));
							}
						}

						refreshAdapter();
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Unlike success, the slot is marked loaded with the error message even when the
				// fragment is detached; only the refresh is guarded.
				JourneyTypeResult journeyTypeResult =
					  requestMap == journeyTypeResultHashMap ? journeyTypeResultHashMap.get(journeyType) : null;
				if (journeyTypeResult != null) {
					journeyTypeResult.setLoaded(true);
					journeyTypeResult.setErrorMsg(retrofitError.getMessage());
					if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
						refreshAdapter();
					}

				}
			}

		};
	}

	@Nullable
	private TripResultV2AdapterItem getItemForItemView(View view) {
		RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
		TripResultV2AdapterItem tripResultV2AdapterItem = null;
		if (viewHolder != null && adapter != null) {
			int itemPosition = viewHolder.getAdapterPosition();
			if (itemPosition != RecyclerView.NO_POSITION) {
				tripResultV2AdapterItem = adapter.getItem(itemPosition);
				if (tripResultV2AdapterItem == null) {
					return null;
				}
			}
		}
		return tripResultV2AdapterItem;
	}

	/**
	 * Serializes the clicked ad to JSON and opens the ad screen with a read-only details context;
	 * a serialization failure is logged and reported, and nothing opens.
	 */
	private View.OnClickListener onRideSharingAdClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TripResultV2AdapterItem tripResultV2AdapterItem = getItemForItemView(view);
			if (tripResultV2AdapterItem == null || tripResultV2AdapterItem.getRideSharingAdResult() == null) {
				return;
			}

			RideSharingAdResult rideSharingAdResult = tripResultV2AdapterItem.getRideSharingAdResult();

			try {
				String json = JsonMapper.INSTANCE.mapper().writeValueAsString(rideSharingAdResult.getAd());
				Intent intent = new Intent(getActivity(), AdInfoActivity.class);
				intent.putExtra("intent_ad", json);
				intent.putExtra("intent_context",
					  RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS.toString());
				startActivity(intent);
			} catch (JsonProcessingException e) {
				Crashlytics.logException(e);
				Logger.printWarning("Failed to parse json", e);
			}
		}
	};

	/**
	 * Computes the clicked journey's index among rows of the same journey type by counting journey
	 * rows before the one with a matching id. Example: rows section, A and B, with A and B of type
	 * 2; tapping B gives index 1.
	 */
	private View.OnClickListener onJourneyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TripResultV2AdapterItem tripResultV2AdapterItem = getItemForItemView(view);
			if (tripResultV2AdapterItem == null) {
				return;
			}
			int journeyType = tripResultV2AdapterItem.getJourneyType();
			int journeyIndex = 0;
			for (int i = 0; i < adapter.getItemCount(); i++) {
				TripResultV2AdapterItem tmpItem = adapter.getItem(i);
				if (tmpItem.getJourneyType() == journeyType && tmpItem.getJourney() != null) {
					if (tmpItem.getJourney().getId().equals(tripResultV2AdapterItem.getJourney().getId())) {
						break;
					} else {
						journeyIndex++;
					}
				}
			}

			if (tripSearcher != null) {
				tripSearcher.seeRoadMap(tripResultV2AdapterItem.getJourneyType(), journeyIndex);
			}
		}
	};

	private View.OnClickListener onUserJourneyCreateListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The departure time for the new user journey is copied from the trip's current
			// departure time before the request is built.
			if (communityCheck()) {
				Contents.get().getTripParameters()
					  .setDepartureUserJourney(Contents.get().getTripParameters().getDepartureTime());
				createUserJourney();
			}
		}
	};

	/**
	 * Earlier results: the previous date becomes the arrival time and the departure time is
	 * cleared. The pattern has minute precision and uses the default time zone; a parse failure is
	 * only logged and the search is not changed.
	 */
	private View.OnClickListener onArrivingSoonerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TripResultV2AdapterItem tripResultV2AdapterItem = getItemForItemView(view);
			if (tripResultV2AdapterItem == null) {
				return;
			}

			Date departureDate = null;
			Date arrivalDate;
			try {
				arrivalDate =
					  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(tripResultV2AdapterItem.getPreviousDate());
				refreshTripWithDates(departureDate, arrivalDate);
			} catch (ParseException exception) {
				Logger.printError(exception.getMessage());
			}
		}
	};

	/**
	 * Later results: the next date becomes the departure time and the arrival time is cleared;
	 * parse failures are handled as for earlier results.
	 */
	private View.OnClickListener onLeavingLaterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TripResultV2AdapterItem tripResultV2AdapterItem = getItemForItemView(view);
			if (tripResultV2AdapterItem == null) {
				return;
			}

			Date departureDate;
			Date arrivalDate = null;
			try {
				departureDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(tripResultV2AdapterItem.getNextDate());
				refreshTripWithDates(departureDate, arrivalDate);
			} catch (ParseException exception) {
				Logger.printError(exception.getMessage());
			}
		}
	};

	/**
	 * Changes the shared trip parameters in place, then asks the host to search again, which is
	 * expected to trigger a reload.
	 */
	private void refreshTripWithDates(Date departureDate, Date arrivalDate) {
		TripParameter tripParameter = Contents.get().getTripParameters();
		tripParameter.setDepartureTime(departureDate);
		tripParameter.setArrivalTime(arrivalDate);
		if (tripSearcher != null) {
			tripSearcher.refreshTripSearch();
		}
	}

	/**
	 * Blocks creation only on network BOOGIENTERPRISE, for a logged-in user without a community, and shows a
	 * toast. Every other case passes.
	 */
	private boolean communityCheck() {
		if (isAdded() && Parameters.getNetwork(getContext()) == NetworkIds.BOOGIENTERPRISE
			  && Contents.get().getUserManager().userLogged() && !Contents.get().getUserManager().getUser()
			  .hasCommunity()) {
			Tools.toast(getContext(), getString(R.string.error_user_have_community_atleast));
			return false;
		}
		return true;
	}

	private boolean anonymous() {
		// Anonymous means no logged-in user; it hides the go-now row.
		return !Contents.get().getUserManager().userLogged();
	}

	/**
	 * The progress dialog is shown before the origin is checked, so every path, including both
	 * callbacks, must dismiss it.
	 */
	private void createUserJourney() {
		final TripParameter tripParameter = Contents.get().getTripParameters();
		if (tripParameter != null) {
			final ProgressDialog dialog = ProgressDialog
				  .show(getActivity(), "", getResources().getString(R.string.attempt_create_ride), true);
			// An origin with mode MYPOSITION and no data cannot be sent, so the request is not made.
			if (tripParameter.getFrom() != null && tripParameter.getFrom().getMode() == POI.POIMode.MYPOSITION
				  && tripParameter.getFrom().getData() == null) {
				Tools.toast(getActivity(), getString(R.string.error_retreive_location));
				if (dialog != null) {
					dialog.dismiss();
				}
			} else {
				String from = tripParameter.getFrom().getIdWithPrefix();
				String to = tripParameter.getTo().getIdWithPrefix();
				long userId = Contents.get().getUserManager().getUser().getId();
				String typeAd = Contents.get().getRole().name();
				int rideSharingMode = 1;
				String departureUserJourney = tripParameter.getDepartureUserJourneyAsString();
				String tokenGcm = Parameters.getTokenGcm(getActivity());

				// The request carries both place ids with prefixes, the user id, the role name,
				// the formatted departure and the push token; action code C and mode 1 are passed
				// as given.
				Contents.get().getInstantService()
					  .manageUserJourney("C", typeAd, rideSharingMode, userId, null, from, to, departureUserJourney,
							tokenGcm, new Callback<UserJourney>() {

								@Override
								public void success(UserJourney userJourney, Response response) {
									// Dismissed before the attach check, so the dialog does not
									// linger when the fragment is gone.
									dialog.dismiss();
									if (getActivity() == null || !isAdded()) {
										return;
									}
									// Opens the waiting room with the returned journey id and
									// ride-sharing type.
									Intent intent = new Intent(getActivity(), WaitingRoomActivity.class);
									intent.putExtra("intent_ujid", userJourney.getJourneyId());
									intent.putExtra("intent_rstype",
										  userJourney.getRidesharingtype());
									startActivity(intent);
								}

								@Override
								public void failure(RetrofitError error) {
									// Failure is only logged; the user gets no message beyond the
									// dialog closing.
									dialog.dismiss();
									Logger.printWarning("Failed to create user journey", error);
								}
							});
			}
		}
	}
}
