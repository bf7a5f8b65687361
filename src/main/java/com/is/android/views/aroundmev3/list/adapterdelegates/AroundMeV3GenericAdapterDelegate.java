/*
 * Binds every Proximity that no earlier delegate claims, because isForViewType accepts any
 * Proximity whatever its type. The row content depends on the place class. A stop area shows one
 * chip per mode it serves and no address, and a point of sale shows its address and no chips. Any
 * other place shows only the title and distance. The shared holder hides whichever of the chip row
 * and address line ends up empty.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.components.view.modeline.ModeLineItem;
import com.is.android.enumeration.Modes;
import com.is.android.model.Place;
import com.is.android.model.PointOfSale;
import com.is.android.model.Proximity;
import com.is.android.model.StopArea;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fallback delegate for any proximity not handled by a more specific delegate
 */
public class AroundMeV3GenericAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3GenericAdapterDelegate.AroundMeV3GenericHolder> {

    private LayoutInflater inflater;

    public AroundMeV3GenericAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(AroundMeV3AdapterItem item, List<AroundMeV3AdapterItem> items,
                                 int position) {
        // Accepting every Proximity works as a fallback only because the manager asks delegates in
        // the order they were added, and this one is added after the specific ones.
        return item instanceof Proximity;
    }

    @NonNull
    @Override
    public AroundMeV3GenericHolder onCreateViewHolder(ViewGroup parent) {
        return new AroundMeV3GenericHolder(inflater.inflate(R.layout.aroundme_v3_item_generic,
                parent, false));
    }

    @Override
    public void onBindViewHolder(Proximity item, AroundMeV3GenericHolder holder) {
        Place place = item.getPlace();

        // Stays null unless the place is a point of sale, which makes bindItem hide the address
        // line.
        String address = null;
        List<ModeLineItem> modeLineItems = new ArrayList<>();
        if (place instanceof StopArea) {
            StopArea stopArea = (StopArea) place;
            // A stop area without a mode list leaves the chip list empty, so its chip row is
            // hidden.
            if (stopArea.getModes() != null) {
                for (Modes stopAreaMode : stopArea.getModes()) {
                    modeLineItems.add(new ModeLineItem(stopAreaMode));
                }
            }
        } else if (place instanceof PointOfSale) {
            PointOfSale pointOfSale = (PointOfSale) place;
            address = pointOfSale.getAddress();
        }

        holder.bindItem(item.getPlace().getName(), item.getDistance(), modeLineItems, address);
    }

    static class AroundMeV3GenericHolder extends AroundMeV3BaseViewHolder {

        public AroundMeV3GenericHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
