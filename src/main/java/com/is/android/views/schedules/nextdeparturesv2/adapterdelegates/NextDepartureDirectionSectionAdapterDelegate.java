/*
 * Renders a section header naming a direction in the next-departures list. The delegate claims
 * only NextDepartureDirectionSectionAdapterItem entries and inflates the section layout into a
 * holder that keeps its single TextView. On bind it writes a header taken from the item's
 * ScheduleDirection. Unlike the time rows, this row has no last-minutes flag to apply.
 */
package com.is.android.views.schedules.nextdeparturesv2.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.model.ScheduleDirection;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDirectionSectionAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDepartureDirectionSectionAdapterDelegate extends AbsListItemAdapterDelegate<NextDepartureDirectionSectionAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectionSectionAdapterDelegate.NextDepartureDirectionHolder> {

    /**
     * Obtained from the Activity in the constructor and shared by every header this delegate
     * inflates.
     */
    private LayoutInflater inflater;

    public NextDepartureDirectionSectionAdapterDelegate(Activity activity) {
        super();

        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull NextDepartureAdapterInterface item, List<NextDepartureAdapterInterface> items, int position) {
        // Only header items match, so the cast to the section item type done for onBindViewHolder
        // cannot fail.
        return item instanceof NextDepartureDirectionSectionAdapterItem;
    }

    @NonNull
    @Override
    public NextDepartureDirectionHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        return new NextDepartureDirectionHolder(
                inflater.inflate(R.layout.next_departures_direction_section_item, parent, false)
        );
    }

    @Override
    protected void onBindViewHolder(@NonNull NextDepartureDirectionSectionAdapterItem item, @NonNull NextDepartureDirectionHolder viewHolder) {
        ScheduleDirection scheduleDirection = item.getScheduleDirection();

        // Fall back to the raw direction when no display label is set
        String sectionText;
        // TextUtils.isEmpty treats both null and "" as empty. So a display of "" with a direction
        // of "A" gives the header "A", and when display is non-empty it wins over direction.
        if (TextUtils.isEmpty(scheduleDirection.getDisplay())) {
            sectionText = scheduleDirection.getDirection();
        } else {
            sectionText = scheduleDirection.getDisplay();
        }

        // Set on every bind, since a recycled header would otherwise keep the text of the
        // direction it showed before.
        viewHolder.directionText.setText(sectionText);
    }

    static class NextDepartureDirectionHolder extends RecyclerView.ViewHolder {

        public TextView directionText;

        public NextDepartureDirectionHolder(View itemView) {
            super(itemView);

            directionText = (TextView) itemView.findViewById(R.id.next_departure_direction_section_text);
        }
    }
}
