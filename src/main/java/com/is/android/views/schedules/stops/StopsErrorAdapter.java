package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.is.android.R;

/**
 * Row shown when the stop areas could not be loaded: the item's error text, or a generic error.
 */
public class StopsErrorAdapter extends StopsMessageAdapter {

    public StopsErrorAdapter(Activity activity) {
        super(activity, StopsAdapterItem.TYPE_ERROR);
    }

    @Override
    protected CharSequence message(StopsAdapterItem item, Context context) {
        return TextUtils.isEmpty(item.getErrorText()) ? context.getString(R.string.error) : item.getErrorText();
    }
}
