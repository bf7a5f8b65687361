/*
 * Renders the saved-trip rows of the sectioned history list as one delegate of the delegation
 * adapter. It claims positions whose item type is TYPE_LAST_TRIP and inflates the last-trip row
 * layout. It binds the item's TripParameter into the origin, optional via, destination and hour
 * views. An optional click listener given at construction is attached to each bound row's view.
 * Strings and colours come from the application context, not from an adapter.
 */
package com.is.android.views.trip;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.model.POI;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;

import java.util.List;

public class LastTripSearchLastTripAdapterDelegate implements AdapterDelegate<List<LastTripSearchAdapterItem>> {

    private LayoutInflater inflater;
    /**
     * Null when built with the one-argument constructor; rows then get no click handler from this
     * delegate.
     */
    private View.OnClickListener onClickListener;

    public LastTripSearchLastTripAdapterDelegate(Activity activity, View.OnClickListener onClickListener) {
        this.inflater = activity.getLayoutInflater();
        this.onClickListener = onClickListener;
    }

    public LastTripSearchLastTripAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<LastTripSearchAdapterItem> items, int position) {
        // Elements must be non-null; only the type tag decides, so a TYPE_LAST_TRIP item without a
        // parameter still lands here.
        return items.get(position).getType() == LastTripSearchAdapterItem.TYPE_LAST_TRIP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed so the
        // XML layout params apply.
        return new LastTripSearchViewHolder(inflater.inflate(R.layout.trip_first_search_last_trip_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<LastTripSearchAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because isForViewType routes only trip items here, and onCreateViewHolder
        // makes only this holder type.
        LastTripSearchViewHolder viewHolder = (LastTripSearchViewHolder) holder;
        LastTripSearchAdapterItem lastTripSearchAdapterItem = items.get(position);
        TripParameter parameter = lastTripSearchAdapterItem.getParameter();
        if (parameter != null) {
            viewHolder.bindView(parameter);
            if (onClickListener != null) {
                // One listener is shared by every row and receives only the clicked row view, not
                // a position.
                viewHolder.itemView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Caches the row's subviews; it does not register for clicks itself.
     */
    public class LastTripSearchViewHolder extends RecyclerView.ViewHolder {
        TextView fromName;
        ImageView fromFlag;
        View viaContainer;
        TextView viaName;
        ImageView viaFlag;
        TextView toName;
        ImageView toFlag;
        TextView hour;

        public LastTripSearchViewHolder(View convertView) {
            super(convertView);
            // The from and to containers must exist; name and img ids repeat inside each, so
            // lookups are scoped to the container.
            RelativeLayout fromContainer = (RelativeLayout) convertView.findViewById(R.id.from);
            fromName = (TextView) fromContainer.findViewById(R.id.name);
            fromFlag = (ImageView) fromContainer.findViewById(R.id.img);

            // via and hour are optional in the layout; null fields make bindView skip them.
            viaContainer = convertView.findViewById(R.id.via);
            if (viaContainer != null) {
                viaName = (TextView) viaContainer.findViewById(R.id.name);
                viaFlag = (ImageView) viaContainer.findViewById(R.id.img);
            }

            RelativeLayout toContainer = (RelativeLayout) convertView.findViewById(R.id.to);
            toName = (TextView) toContainer.findViewById(R.id.name);
            toFlag = (ImageView) toContainer.findViewById(R.id.img);
            if (convertView.findViewById(R.id.hour) != null) {
                hour = (TextView) convertView.findViewById(R.id.hour);
            }
        }

        private void bindView(TripParameter tripParameter) {
            // The application context lets the holder resolve strings and colours without a
            // reference to the activity.
            Context context = ISApp.getAppContext();
            POI from = tripParameter.getFrom();
            POI to = tripParameter.getTo();
            POI via = tripParameter.getVia();

            // mode MYPOSITION: the point is the user's current position
            if (from.getMode() != POI.POIMode.MYPOSITION)
                fromName.setText(from.getData().getNameAndCity());
            else
                fromName.setText(context.getString(R.string.mypos));
            // Flag colours: first_color for the origin, second_color for the destination,
            // via_color for the via point.
            Tools.colorImage(fromFlag, context.getResources().getColor(R.color.first_color));
            if (to.getMode() != POI.POIMode.MYPOSITION)
                toName.setText(to.getData().getNameAndCity());
            else
                toName.setText(context.getString(R.string.mypos));
            Tools.colorImage(toFlag, context.getResources().getColor(R.color.second_color));

            if (viaContainer != null) {
                // The via row is shown only when a via point with data exists; GONE also removes
                // its space.
                if (via != null && via.getData() != null) {
                    viaContainer.setVisibility(View.VISIBLE);
                    viaName.setText(via.getData().getNameAndCity());
                    Tools.colorImage(viaFlag, context.getResources().getColor(R.color.via_color));
                } else {
                    viaContainer.setVisibility(View.GONE);
                }
            }

            if (hour != null) {
                // Departure wins over arrival; with neither time set, the hour text is not
                // touched.
                if (tripParameter.getDepartureTime() != null)
                    hour.setText(tripParameter.getDepartureHour());
                else if (tripParameter.getArrivalTime() != null)
                    hour.setText(tripParameter.getArrivalHour());
            }
        }
    }
}
