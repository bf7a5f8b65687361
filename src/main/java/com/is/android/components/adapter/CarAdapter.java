/*
 * Shows car-sharing stations as rows with the station name, its distance and a comma-joined list
 * of vehicles. Each getView call inflates a new row, and fillCar writes one station's data into
 * it.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Vehicle;

public class CarAdapter extends UpdatableAdapter<CarSharingStation> {

    public CarAdapter(Context activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {
        // A new row is inflated every call; the passed view is not used.
        View view = getLayoutInflater().inflate(R.layout.carsharingstation_item, null);
        CarSharingStation data = getItem(position);
        fillCar(data,view);


        return view;
    }




    private void fillCar(CarSharingStation data, View infoCellView) {
        LinearLayout container_Text = (LinearLayout) infoCellView.findViewById(R.id.container_item);
        // Leaves one child in the item container when it holds exactly two, by removing the first.
        clearContainerItem(container_Text);


        ((TextView) infoCellView.findViewById(R.id.name)).setText(data.getName());
        infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);

        Integer dist = data.getDistanceFromPositionInMeters();
        // A null or zero distance hides the subtitle; otherwise it reads like "350m".
        if (dist == null || dist.equals("") || dist == 0) {
            infoCellView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        } else {
            infoCellView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
            ((TextView) infoCellView.findViewById(R.id.subtitle)).setText(dist + "m");
        }
        String infoVehicle = "";
        LinearLayout containerInfo;


        for (Vehicle vehicle : data.getVehicles()) {
            // Appends "name (category)," per vehicle, so two vehicles give "A (x),B (y),".
            infoVehicle += vehicle.getName() + " (" + vehicle.getCategory() + "),";

        }

        // Drops the trailing comma. With no vehicles the string stays empty, and the info block
        // becomes INVISIBLE but keeps its space.
        if (infoVehicle.length() > 2) {
            infoVehicle = infoVehicle.substring(0, infoVehicle.length() - 1);
        }


        containerInfo = (LinearLayout) infoCellView.findViewById(R.id.container_info);
        if (infoVehicle.equals("")) {
            containerInfo.setVisibility(View.INVISIBLE);
        } else {
            containerInfo.setVisibility(View.VISIBLE);

        }

        ((TextView) containerInfo.findViewById(R.id.text)).setText(infoVehicle);


    }

    private void clearContainerItem(LinearLayout img_container) {
        if (img_container.getChildCount() == 2) {
            img_container.removeViewAt(0);
        }
    }

    /**
     * Maps a count to a color resource: 5 or more is green, 1 to 4 is orange and 0 is red; a
     * negative count gives -1.
     */
    private int getContainerColor(Integer bikes) {
        return bikes >= 5 ? R.color.is_green : (bikes < 5 && bikes > 0 ? R.color.is_orange : bikes == 0 ? R.color.is_red : -1);
    }


    @Override
    public String getEmptyListMessage() {
        // Empty-list text comes from the no_bikes resource.
        return getActivity().getResources().getString(R.string.no_bikes);
    }

}
