/*
 * Lists park-and-ride places in one tab of OtherModesFragment. The list is refilled on each
 * MajDataEvent from the park manager's current data. A tap stores the chosen place and opens its
 * detail screen.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.components.adapter.ParkAndRideAdapter;
import com.is.android.model.ParkAndRide;
import com.is.android.views.generic.GenericListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ParkAndRideView extends GenericListFragment<ParkAndRide> {

    private EventBus bus = EventBus.getDefault();
    private ParkAndRideAdapter adapterPark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        adapterPark = new ParkAndRideAdapter(getActivity());
        register();
        return rootView;
    }

    @Override
    public void onListItemClicked(View view, int position) {
        // The chosen place goes into shared Contents before ParkInfoActivity starts, since the
        // intent carries no extras.
        Contents.get().setParkandRideSelected(onSelectedPark(position));
        Intent intent = new Intent(getActivity(), ParkInfoActivity.class);
        startActivity(intent);
    }

    private ParkAndRide onSelectedPark(int position) {
        // Reads from the list's own adapter, so the position indexes exactly what is shown.
        return (ParkAndRide) getListView().getAdapter().getItem(position);
    }

    /**
     * The parent fragment posts this event after loading any mode, so this list also refreshes
     * when another mode loads.
     */
    public void onEvent(OtherModesFragment.MajDataEvent event) {
        displayPr(Contents.get().getParkManager().getParkAndRide());
    }

    private void displayPr(ArrayList<ParkAndRide> places) {
        buildAdapter(adapterPark);
        adapterPark.update(places);
        getListView().setAdapter(adapterPark);
    }
}
