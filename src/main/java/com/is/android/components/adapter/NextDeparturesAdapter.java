/*
 * A list adapter that inflates nextdepartures_item rows and binds each XNextDepartures item
 * through a NextDepartureViewHolder, which is stored in the row's tag. The adapter's showLine and
 * displayLastMinutes flags are pushed into recycled holders before each bind.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.XNextDepartures;

public class NextDeparturesAdapter extends UpdatableAdapter<XNextDepartures> {

    public static final int CAPACTIY = 2;
    protected boolean showLine;
    protected boolean displayLastMinutes;

    public NextDeparturesAdapter(Activity activity, boolean showLine) {
        super(activity);
        this.showLine = showLine;
        // Minutes mode is on by default.
        this.displayLastMinutes = true;
    }

    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XNextDepartures xNextDepartures = getItem(position);
        NextDepartureViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.nextdepartures_item, parent, false);
            viewHolder = new NextDepartureViewHolder(convertView, showLine, displayLastMinutes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NextDepartureViewHolder) convertView.getTag();
            // A holder keeps the flags it was built with, so recycled rows are updated here to
            // follow changes made with setDisplayLastMinutes.
            viewHolder.setDisplayLastMinutes(displayLastMinutes);
            viewHolder.setShowLine(showLine);
        }
        // A null item skips binding, so a recycled row keeps whatever it showed before.
        if (xNextDepartures != null && viewHolder != null) {
            viewHolder.bindView(getContext(), xNextDepartures);
        }
        return convertView;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_nextdepartures);
    }
}
