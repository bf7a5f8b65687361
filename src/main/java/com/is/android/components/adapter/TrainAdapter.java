/*
 * Lists train stations as filterable rows with the station name and, for stations with a non-empty
 * id, bike and park-and-ride icons. An empty list shows a localized no-train message.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.enumeration.Modes;
import com.is.android.model.StopArea;
import com.is.android.utils.ViewBuilder;

public class TrainAdapter extends FilterableAdapter<StopArea> {

    public TrainAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View infoCellView, final ViewGroup parent) {

        final StopArea  infoCellData = getItem(position);
        // A new row is inflated on each call and the recycled view is ignored, so the icon
        // container always starts empty and needs no clearing.
        final View      v            = getLayoutInflater().inflate(R.layout.train_item, null);

        String title = infoCellData.getName();
        TextView titleView = (TextView) v.findViewById(R.id.name);
        titleView.setText(title);

        String stopAreaId = infoCellData.getId();

        // Unlike the stop list, only bike and park-and-ride icons are shown here, never per-mode
        // icons.
        if (stopAreaId != null && !stopAreaId.equals("")) {
            LinearLayout  img_container = (LinearLayout) v.findViewById(R.id.container_modes);

            if (infoCellData.hasBikeStations()) {
                View img = ViewBuilder.getViewByModes(getActivity(), Modes.BIKE);
                img_container.addView(img);
            }
            if (infoCellData.hasParkAndRides()) {
                View img = ViewBuilder.getViewByModes(getActivity(), Modes.PARKANDRIDE);
                img_container.addView(img);
            }
        }

        return v;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_train);
    }
}
