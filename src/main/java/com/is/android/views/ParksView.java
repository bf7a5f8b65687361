/*
 * Lists parks and opens the detail screen for the one tapped. Each OtherModesFragment.MajDataEvent
 * reloads the list from the park manager. A tap stores the chosen park as the selected park in
 * Contents, which ParkInfoActivity reads in onCreate.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.ParkAdapter;
import com.is.android.model.Park;
import com.is.android.views.generic.GenericListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ParksView extends GenericListFragment<Park> {

    private ParkAdapter adapterPark;
    private EventBus bus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        adapterPark = new ParkAdapter(getActivity());
        // adapterPark is created before register() because onEvent's displayParks uses it.
        register();
        return rootView;
    }

    public void onEvent(OtherModesFragment.MajDataEvent event) {
        displayParks(Contents.get().getParkManager().getParks());
    }

    private void displayParks(ArrayList<Park> places) {
        // The adapter is prepared by the base class, loaded with the new parks and then attached
        // to the list.
        this.buildAdapter(adapterPark);
        adapterPark.update(places);
        getListView().setAdapter(adapterPark);
    }

    @Override
    public void onListItemClicked(View view, int position) {
        // The selection has to be stored before startActivity, since ParkInfoActivity reads it in
        // onCreate.
        Contents.get().setParkSelected(onSelectedPark(position));
        startActivity(new Intent(getActivity(), ParkInfoActivity.class));
    }

    private Park onSelectedPark(int position) {
        return (Park) getListView().getAdapter().getItem(position);
    }

    /**
     * Uses the same thresholds as ParkInfoActivity: 10 or more places gives green, 1 to 9 gives
     * orange and 0 gives red. Any negative count returns -1.
     */
    private int getParkIconColor(Integer places) {
        int ret;
        if (places >= 10) {
            ret = R.drawable.ic_park_green_map;
        } else if (places < 10 && places > 0) {
            ret = R.drawable.ic_park_orange_map;
        } else if (places == 0) {
            ret = R.drawable.ic_park_red_map;
        } else {
            ret = -1;
        }
        return ret;
    }
}
