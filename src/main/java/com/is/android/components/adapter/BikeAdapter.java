/*
 * Renders bike-sharing stations as filterable list rows. getView inflates a new row per call and,
 * for a non-null station, fills in the name and address. When the station has a status string, it
 * also shows the bike and free-stand counts, and Tools.getContainerColorBike tints each count's
 * box.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.model.BikeSharingStation;
import com.is.android.tools.Tools;

public class BikeAdapter extends FilterableAdapter<BikeSharingStation> {

    public BikeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {
        BikeSharingStation infoCellData = getItem(position);
        // A new row is inflated every call; the passed view is not used.
        View view = getLayoutInflater().inflate(R.layout.bikesharingstation_item, null);
        // A null item returns the bare inflated layout with its default contents.
        if (infoCellData != null) {
            String title = infoCellData.getName();
            TextView titleView = (TextView) view.findViewById(R.id.name);
            titleView.setText(title);

            String address = infoCellData.getAddress();
            TextView addressText = (TextView) view.findViewById(R.id.address);


            // A missing or empty address hides the text but keeps its space, so the row layout
            // does not shift.
            if (address != null && !address.isEmpty()) {
                addressText.setText(address);
            } else {
                addressText.setVisibility(View.INVISIBLE);
            }



            LinearLayout container_info = (LinearLayout) view.findViewById(R.id.container_info);


            String status = infoCellData.getStatus();

            // A null or empty status hides the whole counts block; counts appear only when the
            // station reports some status.
            if (status == null || status.equals("")) {
                container_info.setVisibility(View.GONE);
            } else {
                RelativeLayout container_bike = (RelativeLayout) container_info.findViewById(R.id.container_bike_available);
                TextView bikes = ((TextView) container_bike.findViewById(R.id.bikes_txt));
                bikes.setText(String.valueOf(infoCellData.getBikes()));
                RelativeLayout container_places = (RelativeLayout) container_info.findViewById(R.id.container_places_available);
                ((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getStands()));


                // The same color helper is applied to bikes and then to stands; -1 leaves the
                // layout's default background.
                int color = Tools.getContainerColorBike(infoCellData.getBikes());
                if (color != -1) {
                    container_bike.setBackgroundColor(getActivity().getResources().getColor(color));
                }

                color = Tools.getContainerColorBike(infoCellData.getStands());
                if (color != -1) {
                    container_places.setBackgroundColor(getActivity().getResources().getColor(color));
                }
            }
        }
        return view;
    }

    @Override
    public String getEmptyListMessage() {
        // Message shown when no stations are listed.
        return getActivity().getResources().getString(R.string.no_bikes);
    }

}
