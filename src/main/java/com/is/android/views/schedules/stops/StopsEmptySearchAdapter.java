/*
 * Message row for TYPE_EMPTY_SEARCH items: StopsMessageAdapter builds and binds the row, and this
 * class only supplies the no_stops string, whatever the item holds.
 */
package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.content.Context;

import com.is.android.R;

/**
 * Row shown when a search finds no stop.
 */
public class StopsEmptySearchAdapter extends StopsMessageAdapter {

    public StopsEmptySearchAdapter(Activity activity) {
        super(activity, StopsAdapterItem.TYPE_EMPTY_SEARCH);
    }

    @Override
    protected CharSequence message(StopsAdapterItem item, Context context) {
        return context.getString(R.string.no_stops);
    }
}
