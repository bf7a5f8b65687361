/*
 * Shows the logged-in user's ride-sharing ads in a pull-to-refresh list and opens ad creation or
 * ad details from it. reloadAds is the single loading path: onResume, a swipe and any
 * ReloadViewEvents posted on the default EventBus all call it, and it stops the refresh spinner in
 * every branch. noAdsView then toggles the placeholder from the adapter's data. The fragment
 * registers on the bus when its view is built and unregisters in onDestroy. Tapping a row
 * serializes that ad to JSON and hands it to AdInfoActivity.
 */
package com.is.android.views.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.clans.fab.FloatingActionMenu;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.ReloadViewEvents;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAds;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdListFragment extends GenericListFragment<RideSharingAd> {

    /**
     * Placeholder view shown instead of the list when the adapter holds no ads.
     */
    private View noAds;
    /**
     * Created once per view; reloadAds passes it to buildAdapter before every update.
     */
    private AdAdapter adapter;
    private EventBus bus;
    private FloatingActionButton mButton;
    private FloatingActionMenu fabMenu;

    public AdListFragment() {
        bus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ad_list_fragment, container, false);
        // init comes from the generic list parent and runs before the list view and swipe layout
        // are used.
        init(rootView);
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setBackgroundColor(getResources().getColor(R.color.light_background));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        noAds = rootView.findViewById(R.id.no_ads_view);
        adapter = new AdAdapter(getActivity());

        // Subscribes onEvent(ReloadViewEvents); paired with the unregister in onDestroy.
        bus.register(this);

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.menu);
        // Both creation buttons open the same activity and differ only in the INTENT_MODE extra,
        // NORMAL here and HOMETOWORK below.
        rootView.findViewById(R.id.createAdButtonSimple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateAdQuickActivity.class);
                intent.putExtra(CreateAdQuickActivity.INTENT_MODE, CreateAdQuickActivity.NORMAL);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.quickCreateAdButtonHomeWork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateAdQuickActivity.class);
                intent.putExtra(CreateAdQuickActivity.INTENT_MODE, CreateAdQuickActivity.HOMETOWORK);
                startActivity(intent);
            }
        });

        getSwipeRefreshLayout().setEnabled(true);
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadAds();
            }
        });

        // Posted so the spinner is turned on after the layout exists; the load started from
        // onResume turns it off in its callback.
        getSwipeRefreshLayout().post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefreshLayout().setRefreshing(true);

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closing without animation resets the floating menu when the user comes back, for example
        // from a creation screen, and the reload then picks up any new ad.
        fabMenu.close(false);
        reloadAds();
    }

    public void onEvent(ReloadViewEvents event) {
        reloadAds();
    }

    @Override
    public void onListItemClicked(View view, int position) {

        // Reads the item from the list's own adapter at the clicked position.
        RideSharingAd ad = (RideSharingAd) getListView().getAdapter().getItem(position);
        try {
            // The ad travels as a JSON string under intent_ad; if serialization fails only a log
            // line is written and no screen opens.
            String adjson = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
            Intent i = new Intent(getActivity(), AdInfoActivity.class);
            i.putExtra("intent_ad", adjson);
            i.putExtra("intent_context", RideSharingAd.Context.FULL_DETAILS.toString());
            startActivity(i);
        } catch (JsonProcessingException e) {
            Logger.print("erreur parsing json " + e);
        }
    }

    private void reloadAds() {
        if (Contents.get().getUserManager().userLogged()) {
            long userId = Contents.get().getUserManager().getUser().getId();

            // Requests ads with an empty first argument, the user's id and the current position
            // from Tools.positionForWs.
            Contents.get().getInstantService().getAds("", userId, Tools.positionForWs(), new Callback<RideSharingAds>() {
                @Override
                public void success(RideSharingAds rideSharingAds, Response response) {
                    // A null body leaves the list and placeholder as they were; only the spinner
                    // is stopped.
                    if (rideSharingAds != null) {
                        Logger.print("Received ads " + rideSharingAds.getRidesharingads().size());
                        buildAdapter(adapter);
                        adapter.update(rideSharingAds.getRidesharingads());
                        noAdsView();
                    }
                    getSwipeRefreshLayout().setRefreshing(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    getSwipeRefreshLayout().setRefreshing(false);
                    Logger.print("Failed to retrieve ads " + error.getMessage());
                    // Failure keeps whatever data the adapter already had, so the placeholder
                    // reflects the previous list.
                    noAdsView();
                }
            });
        } else {
            // Logged-out users get an empty list and therefore the placeholder, without any
            // network call.
            buildAdapter(adapter);
            adapter.update(new ArrayList<>());
            noAdsView();
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    private void noAdsView() {

        // Null and empty data both count as no ads.
        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
            noAds.setVisibility(View.GONE);
        } else {
            noAds.setVisibility(View.VISIBLE);
        }
    }
}
