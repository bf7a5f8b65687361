/*
 * Shows air parks as list rows with name, price info and a places count. Each getView call
 * inflates a new row and fills it. When the park reports availability 1, the count is the live
 * number of free spaces and its box is tinted by how many remain. Otherwise the count is the total
 * capacity and the realtime marker is hidden.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.Airpark;
import com.is.android.model.Park;

public class AirParkAdapter extends UpdatableAdapter<Airpark> {

    public AirParkAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {

        Park infoCellData = getItem(position);
        // A fresh row is inflated every call and the passed view is not used, so nothing carries
        // over from earlier rows.
        View view = getLayoutInflater().inflate(R.layout.park_item, null);

        fillViewPark(infoCellData, view);


        return view;
    }


    private void fillViewPark(Park infoCellData, View infoCellView) {
        String title = infoCellData.getName();
        TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
        titleView.setText(title);


        String priceInfo = infoCellData.getPriceinfo();
        TextView addressCity = (TextView) infoCellView.findViewById(R.id.city);
        // Price info is written into the view whose id is city.
        addressCity.setText(priceInfo);

        RelativeLayout container_places = (RelativeLayout) infoCellView.findViewById(R.id.container_places_available);
        ((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));

        // Only an availability of exactly 1 counts as real-time data; any other value falls back
        // to capacity.
        boolean realtime = (infoCellData.getAvailability() == 1);


        if (realtime) {
            infoCellView.findViewById(R.id.realtime).setVisibility(View.VISIBLE);
            ((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getAvailableparks()));
            int containerColor = getContainerColor(infoCellData.getAvailableparks());
            // -1 means no tint, which leaves the layout's own background.
            if (containerColor != -1) {
                container_places.setBackgroundColor(getActivity().getResources().getColor(containerColor));
            }
        }else {
            infoCellView.findViewById(R.id.realtime).setVisibility(View.INVISIBLE);
            ((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));

        }

    }





    /**
     * Maps free places to a color resource: 10 or more is green, 1 to 9 is orange and 0 is red;
     * only negative counts get -1. For example, 4 gives orange. places must not be null, since the
     * comparisons unbox it.
     */
    private int getContainerColor(Integer places) {
        return places >= 10 ? R.color.is_green : (places < 10 && places > 0 ? R.color.is_orange : places == 0 ? R.color.is_red : -1);
    }

    @Override
    public String getEmptyListMessage() {
        // Empty-list text comes from the no_lines string resource.
        return getActivity().getResources().getString(R.string.no_lines);
    }
}
