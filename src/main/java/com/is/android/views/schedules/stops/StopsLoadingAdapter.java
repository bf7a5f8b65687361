/*
 * Adapter delegate for TYPE_LOADING items. Each row is a progress bar inflated from its layout,
 * and binding does nothing since the row shows no data of the item.
 */
package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;

import java.util.List;

/**
 * Row shown while the stop areas load: a progress indicator only.
 */
public class StopsLoadingAdapter extends AbsListItemAdapterDelegate<StopsAdapterItem, StopsAdapterItem, StopsLoadingAdapter.StopsLoadingHolder> {

    private final LayoutInflater inflater;

    public StopsLoadingAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull StopsAdapterItem item, List<StopsAdapterItem> items, int position) {
        // Matches on the item's type alone, so several loading items would each get a progress
        // row.
        return item.getType() == StopsAdapterItem.TYPE_LOADING;
    }

    @NonNull
    @Override
    public StopsLoadingHolder onCreateViewHolder(ViewGroup parent) {
        return new StopsLoadingHolder(inflater.inflate(R.layout.progressbar_indeterminate, parent, false));
    }

    /**
     * Nothing to bind: a reused loading row already shows all it needs.
     */
    @Override
    protected void onBindViewHolder(@NonNull StopsAdapterItem item, @NonNull StopsLoadingHolder holder) {
    }

    /**
     * Has no fields because the view is never updated after inflation.
     */
    static class StopsLoadingHolder extends RecyclerView.ViewHolder {
        public StopsLoadingHolder(View itemView) {
            super(itemView);
        }
    }
}
