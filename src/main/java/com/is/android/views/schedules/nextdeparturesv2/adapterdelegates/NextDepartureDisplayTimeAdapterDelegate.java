/*
 * Renders an XNextDepartures entry through the shared NextDepartureViewHolder rather than a holder
 * of its own. The delegate claims only NextDepartureDisplayTimeAdapterItem entries and inflates
 * the nextdepartures_item layout. On bind it sets the holder's show-line and last-minutes options,
 * then hands it the context and the departures to draw.
 */
package com.is.android.views.schedules.nextdeparturesv2.adapterdelegates;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.components.adapter.NextDepartureViewHolder;
import com.is.android.model.XNextDepartures;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDisplayTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDepartureDisplayTimeAdapterDelegate extends AbsListItemAdapterDelegate<NextDepartureDisplayTimeAdapterItem, NextDepartureAdapterInterface, NextDepartureViewHolder> {

    private LayoutInflater inflater;

    public NextDepartureDisplayTimeAdapterDelegate(Activity activity) {
        super();

        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull NextDepartureAdapterInterface item, List<NextDepartureAdapterInterface> items, int position) {
        // Matches by item type alone, so this delegate and the other three never claim the same
        // item.
        return item instanceof NextDepartureDisplayTimeAdapterItem;
    }

    @NonNull
    @Override
    public NextDepartureViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NextDepartureViewHolder(
                inflater.inflate(R.layout.nextdepartures_item, parent, false),
                true,
                true
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull NextDepartureDisplayTimeAdapterItem item, @NonNull NextDepartureViewHolder viewHolder) {
        // Both options are set on every bind, ahead of bindView, since a recycled holder could
        // still carry the values of the item it showed before.
        viewHolder.setShowLine(true);
        viewHolder.setDisplayLastMinutes(item.isDisplayLastMinutes());

        XNextDepartures xNextDepartures = item.getxNextDepartures();

        // The row view's context is the one the Activity's inflater built it with.
        Context context = viewHolder.itemView.getContext();
        viewHolder.bindView(context, xNextDepartures);
    }
}
