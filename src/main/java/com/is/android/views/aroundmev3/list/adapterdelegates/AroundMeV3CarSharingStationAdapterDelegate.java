/*
 * Draws car-sharing station proximities. It accepts only Proximity items of the car type and fills
 * the shared row with the place name, distance, car mode and station address. It then rebuilds the
 * station's vehicle list as plain text views inside carsLayout. The container is hidden when no
 * vehicle line was added.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.app.Activity;
import android.content.Context;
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
import com.is.android.model.CarSharingStation;
import com.is.android.model.Proximity;
import com.is.android.model.Vehicle;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

public class AroundMeV3CarSharingStationAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3CarSharingStationAdapterDelegate.AroundMeV3CarSharingStationHolder> {

    private LayoutInflater inflater;

    public AroundMeV3CarSharingStationAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(AroundMeV3AdapterItem item, List<AroundMeV3AdapterItem> items,
                                 int position) {
        return item instanceof Proximity
                && ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_CAR;
    }

    @NonNull
    @Override
    public AroundMeV3CarSharingStationHolder onCreateViewHolder(ViewGroup parent) {
        return new AroundMeV3CarSharingStationHolder(inflater.inflate(R.layout.aroundme_v3_item_car_sharing_station,
                parent, false));
    }

    @Override
    public void onBindViewHolder(Proximity item, AroundMeV3CarSharingStationHolder holder) {
        CarSharingStation carSharingStation = item.getCarSharingStation();

        holder.bindItem(item.getPlace().getName(), item.getDistance(), Modes.CAR, carSharingStation.getAddress());

        // CAR SHARING List of available Cars
        holder.carsLayout.removeAllViews();

        // A null vehicle list adds nothing, which leaves the container empty and hidden below.
        if (carSharingStation.getVehicles() != null) {
            Context context = holder.itemView.getContext();
            for (Vehicle car : carSharingStation.getVehicles()) {
                TextView text = new TextView(context);
                text.setTextColor(context.getResources().getColor(R.color.car_blue));
                // Each line is a bullet followed by the name and category; for example, a vehicle
                // named Van 3 in category utility gives "• Van 3 (utility)". A null name or
                // category prints as null.
                text.setText("\u2022 " + car.getName() + " (" + car.getCategory() + ")");
                holder.carsLayout.addView(text);
            }
        }

        // Checking the child count covers both a null vehicle list and an empty one.
        holder.carsLayout.setVisibility(holder.carsLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    static class AroundMeV3CarSharingStationHolder extends AroundMeV3BaseViewHolder {

        @BindView(R.id.cars_layout)
        ViewGroup carsLayout;

        public AroundMeV3CarSharingStationHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
