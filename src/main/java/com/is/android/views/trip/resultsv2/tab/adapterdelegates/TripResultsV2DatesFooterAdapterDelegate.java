/*
 * Renders the footer row of the trip results list, which offers earlier and later departures.
 * isForViewType claims footer items, and onCreateViewHolder inflates the footer layout into a
 * holder that finds its two date views once. onBindViewHolder shows each date link only when the
 * item carries that date, then attaches the two click listeners given at construction. Every
 * footer row this delegate binds shares those listeners, and the delegate keeps no per-item state.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2DatesFooterAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onArrivingSoonerClickListener;
    private View.OnClickListener onLeavingLaterClickListener;

    /**
     * Finds the two date views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class TripResultsV2DatesFooterHolder extends RecyclerView.ViewHolder {
        public TextView textPreviousDate;
        public TextView textNextDate;

        public TripResultsV2DatesFooterHolder(View itemView) {
            super(itemView);
            textPreviousDate = (TextView) itemView.findViewById(R.id.text_previous_date);
            textNextDate = (TextView) itemView.findViewById(R.id.text_next_date);
        }
    }

    /**
     * The activity is used only for its inflater. Both listeners are stored once and handed to
     * every footer row bound later.
     */
    public TripResultsV2DatesFooterAdapterDelegate(Activity activity, View.OnClickListener onArrivingSoonerClickListener, View.OnClickListener onLeavingLaterClickListener) {
        inflater = activity.getLayoutInflater();
        this.onArrivingSoonerClickListener = onArrivingSoonerClickListener;
        this.onLeavingLaterClickListener = onLeavingLaterClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        // Claims only items of type TYPE_DATES_FOOTER; each delegate here checks a different type, so one position
        // maps to one row layout.
        return type == TripResultV2AdapterItem.TYPE_DATES_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TripResultsV2DatesFooterAdapterDelegate.TripResultsV2DatesFooterHolder(inflater.inflate(R.layout.trip_results_v2_item_dates_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        TripResultsV2DatesFooterHolder viewHolder = (TripResultsV2DatesFooterHolder) holder;
        TripResultV2AdapterItem item = items.get(position);

        // TextUtils.isEmpty treats null and "" alike, so either hides the link. INVISIBLE rather
        // than GONE keeps the hidden link's space, so the other link stays where it is.
        viewHolder.textPreviousDate.setVisibility(!TextUtils.isEmpty(item.getPreviousDate()) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.textNextDate.setVisibility(!TextUtils.isEmpty(item.getNextDate()) ? View.VISIBLE : View.INVISIBLE);

        // The listeners are set again on every bind because a recycled holder may have been used
        // at another position.
        viewHolder.textPreviousDate.setOnClickListener(onArrivingSoonerClickListener);
        viewHolder.textNextDate.setOnClickListener(onLeavingLaterClickListener);
    }
}
