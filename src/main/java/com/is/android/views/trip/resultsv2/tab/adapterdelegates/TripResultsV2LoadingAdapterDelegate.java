/*
 * Supplies the loading row of the trip results list. isForViewType claims loading items and
 * onCreateViewHolder inflates the loading layout. onBindViewHolder does nothing, because the row
 * shows the same content whatever the item holds.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

/**
 * Shows the loading layout for items of type TYPE_LOADING.
 */
public class TripResultsV2LoadingAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;

    static class TripResultsV2LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public TripResultsV2LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * The activity is used only for its inflater, which each later onCreateViewHolder call reuses.
     */
    public TripResultsV2LoadingAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        return type == TripResultV2AdapterItem.TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each holder gets its own inflated copy of the loading layout. attachToRoot is false
        // because RecyclerView adds the view itself.
        return new TripResultsV2LoadingHolder(inflater.inflate(R.layout.trip_results_v2_item_loading, parent, false));
    }

    /**
     * Nothing depends on the item or its position, so a recycled loading row needs no binding.
     */
    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
    }
}
