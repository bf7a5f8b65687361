/*
 * Lists car-sharing stations and opens MapCarActivity for the tapped one, in the same way as the
 * bike list. The list stays empty until a MajDataEvent arrives, and is then refilled from the car
 * manager in Contents.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.components.adapter.CarAdapter;
import com.is.android.model.CarSharingStation;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.map.MapCarActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CarView extends GenericListFragment<CarSharingStation> {

    private CarAdapter carAdapter;
    private EventBus bus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout here comes from the generic list parent rather than from a dedicated inflate.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // init adapter
        carAdapter = new CarAdapter(getActivity());

        // event bus
        register();

        return rootView;
    }

    @Override
    public void onListItemClicked(View view, int position) {
        CarSharingStation car = (CarSharingStation) getListView().getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), MapCarActivity.class);
        // The station id travels under the "intent_key_id" extra key.
        intent.putExtra("intent_key_id", car.getId());
        startActivity(intent);
    }

    public void onEvent(OtherModesFragment.MajDataEvent event) {
        displayCar(Contents.get().getCarManager().getCars());
    }

    private void displayCar(ArrayList<CarSharingStation> places) {
        // buildAdapter runs on each refresh, followed by the data update and reattachment to the
        // list.
        this.buildAdapter(carAdapter);
        carAdapter.update(places);
        getListView().setAdapter(carAdapter);
    }
}
