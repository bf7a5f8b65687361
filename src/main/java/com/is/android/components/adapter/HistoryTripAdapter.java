/*
 * Builds one list row per TripParameter, showing the origin name above the destination name.
 * getView reads the item's from and to POIs and uses the POI mode to decide whether the payload is
 * a StopArea or a Place. It writes that payload's name into the matching container and tints the
 * container's icon. The origin icon uses first_color and the destination icon uses second_color,
 * so the two ends look different. getEmptyListMessage supplies the text shown when there are no
 * rows.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.StopArea;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;

public class HistoryTripAdapter extends UpdatableAdapter<TripParameter> {

    public HistoryTripAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TripParameter infoCellData = getItem(position);
        View view;
        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier row carries over. Passing null as the parent means the item layout's root layout
        // params are not resolved against a parent.
        view = getLayoutInflater().inflate(R.layout.trip_search_last_trip_search_item_view, null);

        // Each container has its own name and img children, so the same ids are looked up inside
        // each container rather than on the whole row.
        LinearLayout fromContainer = (LinearLayout) view.findViewById(R.id.from);
        LinearLayout toContainer = (LinearLayout) view.findViewById(R.id.to);


        // From
        POI from = infoCellData.getFrom();
        // Mode STOPAREA holds a StopArea and modes ADDRESS to CARSHARING and EXT hold a Place. Any other mode has no case,
        // so the row keeps the name and icon its layout defines.
        switch (from.getMode()) {
            // Stop area
            case POI.POIMode.STOPAREA:
                // The explicit cast throws a ClassCastException if a STOPAREA POI carries anything
                // other than a StopArea.
                StopArea sp = (StopArea) from.getData();
                ((TextView) fromContainer.findViewById(R.id.name)).setText(sp.getName());
                Tools.colorImage((ImageView) fromContainer.findViewById(R.id.img), getActivity().getResources().getColor(R.color.first_color));
                break;

            // Place based modes
            case POI.POIMode.ADDRESS:
            case POI.POIMode.BIKES:
            case POI.POIMode.PARKANDRIDE:
            case POI.POIMode.PARKS:
            case POI.POIMode.CARSHARING:
            case POI.POIMode.EXT:
                // No cast is written here; the assignment goes through getData's return type, so a
                // POI in one of these modes has to hold a Place.
                Place p = from.getData();
                ((TextView) fromContainer.findViewById(R.id.name)).setText(p.getName());
                Tools.colorImage((ImageView) fromContainer.findViewById(R.id.img), getActivity().getResources().getColor(R.color.first_color));
                break;
        }

        // To
        POI to = infoCellData.getTo();
        // Uses the same mode dispatch as the origin; only the container and the tint color,
        // second_color, differ.
        switch (to.getMode()) {
            // Stop area
            case POI.POIMode.STOPAREA:
                StopArea sp = (StopArea) to.getData();
                ((TextView) toContainer.findViewById(R.id.name)).setText(sp.getName());
                Tools.colorImage((ImageView) toContainer.findViewById(R.id.img), getActivity().getResources().getColor(R.color.second_color));
                break;

            // Place based modes
            case POI.POIMode.ADDRESS:
            case POI.POIMode.BIKES:
            case POI.POIMode.PARKANDRIDE:
            case POI.POIMode.PARKS:
            case POI.POIMode.CARSHARING:
            case POI.POIMode.EXT:
                Place p = to.getData();
                ((TextView) toContainer.findViewById(R.id.name)).setText(p.getName());
                Tools.colorImage((ImageView) toContainer.findViewById(R.id.img), getActivity().getResources().getColor(R.color.second_color));
                break;
        }


        return view;
    }


    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_lines);
    }



}
