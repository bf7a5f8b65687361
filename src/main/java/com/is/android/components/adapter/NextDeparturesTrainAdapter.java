/*
 * A list adapter with one row per NextDeparture for trains. It shows the destination, the vehicle
 * journey name in a formatted label, a coloured realtime info strip and the departure hour. Each
 * getView inflates a fresh row.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.NextDeparture;
import com.is.android.tools.FormatTools;

public class NextDeparturesTrainAdapter extends UpdatableAdapter<NextDeparture> {
    public NextDeparturesTrainAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {
        NextDeparture infoCellData = getItem(position);
        // The incoming view is never reused. Each call inflates a new row with no parent.
        View view = getLayoutInflater().inflate(R.layout.nextdeparture_train_item, null);
        fillItemTrain(infoCellData, view);
        return view;
    }

    /**
     * In the REALTIME case the info text has equals called on it, so it must be non-null there.
     */
    protected void fillItemTrain(NextDeparture infoCellData, View infoCellView) {
        String title = infoCellData.getDestinationdisplay();
        TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
        titleView.setText(title);

        String nbTrain = infoCellData.getVehiclejourneyname();
        TextView nbTrainView = (TextView) infoCellView.findViewById(R.id.nb_train);
        // The vehicle journey name is placed into the localized nbtrain_place_holder format
        // string.
        nbTrainView.setText(String.format(getContext().getResources().getString(R.string.nbtrain_place_holder), nbTrain));

        if (infoCellData.getRealtime() == NextDeparture.REALTIME) {
            infoCellView.findViewById(R.id.container_realtime_info).setVisibility(View.VISIBLE);
            String onTime = getContext().getResources().getString(R.string.ontime);
            // Only an exact match with the on-time string of the current locale turns the strip
            // green. Any other info text turns it yellow. This branch runs only for realtime REALTIME.
            if (!infoCellData.getInfo().equals(onTime)) {
                infoCellView.findViewById(R.id.container_realtime_info).setBackgroundColor(getContext().getResources().getColor(R.color.is_yellow));
            } else {
                infoCellView.findViewById(R.id.container_realtime_info).setBackgroundColor(getContext().getResources().getColor(R.color.is_green));
            }
            TextView realtime = (TextView) infoCellView.findViewById(R.id.info_realtime);
            realtime.setText(infoCellData.getInfo());
        } else {
            // Rows that are not realtime hide the strip entirely, including its info text.
            infoCellView.findViewById(R.id.container_realtime_info).setVisibility(View.GONE);
        }

        TextView destView  = (TextView) infoCellView.findViewById(R.id.departure1_text);
        // The departure datetime string is passed to FormatTools.getHours together with the
        // pattern it is expected to follow.
        destView.setText(FormatTools.getHours(infoCellData.getDeparturedatetime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_nextdepartures);
    }
}
