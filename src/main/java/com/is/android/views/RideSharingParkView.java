/*
 * Lists ride-sharing parks and opens the detail screen for the one tapped. Each
 * OtherModesFragment.MajDataEvent reloads the list from the park manager's ride-sharing parks. A
 * tap stores the park in Contents as the selected park, where ParkInfoActivity finds it.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.components.adapter.RideSharingParkAdapter;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.views.generic.GenericListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RideSharingParkView extends GenericListFragment<RideSharingPark> {

    private RideSharingParkAdapter adapterRideSharingPark;
    private EventBus bus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        adapterRideSharingPark = new RideSharingParkAdapter(getActivity());
        // The adapter exists before register(), so a data event received after it can be
        // displayed.
        register();
        return rootView;
    }

    @Override
    public void onListItemClicked(View view, int position) {
        // It is stored in the same slot as plain parks. ParkInfoActivity then sees a
        // RideSharingPark and adds the ride-sharing buttons.
        Contents.get().setParkSelected(onSelectedPark(position));
        startActivity(new Intent(getActivity(), ParkInfoActivity.class));
    }

    public void onEvent(OtherModesFragment.MajDataEvent event) {
        displayParks(Contents.get().getParkManager().getRideSharingParks());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayParks(ArrayList<RideSharingPark> places) {
        this.buildAdapter(adapterRideSharingPark);
        adapterRideSharingPark.update(places);
        getListView().setAdapter(adapterRideSharingPark);
    }

    private RideSharingPark onSelectedPark(int position) {
        // The cast assumes every adapter item is a RideSharingPark, which holds as long as
        // displayParks loads only getRideSharingParks.
        return (RideSharingPark) getListView().getAdapter().getItem(position);
    }
    
}
