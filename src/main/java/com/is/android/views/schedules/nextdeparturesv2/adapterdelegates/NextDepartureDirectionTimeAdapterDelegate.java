/*
 * Renders one departure time row for a direction. The delegate claims only
 * NextDepartureDirectionTimeAdapterItem entries and binds a destination line and a time line from
 * the item's single NextDeparture. It shows fewer fields than the direct row: there is no line
 * icon and no vehicle journey name. The time text depends on the item's last-minutes flag.
 */
package com.is.android.views.schedules.nextdeparturesv2.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.model.NextDeparture;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDirectionTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDepartureDirectionTimeAdapterDelegate extends AbsListItemAdapterDelegate<NextDepartureDirectionTimeAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectionTimeAdapterDelegate.NextDepartureDirectionTimeHolder> {

    /**
     * Taken from the Activity once and reused for every row this delegate inflates.
     */
    private LayoutInflater inflater;

    public NextDepartureDirectionTimeAdapterDelegate(Activity activity) {
        super();

        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull NextDepartureAdapterInterface item, List<NextDepartureAdapterInterface> items, int position) {
        // A type check on the item alone; the list and position arguments are not consulted.
        return item instanceof NextDepartureDirectionTimeAdapterItem;
    }

    @NonNull
    @Override
    public NextDepartureDirectionTimeHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // the list.
        return new NextDepartureDirectionTimeHolder(
                inflater.inflate(R.layout.next_departures_direction_time_item, parent, false)
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull NextDepartureDirectionTimeAdapterItem item, @NonNull NextDepartureDirectionTimeHolder viewHolder) {
        NextDeparture time = item.getNextDeparture();

        // Uses the same "> " prefix as the direct row, so destinations read alike in both row
        // kinds.
        viewHolder.destinationText.setText("> " + time.getDestinationdisplay());
        // The per-item flag is handed to getDepartureTimeInfo, whose result is shown as it is
        // returned.
        viewHolder.timeText.setText(time.getDepartureTimeInfo(item.isDisplayLastMinutes()));
    }

    static class NextDepartureDirectionTimeHolder extends RecyclerView.ViewHolder {

        public TextView destinationText;
        public TextView timeText;

        public NextDepartureDirectionTimeHolder(View itemView) {
            super(itemView);

            destinationText = (TextView) itemView.findViewById(R.id.destination_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
        }
    }
}
