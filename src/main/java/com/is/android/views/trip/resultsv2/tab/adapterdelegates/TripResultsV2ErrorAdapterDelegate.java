/*
 * Displays an error row in the trip results list. The delegate claims TYPE_ERROR items, inflates
 * the error layout into a holder that looks up its message view once, and on each bind copies the
 * item's error message into that view.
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
 * Shows the item's error message in a single text row for items of type TYPE_ERROR.
 */
public class TripResultsV2ErrorAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;

    static class TripResultsV2ErrorHolder extends RecyclerView.ViewHolder {
        public TextView textError;

        public TripResultsV2ErrorHolder(View itemView) {
            super(itemView);
            // This is the text_error view that receives the message.
            textError = (TextView) itemView.findViewById(R.id.text_error);
        }
    }

    /**
     * The activity is used only to get its inflater, which is kept for every later
     * onCreateViewHolder call.
     */
    public TripResultsV2ErrorAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        return type == TripResultV2AdapterItem.TYPE_ERROR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView attaches the view itself.
        return new TripResultsV2ErrorHolder(inflater.inflate(R.layout.trip_results_v2_item_error, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        TripResultsV2ErrorHolder viewHolder = (TripResultsV2ErrorHolder) holder;
        TripResultV2AdapterItem item = items.get(position);

        // The text is set on every bind, which replaces whatever message the recycled holder
        // showed for an earlier item.
        viewHolder.textError.setText(item.getErrorMsg());
    }
}
