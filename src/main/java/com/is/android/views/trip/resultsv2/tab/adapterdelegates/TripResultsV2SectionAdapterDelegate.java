/*
 * Renders the section-header rows of the trip results list as one delegate in an adapter-delegates
 * setup. The manager asks isForViewType about each position, calls onCreateViewHolder to build a
 * header holder, and calls onBindViewHolder to put the item's section name into it. The only state
 * is the inflater taken from the activity at construction.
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

public class TripResultsV2SectionAdapterDelegate implements
        AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;

    public TripResultsV2SectionAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        TripResultV2AdapterItem item = items.get(position);
        // Only items whose type equals TYPE_SECTION are claimed here; other delegates must take
        // the remaining item types.
        return item.getTripResultV2AdapterItemType() == TripResultV2AdapterItem.TYPE_SECTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SectionHolder(inflater.
                inflate(R.layout.trip_results_v2_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position,
                                 @NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because the manager only binds this delegate to holders of the view type
        // it claimed, which its own onCreateViewHolder built.
        SectionHolder viewHolder = (SectionHolder) holder;
        TripResultV2AdapterItem item = items.get(position);
        viewHolder.textSectionName.setText(item.getSectionName());
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView textSectionName;

        public SectionHolder(View itemView) {
            super(itemView);
            // The text view is looked up once here, so binding does not search the view tree each
            // time a row is bound.
            textSectionName = (TextView) itemView.findViewById(R.id.text_section_name);
        }
    }
}
