/*
 * Renders one direct-schedule row in the next-departures list. The delegate claims only
 * NextDepartureDirectAdapterItem entries and inflates the direct item layout into a holder that
 * looks up its four views once. On each bind it fills the line icon, vehicle journey name,
 * destination and time from the item's SchedulesDirect. The item's displayLastMinutes flag goes
 * straight into getDepartureTimeInfo, and the result becomes the time text.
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
import com.is.android.components.view.LineIconViewV2;
import com.is.android.model.NextDeparture;
import com.is.android.model.SchedulesDirect;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDirectAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDepartureDirectAdapterDelegate extends AbsListItemAdapterDelegate<NextDepartureDirectAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectAdapterDelegate.NextDepartureDirectHolder> {

    /**
     * Taken from the Activity once in the constructor, so every holder this delegate creates
     * reuses the same inflater.
     */
    private LayoutInflater inflater;

    public NextDepartureDirectAdapterDelegate(Activity activity) {
        super();

        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull NextDepartureAdapterInterface item, List<NextDepartureAdapterInterface> items, int position) {
        return item instanceof NextDepartureDirectAdapterItem;
    }

    @NonNull
    @Override
    public NextDepartureDirectHolder onCreateViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving the actual attaching to the RecyclerView.
        return new NextDepartureDirectHolder(
                inflater.inflate(R.layout.next_departures_direct_item, parent, false)
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull NextDepartureDirectAdapterItem item, @NonNull NextDepartureDirectHolder viewHolder) {
        // Every field is written on each bind, because RecyclerView reuses holders and any view
        // left unset would still show the previous item's data.
        SchedulesDirect schedulesDirect = item.getSchedulesDirect();

        viewHolder.lineIconViewV2.build(schedulesDirect.getLine());

        NextDeparture time = schedulesDirect.getTime();

        viewHolder.vehicleJourneyNameText.setText(time.getVehiclejourneyname());
        viewHolder.destinationText.setText("> " + time.getDestinationdisplay());
        // The flag is read from the item, not from the delegate, so rows in the same list can each
        // choose their own time format.
        viewHolder.timeText.setText(time.getDepartureTimeInfo(item.isDisplayLastMinutes()));
    }

    /**
     * Resolves its views once at creation, so binding a recycled row does no view-tree lookups.
     */
    static class NextDepartureDirectHolder extends RecyclerView.ViewHolder {

        public LineIconViewV2 lineIconViewV2;
        public TextView vehicleJourneyNameText;
        public TextView destinationText;
        public TextView timeText;

        public NextDepartureDirectHolder(View itemView) {
            super(itemView);

            lineIconViewV2 = (LineIconViewV2) itemView.findViewById(R.id.line_icon_view);
            vehicleJourneyNameText = (TextView) itemView.findViewById(R.id.vehicle_journey_name_text);
            destinationText = (TextView) itemView.findViewById(R.id.destination_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
        }
    }
}
