/*
 * Binds a timeline step that has a stand into its row: header, title, duration and an embedded
 * StandView. Tapping the stand opens StandsSelectionBottomSheetDialogFragment with the stand's
 * alternatives, titled by its change text. The overflow button opens a popup whose items go first
 * to TimelineViewHolderHelper. Each bind replaces every click listener with one that captures that
 * bind's step, so a recycled holder acts on the step it currently shows.
 */
package com.is.android.views.roadmapv2.timeline.view.stand;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.Step;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineBaseStepDecoratableViewHolder;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineViewHolderHelper;

public class TimelineStandStepViewHolder extends TimelineBaseStepDecoratableViewHolder {

    protected TextView stepTitle;
    protected TextView stepDuration;
    protected TextView stepHeaderTitle;
    protected ImageView stepOverflow;
    protected StandView standView;


    public TimelineStandStepViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the list attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_bike_sharing_station_step_view, parent, false));
        findViews(itemView);
    }

    private void findViews(final View convertView) {
        stepTitle = (TextView) convertView.findViewById(R.id.step_title);
        stepDuration = (TextView) convertView.findViewById(R.id.step_duration);
        stepHeaderTitle = (TextView) convertView.findViewById(R.id.step_header_title);
        stepOverflow = (ImageView) convertView.findViewById(R.id.step_overflow);
        standView = (StandView) convertView.findViewById(R.id.standview);
    }

    public void bindItem(final Step step, final RoadmapV2TimelineListener timelineListener) {

        stepHeaderTitle.setText(TimelineViewHolderHelper.getDepartureInfos(step));
        stepTitle.setText(step.getTimelineTitle());
        // The title line collapses when the step gives no title text.
        stepTitle.setVisibility(stepTitle.getText().length() > 0 ? View.VISIBLE : View.GONE);
        stepDuration.setText(TimelineViewHolderHelper.formatDuration(step.getTimelineDurationInSec()));

        // A step without a stand hides the StandView. populateView then only logs and returns, and
        // a GONE view gets no taps, so the click handler below never sees a null stand.
        standView.setVisibility(step.getStand() == null ? View.GONE : View.VISIBLE);
        // Passing true shows the change label in this row, unlike the rows in the selection sheet.
        standView.populateView(step.getStand(), true);

        standView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlternativesBikesStationsBottomSheet(step.getStand(), timelineListener);
            }
        });
        stepOverflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PopupMenu popup = TimelineViewHolderHelper.getOverflowPopMenu(stepOverflow);
                // The change action is added only when the stand exists and has non-empty change
                // text. It uses the id R.id.hourStart, and its click reaches onOverflowMenuClick
                // like every other item.
                if (step.getStand() != null && !TextUtils.isEmpty(step.getStand().getChangeText())) {
                    popup.getMenu().add(Menu.NONE, R.id.hourStart, 0, step.getStand().getChangeText());
                }
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The shared helper handles an item first. Its true result consumes the
                        // click; otherwise false reports the item as unhandled.
                        if (TimelineViewHolderHelper.onOverflowMenuClick(itemView.getContext(), item, timelineListener, step)) {
                            return true;
                        } else {
                            switch (item.getItemId()) {
                                case R.id.openHoursNone:
                                    break;

                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    private void showAlternativesBikesStationsBottomSheet(TimelineStandInterface timelineStandInterface, RoadmapV2TimelineListener timelineListener) {
        StandsSelectionBottomSheetDialogFragment standsSelectionBottomSheetDialogFragment = StandsSelectionBottomSheetDialogFragment.newInstance(timelineStandInterface.getStandAlternatives(), timelineStandInterface.getChangeText());
        // The cast requires the row's context to be a FragmentActivity. The tag names the sheet
        // inside its fragment manager.
        standsSelectionBottomSheetDialogFragment.show(timelineListener, ((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "bikeSharingStationsSelection");
    }

    private void showAlternativesBikesStationsPopup(Context context, BikeSharingStation bikeSharingStation, boolean isFrom) {
    }

    /**
     * Gives the header title as the vertical anchor view for the departure point.
     */
    @Override
    public View getDeparturePointYAnchorView() {
        return stepHeaderTitle;
    }
}
