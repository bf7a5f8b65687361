/*
 * Lists the user's saved next-departure favorites grouped by stop area, then fills them with live
 * departure times. reloadFavorite runs on every resume and on each swipe refresh. It groups the
 * stored favorites with build, turns each group into requests, shows the groups at once in a
 * loading state, and makes one asynchronous call. On success the response is flattened into
 * blocks, the blocks are matched into the groups, and only groups that matched are shown; on
 * failure the groups are shown without times. The options-menu switch changes the adapter's time
 * format and is hidden whenever the list is empty.
 */
package com.is.android.views.schedules.favorites;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.FavoriteNextDepartureAdapter;
import com.is.android.components.view.NextDepartureHourFormatSwitch;
import com.is.android.managers.favorite.FavoriteNextDepartureManager;
import com.is.android.model.DestinationTime;
import com.is.android.model.LineDeparture;
import com.is.android.model.MultiFavoriteNextDeparture;
import com.is.android.model.NextDeparture;
import com.is.android.model.NextDeparturesByStopArea;
import com.is.android.model.NextDeparturesByStopAreas;
import com.is.android.model.XNextDepartures;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.schedules.SchedulesTabFragment;
import com.is.android.ws.request.NextDeparturesRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteNextDepartureFragment extends GenericListFragment<MultiFavoriteNextDeparture> {

    private FavoriteNextDepartureManager manager;
    private FavoriteNextDepartureAdapter adapter;
    /**
     * Null until the options menu is created. Both onCreateOptionsMenu and update set its
     * visibility, so whichever of them runs last after a load decides whether it shows.
     */
    private MenuItem switchMenuItem;

    private EventBus bus = EventBus.getDefault();


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favorites_nextdepartures_fragment, container, false);
        init(rootView);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        // Both objects must exist before onResume, because reloadFavorite and update dereference
        // manager and adapter without checks.
        manager = new FavoriteNextDepartureManager(getActivity());
        adapter = new FavoriteNextDepartureAdapter(getActivity());
        buildAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFavorite();
            }
        });


        // The empty-state button hands navigation to the parent tab fragment, and does nothing
        // when this fragment has any other host.
        rootView.findViewById(R.id.buttonEmptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() != null && getParentFragment() instanceof SchedulesTabFragment) {
                    ((SchedulesTabFragment) getParentFragment()).switchToStopFragment();
                }
            }
        });

        // Without this call onCreateOptionsMenu is never invoked, so the format switch would not
        // appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_departure_format_switch_menu, menu);
        switchMenuItem = menu.findItem(R.id.switchFormat);
        NextDepartureHourFormatSwitch switchNextDepartureFormat = (NextDepartureHourFormatSwitch)switchMenuItem.getActionView();
        if (switchNextDepartureFormat != null && switchNextDepartureFormat instanceof NextDepartureHourFormatSwitch) {
            setSwitchFormat(switchNextDepartureFormat.getMaterialAnimatedSwitch());
        }
        if (switchMenuItem != null ) {
            // Covers a reload that finished before the menu was built: the switch shows only if
            // the adapter already holds rows.
            if (adapter == null || adapter.getCount() == 0) {
                switchMenuItem.setVisible(false);
            } else {
                switchMenuItem.setVisible(true);
            }
        }
    }

    private void setSwitchFormat(MaterialAnimatedSwitch materialAnimatedSwitch) {
        materialAnimatedSwitch.setOnCheckedChangeListener(new MaterialAnimatedSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean bAbsolute) {
                if (adapter != null) {
                    // The adapter's last-minutes mode gets the opposite of the switch state, so
                    // checking the switch turns it off. notifyDataSetChanged rebinds the rows so
                    // the new format shows without a refetch.
                    adapter.setDisplayLastMinutes(!bAbsolute);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        reloadFavorite();
    }

    private void reloadFavorite() {
        final List<MultiFavoriteNextDeparture> favorites = build(manager.getFavorites());
        List<NextDeparturesRequest> nextDeparturesRequests = buildRequests(favorites);
        // Both flags are flipped back in either callback, so rows never stay in the loading state
        // after the call ends.
        adapter.setLoading(true);
        adapter.setLoaded(false);
        update(favorites);
        // Both callbacks reuse the same final favorites objects, so departures attached by
        // addIfMatch land on the groups that were already displayed.
        Contents.get().getInstantServicev3().nextDepartures(nextDeparturesRequests, new Callback<NextDeparturesByStopAreas>() {
            @Override
            public void success(NextDeparturesByStopAreas nextDepartures, Response response) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                final ArrayList<XNextDepartures> xNextDepartures = getXNextDepartures(nextDepartures);
                ArrayList<MultiFavoriteNextDeparture> newFavoriteList = new ArrayList<MultiFavoriteNextDeparture>();
                // Each block is offered to each group, and addIfMatch both tests and attaches. The
                // contains check stops a group from being listed twice when several blocks match
                // it. For example, two destinations at one stop give two blocks but one entry.
                // Groups that match no block are left out, and the list order follows the first
                // matching block.
                for(XNextDepartures departureBlock: xNextDepartures) {
                    for (MultiFavoriteNextDeparture favoriteNextDeparture: favorites) {
                        if (favoriteNextDeparture.addIfMatch(departureBlock) && !newFavoriteList.contains(favoriteNextDeparture)) {
                            newFavoriteList.add(favoriteNextDeparture);
                        }
                    }
                }
                adapter.setLoading(false);
                adapter.setLoaded(true);
                update(newFavoriteList);
            }

            @Override
            public void failure(RetrofitError error) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                adapter.setLoading(false);
                adapter.setLoaded(true);
                // On failure the groups built before the call come back marked as loaded, with no
                // departure times.
                update(favorites);
            }
        });

    }

    private void update(List<MultiFavoriteNextDeparture> favorites) {
        adapter.update(favorites);
        if (switchMenuItem != null) {
            // A null or empty list hides the switch, because there are no rows to reformat.
            if (favorites == null || favorites.isEmpty() ) {
                switchMenuItem.setVisible(false);
            } else {
                switchMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Flattens the response tree, stop area then line then destination, into one block per
     * destination. Each block carries the response timestamp, the stop area id, the line id and
     * the subnetwork. A response with 2 stop areas that each have 3 destinations gives 6 blocks.
     */
    private ArrayList<XNextDepartures> getXNextDepartures(NextDeparturesByStopAreas nextDeparturesByStopAreas) {

        ArrayList<XNextDepartures> result = new ArrayList<XNextDepartures>();
        for(NextDeparturesByStopArea ndByStopArea : nextDeparturesByStopAreas.getStopareas()) {
            for(LineDeparture linedep: ndByStopArea.getLines()) {
                for(DestinationTime dt : linedep.getDestinationsTime()) {
                    XNextDepartures xNextDepartures = new XNextDepartures(nextDeparturesByStopAreas.getTimestamp());
                    xNextDepartures.setStopareaid(ndByStopArea.getId());
                    xNextDepartures.setLineid(linedep.getLineId());
                    xNextDepartures.setSubnetworkid(linedep.getSubnetworkid());
                    xNextDepartures.setSubnetworkname(linedep.getSubnetworkname());
                    xNextDepartures.setDestdisplay(dt.getDisplay());
                    for(NextDeparture nd : dt.getTimes()) {

                        // The departure object is changed in place so that it carries its line and
                        // destination data by itself once it is detached from the tree.
                        nd.completeWithLineDeparture(linedep);
                        nd.completeWithDestinationTime(dt);

                        xNextDepartures.getNextdepartures().add(nd);
                    }

                    result.add(xNextDepartures);
                }
            }
        }

        return result;
    }

    /**
     * Joins the requests in group order; a single group may contribute several requests.
     */
    private List<NextDeparturesRequest> buildRequests(List<MultiFavoriteNextDeparture> favorites) {
        List<NextDeparturesRequest> requests = new ArrayList<>();
        for(MultiFavoriteNextDeparture favoriteNextDeparture: favorites) {
            requests.addAll(favoriteNextDeparture.buildNextDeparturesRequests());
        }
        return requests;
    }

    /**
     * Groups the flat favorites by stop area and returns an empty list, not null, for null or
     * empty input. A favorite that joins no existing group starts a new one, titled with its stop
     * area name, or with its own name when that is empty.
     */
    private List<MultiFavoriteNextDeparture> build(List<FavoriteNextDeparture> favorites) {
        List<MultiFavoriteNextDeparture> favoriteNextDepartures;
        if (favorites != null && !favorites.isEmpty()) {
            favoriteNextDepartures = new ArrayList<>();
            for(FavoriteNextDeparture fav: favorites) {
                // While no group exists, each favorite is handled as the first one. If the first
                // favorite has neither name, it is skipped and the next favorite starts the list.
                if (favoriteNextDepartures.isEmpty()) {
                    if (!TextUtils.isEmpty(fav.getStopAreaName())) {
                        favoriteNextDepartures.add(new MultiFavoriteNextDeparture(fav.getStopAreaName(), fav.getLineMode(), fav));
                    } else if (!TextUtils.isEmpty(fav.getName())){
                        favoriteNextDepartures.add(new MultiFavoriteNextDeparture(fav.getName(), fav.getLineMode(), fav));
                    }
                } else {
                    boolean multi = false;
                    for(MultiFavoriteNextDeparture mFav : favoriteNextDepartures) {
                        // There is no break here, so a favorite is added to every group that
                        // sameStopArea accepts, not only to the first one.
                        if (mFav.sameStopArea(fav.getStopAreaId())) {
                            multi = true;
                            mFav.addFav(fav);
                        }
                    }
                    // A favorite that joins no group and has neither name is dropped.
                    if (!multi) {
                        if (!TextUtils.isEmpty(fav.getStopAreaName())) {
                            favoriteNextDepartures.add(new MultiFavoriteNextDeparture(fav.getStopAreaName(), fav.getLineMode(), fav));
                        } else if (!TextUtils.isEmpty(fav.getName())){
                            favoriteNextDepartures.add(new MultiFavoriteNextDeparture(fav.getName(), fav.getLineMode(), fav));
                        }
                    }
                }
            }
        } else {
            favoriteNextDepartures = new ArrayList<>();
        }
        return favoriteNextDepartures;
    }

    @Override
    public void onListItemClicked(View v, int position) {

    }

    public class SwitchToStopFragmentEvent {
    }
}
