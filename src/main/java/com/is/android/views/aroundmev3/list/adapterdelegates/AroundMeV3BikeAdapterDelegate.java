/*
 * Draws bike-sharing proximities in the around-me list. isForViewType claims only Proximity items
 * whose type is the bike type, and onCreateViewHolder inflates the bike row. onBindViewHolder
 * fills the shared title, distance, bike mode and station address. It then configures two pulse
 * views and their labels from the same station object, switching that station's step type from
 * start to end between the two halves.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.Proximity;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.roadmapv2.timeline.view.stand.PulseView;

import java.util.List;

public class AroundMeV3BikeAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3BikeAdapterDelegate.AroundMeV3BikeHolder> {

    /**
     * Taken from the activity once and reused for every row this delegate creates.
     */
    private LayoutInflater inflater;

    public AroundMeV3BikeAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(AroundMeV3AdapterItem item, List<AroundMeV3AdapterItem> items,
                                 int position) {
        // The class test alone would also match car-sharing and other proximities, so the type
        // must also equal the bike constant.
        return item instanceof Proximity
                && ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_BIKE;
    }

    @NonNull
    @Override
    public AroundMeV3BikeHolder onCreateViewHolder(ViewGroup parent) {
        return new AroundMeV3BikeHolder(inflater.inflate(R.layout.aroundme_v3_item_bike,
                parent, false));
    }

    @Override
    public void onBindViewHolder(Proximity item, AroundMeV3BikeHolder holder) {
        // Bike proximities must carry a station, since its address is read without a null check.
        // An empty address is hidden by the shared holder.
        BikeSharingStation bikeSharingStation = item.getBikeSharingStation();

        holder.bindItem(item.getPlace().getName(), item.getDistance(), Modes.BIKE, bikeSharingStation.getAddress());

        // Each type change must come before the pulse view and label it configures. The shared
        // station object keeps type END after binding.
        bikeSharingStation.setBikeSharingStationType(BikeSharingStationStep.START);
        holder.pulseView1.populateView(bikeSharingStation);
        holder.kindLabel1.setText(bikeSharingStation.getKindAsString());

        bikeSharingStation.setBikeSharingStationType(BikeSharingStationStep.END);
        holder.pulseView2.populateView(bikeSharingStation);
        holder.kindLabel2.setText(bikeSharingStation.getKindAsString());
    }

    static class AroundMeV3BikeHolder extends AroundMeV3BaseViewHolder {

        @BindView(R.id.pulse_view_1)
        PulseView pulseView1;

        @BindView(R.id.text_kind_label_1)
        TextView kindLabel1;

        @BindView(R.id.pulse_view_2)
        PulseView pulseView2;

        @BindView(R.id.text_kind_label_2)
        TextView kindLabel2;

        public AroundMeV3BikeHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
