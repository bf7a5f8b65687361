/*
 * Lists bike-sharing stations in a generic list and opens MapBikes for the tapped one. The adapter
 * is created with the view, and the list is filled only when an update event arrives, each time
 * from the bike manager in Contents.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.components.adapter.BikeAdapter;
import com.is.android.model.BikeSharingStation;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.map.MapBikes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BikesView extends GenericListFragment<BikeSharingStation> {

    private BikeAdapter bikeAdapter;
    private EventBus bus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // init adapter
        bikeAdapter = new BikeAdapter(getActivity());

       // event bus
        register();

        return rootView;
    }

    @Override
    public void onListItemClicked(View view, int position) {
        BikeSharingStation bike = (BikeSharingStation) getListView().getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), MapBikes.class);
        // MapBikes receives the station id under the "intent_key_id" key.
        intent.putExtra("intent_key_id", bike.getId());
        startActivity(intent);
    }

    /**
     * Called by the greenrobot EventBus for each MajDataEvent once register() has subscribed the
     * fragment; it replaces the list with the current stations.
     */
    public void onEvent(OtherModesFragment.MajDataEvent event) {
        displayBikes(Contents.get().getBikeManager().getBikes());
    }


    /**
     * Carries a single station; nothing in this class posts or handles it.
     */
    public class CenterBikeOnMapEvent {

        private BikeSharingStation bike;

        public CenterBikeOnMapEvent(BikeSharingStation bike){
            this.bike = bike;
        }

        public BikeSharingStation getBike() {
            return bike;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayBikes(ArrayList<BikeSharingStation> places) {
        // The adapter is handed to buildAdapter, refilled, then reattached to the list view.
        this.buildAdapter(bikeAdapter);
        bikeAdapter.update(places);
        getListView().setAdapter(bikeAdapter);
    }


}
