package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.content.Context;

import com.is.android.R;

/**
 * Row shown before any search when the stops are only searched on the server: it asks to type a stop name.
 */
public class StopsSearchAdapter extends StopsMessageAdapter {

    public StopsSearchAdapter(Activity activity) {
        super(activity, StopsAdapterItem.TYPE_SEARCH);
    }

    @Override
    protected CharSequence message(StopsAdapterItem item, Context context) {
        return context.getString(R.string.schedules_search_stop_hint);
    }
}
