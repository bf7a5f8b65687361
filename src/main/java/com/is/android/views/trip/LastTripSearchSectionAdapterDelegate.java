/*
 * Renders the header row of the sectioned history list. It claims positions whose item has
 * TYPE_TITLE and inflates a fixed header layout. It binds nothing, because the header shows no
 * item data.
 */
package com.is.android.views.trip;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.R;

import java.util.List;

public class LastTripSearchSectionAdapterDelegate implements AdapterDelegate<List<LastTripSearchAdapterItem>> {

    private LayoutInflater inflater;

    public LastTripSearchSectionAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<LastTripSearchAdapterItem> items, int position) {
        // Elements must be non-null; the type tag alone decides.
        return items.get(position).getType() == LastTripSearchAdapterItem.TYPE_TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view; parent supplies the layout
        // params.
        return new TitleHolder(inflater.inflate(R.layout.trip_first_search_last_trip_searches_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<LastTripSearchAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // Only casts the holder; the header has no fields to fill, so the view stays as inflated.
        TitleHolder titleHolder = (TitleHolder) holder;
    }

    /**
     * Plain holder with no cached views; being static, it keeps no reference to the delegate.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
        }
    }
}
