/*
 * Lists transport networks by name and highlights the one whose id matches the network stored in
 * Parameters for this activity. Each getView call inflates a new row, and a null item gets the
 * blank row.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.Network;

public class ChangeNetworkAdapter extends UpdatableAdapter<Network> {

    public ChangeNetworkAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {
        Network infoCellData = getItem(position);
        View view = getLayoutInflater().inflate(R.layout.network_item, null);
        if (infoCellData != null) {

            // Only the stored network gets the is_selection background; rows are new on every
            // call, so no highlight carries over.
            if(infoCellData.getId() == Parameters.getNetwork(getActivity())){
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.is_selection));
            }

            String title = infoCellData.getName();
            TextView titleView = (TextView) view.findViewById(R.id.name);
            titleView.setText(title);

        }
        return view;
    }

    @Override
    public String getEmptyListMessage() {
        // Empty-list text comes from the no_bikes resource.
        return getActivity().getResources().getString(R.string.no_bikes);
    }

}
