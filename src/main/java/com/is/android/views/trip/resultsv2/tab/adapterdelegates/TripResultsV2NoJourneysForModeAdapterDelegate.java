/*
 * Shows a message row when a mode has no journeys. The delegate claims TYPE_NO_JOURNEYS items and
 * inflates a dedicated layout into a holder that finds its message view once. On each bind it
 * copies the item's error message into that view, so this row reads the same field as the
 * TYPE_ERROR row.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

/**
 * Shows the item's error message for items of type TYPE_NO_JOURNEYS, using its own layout rather than the error
 * row of type TYPE_ERROR.
 */
public class TripResultsV2NoJourneysForModeAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;

    /**
     * The activity is used only for its inflater, which is kept for every later onCreateViewHolder
     * call.
     */
    public TripResultsV2NoJourneysForModeAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        return type == TripResultV2AdapterItem.TYPE_NO_JOURNEYS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TripResultV2NoJourneysForModeViewHolder(inflater.inflate(R.layout.trip_results_v2_no_journeys_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        TripResultV2NoJourneysForModeViewHolder viewHolder = (TripResultV2NoJourneysForModeViewHolder) holder;
        TripResultV2AdapterItem item = items.get(position);
        // The message is reset on each bind, which replaces the text left from the item the
        // recycled holder showed before.
        viewHolder.textError.setText(item.getErrorMsg());
    }

    /**
     * Looks up the message view by the error_text id of this layout, which differs from the
     * text_error id used by the error row.
     */
    static class TripResultV2NoJourneysForModeViewHolder extends RecyclerView.ViewHolder {
        public TextView textError;

        public TripResultV2NoJourneysForModeViewHolder(View itemView) {
            super(itemView);
            textError = (TextView) itemView.findViewById(R.id.error_text);
        }
    }
}
