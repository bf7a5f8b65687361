/*
 * Adds a tappable row for TYPE_GONOW_WITH_BOOGI items. onCreateViewHolder inflates its layout into
 * a holder that keeps no view references. Binding only attaches the listener given at construction
 * to the whole row.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

/**
 * Row for items of type TYPE_GONOW_WITH_BOOGI whose only behaviour is a click on the whole row.
 */
public class TripResultsV2GoNowWithBoogiAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onGoNowListener;

    /**
     * The listener is stored once and shared by every row of this type that the delegate binds.
     */
    public TripResultsV2GoNowWithBoogiAdapterDelegate(Activity activity, View.OnClickListener onGoNowListener) {
        inflater = activity.getLayoutInflater();
        this.onGoNowListener = onGoNowListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        return type == TripResultV2AdapterItem.TYPE_GONOW_WITH_BOOGI;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TripResultsV2GoNowWithBoogiHolder(inflater.inflate(R.layout.trip_results_v2_go_now_with_boogi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        TripResultsV2GoNowWithBoogiHolder viewHolder = (TripResultsV2GoNowWithBoogiHolder) holder;
        TripResultV2AdapterItem item = items.get(position);

        // The listener goes on itemView rather than on a child view, so a tap anywhere on the row
        // triggers it. It is reassigned on each bind because holders are recycled.
        viewHolder.itemView.setOnClickListener(onGoNowListener);
    }

    /**
     * The holder needs no cached views, because binding touches only itemView.
     */
    static class TripResultsV2GoNowWithBoogiHolder extends RecyclerView.ViewHolder {
        public TripResultsV2GoNowWithBoogiHolder(View itemView) {
            super(itemView);
        }
    }

}
