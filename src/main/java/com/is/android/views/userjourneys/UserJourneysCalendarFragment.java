/*
 * Shows the logged-in user's ride-sharing journeys in a sectioned RecyclerView with
 * swipe-to-refresh, or an empty view with a button when there are none. onViewCreated wires up the
 * ViewHolder, layout manager, divider and refresh listener, and starts the spinner. onResume and
 * each swipe call reloadUserJourneys, which fetches the journeys, drops canceled ones and builds a
 * fresh adapter. A non-empty result is attached and scrolled to the adapter's current journey; an
 * empty one switches to the empty view. Tapping a journey that has an id opens
 * WaitingRoomActivity, and the FAKE flag swaps the response for a generated sample list.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.UserJourneysRecycleViewAdapter;
import com.is.android.components.events.main.DisplaySectionEvent;
import com.is.android.components.menu.Section;
import com.is.android.components.view.DividerItemDecoration;
import com.is.android.enumeration.UserJourneyStatus;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.tools.DateTools;
import com.is.android.utils.Logger;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.tonicartos.superslim.LayoutManager;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserJourneysCalendarFragment extends Fragment {

	/**
	 * Initial header-display value; onViewCreated copies it into mHeaderDisplay, which every new
	 * adapter receives.
	 */
	private static final int DEFAULT_HEADER_DISPLAY = 18;

	/**
	 * When true, a non-null response is replaced by the list from getUserJourney, so the request
	 * still has to succeed.
	 */
	private static final boolean FAKE = false;

	private UserJourneysRecycleViewAdapter mAdapter;

	private boolean mAreMarginsFixed;
	private int mHeaderDisplay;
	/**
	 * Set in onViewCreated; reloadUserJourneys dereferences it in every branch, which works
	 * because onResume follows onViewCreated in the Fragment lifecycle.
	 */
	private ViewHolder mViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.userjourneycalendar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on each view creation, so a recreated view starts from the defaults again.
        mHeaderDisplay = DEFAULT_HEADER_DISPLAY;
        mAreMarginsFixed = true;

		mViews = new ViewHolder(view);
		mViews.initViews(new LayoutManager(getActivity()));
		mViews.addDecorator(getActivity());

		// Re-enabled here because the ViewHolder constructor disables the refresh layout.
		mViews.getRefreshLayout().setEnabled(true);
		mViews.getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadUserJourneys();
			}
		});

		// Posted rather than set directly, so it runs on a later pass of the main thread; each
		// outcome of reloadUserJourneys clears it again.
		mViews.getRefreshLayout().post(new Runnable() {
			@Override
			public void run() {
				mViews.getRefreshLayout().setRefreshing(true);
			}
		});
    }



	/**************************************************
	 ****************** ADAPTER ***********************
	 **************************************************/

	private void buildAdapter() {

		// Built anew on every reload, with the header display passed both to the constructor and
		// to the setter; it is attached to the list only when there are journeys to show.
		mAdapter = new UserJourneysRecycleViewAdapter(getActivity(), mHeaderDisplay);
		mAdapter.setMarginsFixed(mAreMarginsFixed);
		mAdapter.setHeaderDisplay(mHeaderDisplay);
		mAdapter.setListenerOnItemClick(new UserJourneysRecycleViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(UserJourneysRecycleViewAdapter.UserJourneyItem item) {
				onUserJourneyClick(item.userJourney);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadUserJourneys();
	}

	private void reloadUserJourneys() {

		// Without a logged-in user no request is made: the spinner stops and the empty view is
		// shown.
		if (Contents.get().getUserManager().userLogged()) {

			long userId = Contents.get().getUserManager().getUser().getId();
			Contents.get().getInstantService().getUserJourneys(userId, "", new Callback<UserJourneys>() {
				@Override
				public void success(final UserJourneys journeys, Response response) {

				// The UI work is re-posted through a Handler on the callback's thread, so it runs
				// after the current message finishes.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
					// The request can end after the fragment has left its activity or the activity
					// is finishing, so nothing is touched in that case.
					if (getActivity() != null && !getActivity().isFinishing()) {
						if (journeys != null) {
							final List<UserJourney> userJourneys = FAKE ? getUserJourney() : filterUserJourneys(journeys);
							buildAdapter();
							// An empty list after filtering, for example when every journey is
							// canceled, shows the empty view and leaves the new adapter
							// unattached.
							if (userJourneys.size() == 0) {
								mViews.noUserJourney();
							} else {

								mAdapter.setUserJourneys(userJourneys);
								mViews.setAdapter(mAdapter);
								mViews.scrollToCurrentPosition(mAdapter.getIndexCurrentJourneyItem());
							}
						}
					}
					// Outside the guards, so the spinner stops even when the activity is gone or
					// the response body is null.
					mViews.getRefreshLayout().setRefreshing(false);
					}
				});
				}

				@Override
				public void failure(RetrofitError error) {
					// On failure only the spinner stops and a warning is logged; whatever list or
					// empty view was shown stays.
					mViews.getRefreshLayout().setRefreshing(false);
					Logger.printWarning("Failed to retrieve user journeys " + error.getMessage());
				}
			});
		} else {
			mViews.getRefreshLayout().setRefreshing(false);
			if (getActivity() != null && !getActivity().isFinishing()) {
				buildAdapter();
				mViews.noUserJourney();
			}
		}
	}

	/**
	 * Keeps the journeys whose status is not CANCELED, in response order. A null argument gives an empty
	 * list.
	 */
	private List<UserJourney> filterUserJourneys(UserJourneys userJourneys) {
		List<UserJourney> filteredUJ = new ArrayList<UserJourney>();
		if(userJourneys!=null) {
			for (UserJourney uj : userJourneys.getUserjourneys()) {
				final int status = uj.getStatus();
				if (status != UserJourneyStatus.CANCELED) {
					filteredUJ.add(uj);
				}
			}
		}
		return filteredUJ;
	}

	private void onUserJourneyClick(UserJourney uj) {
		// Journeys with a null or empty id are ignored, so no activity starts for them.
		if (uj != null && !TextUtils.isEmpty(uj.getId())) {
			startWaitingRoom(uj);
		}
	}

	private void startWaitingRoom(UserJourney uj) {
		Intent intent = new Intent(getActivity(), WaitingRoomActivity.class);
		// The waiting room gets the journey id and ride-sharing type as extras under these two
		// keys.
		intent.putExtra("intent_ujid",uj.getId());
		intent.putExtra("intent_rstype",uj.getRidesharingtype());
		startActivity(intent);
	}

	/**
	 * Sample data for the FAKE switch: dummy driver and passenger journeys, three of them chained
	 * so each departs two hours after the previous one, then sorted by departure.
	 */
	private ArrayList<UserJourney> getUserJourney() {

		ArrayList<UserJourney> result = new ArrayList<UserJourney>();

		result.add(UserJourney.dummyOneWayDriver());

		UserJourney uj = UserJourney.dummyOneWayPassenger();
		result.add(uj);

		// If a parse throws, d keeps its previous value, so the next journey reuses that departure
		// time.
		Date d = null;
		try {
			d = DateTools.addHours(uj.getDepartureDate(), 2);
		} catch (ParseException ex) {
		}

		uj = UserJourney.dummyOneWayDriver();
		uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
		result.add(uj);

		try {
			d = DateTools.addHours(uj.getDepartureDate(), 2);
		} catch (ParseException ex) {
		}

		uj = UserJourney.dummyOneWayPassenger();
		uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
		result.add(uj);

		try {
			d = DateTools.addHours(uj.getDepartureDate(), 2);
		} catch (ParseException ex) {
		}

		uj = UserJourney.dummyOneWayDriver();
		uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
		result.add(uj);

		result.add(UserJourney.dummyOneWayDriver());
		result.add(UserJourney.dummyOneWayPassenger());
		result.add(UserJourney.dummyOneWayDriver());
		result.add(UserJourney.dummyOneWayPassenger());

		result.add(UserJourney.dummyOneWayPassenger());
		result.add(UserJourney.dummyOneWayDriver());
		result.add(UserJourney.dummyOneWayPassenger());
		result.add(UserJourney.dummyOneWayDriver());
		result.add(UserJourney.dummyOneWayPassenger());

		// Returns -1 when lhs departs at or before rhs and 1 otherwise, never 0; for example 10:00
		// against 12:00 gives -1 and 12:00 against 10:00 gives 1, and if either date fails to
		// parse the result is 1.
		Collections.sort(result, new Comparator<UserJourney>() {
			@Override
			public int compare(UserJourney lhs, UserJourney rhs) {
				int result = 1;
				Date d = null;
				try {
					d = lhs.getDepartureDate();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Date d2 = null;
				try {
					d2 = rhs.getDepartureDate();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (d != null && d2 != null) {
					if (d.getTime() <= d2.getTime()) {
						result = -1;
					}
				}
				return result;
			}
		});

		return result;
	}

	/**
	 * Holds the list, the empty view and the refresh layout, and switches visibility between the
	 * list and the empty view.
	 */
	private static class ViewHolder {

		private final RecyclerView mRecyclerView;
		private final View noUserJourneys;
		/**
		 * Starts disabled from the constructor until the fragment enables it in onViewCreated.
		 */
		private SwipeRefreshLayout refreshLayout;

		public ViewHolder(View view) {
			mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
			noUserJourneys = view.findViewById(R.id.no_userjourneys);

			refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
			if (refreshLayout != null) {
				refreshLayout.setEnabled(false);
			}
			View button = noUserJourneys.findViewById(R.id.buttonEmptyView);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The empty view's button asks, through the default EventBus, for the TRIP
					// section to be shown.
					EventBus.getDefault().post(new DisplaySectionEvent(Section.TRIP));
				}
			});
		}

		public void initViews(LayoutManager lm) {
			mRecyclerView.setLayoutManager(lm);
		}

		public void setAdapter(RecyclerView.Adapter<?> adapter) {
			// INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
			mRecyclerView.setVisibility(View.VISIBLE);
			noUserJourneys.setVisibility(View.INVISIBLE);
			mRecyclerView.setAdapter(adapter);
		}

		public void addDecorator(Context c) {
			mRecyclerView.addItemDecoration(new com.is.android.components.view.DividerItemDecoration(c));
		}

		private void noUserJourney() {
			mRecyclerView.setVisibility(View.INVISIBLE);
			noUserJourneys.setVisibility(View.VISIBLE);
		}


		private void scrollToCurrentPosition(int indexCurrentJourneyItem) {
			mRecyclerView.scrollToPosition(indexCurrentJourneyItem);
		}

		public SwipeRefreshLayout getRefreshLayout() {
			return refreshLayout;
		}

	}
}
