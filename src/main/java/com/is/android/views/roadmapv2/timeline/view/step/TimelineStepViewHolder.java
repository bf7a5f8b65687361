/*
 * Renders one roadmap timeline step: a header with departure info and accessibility icons, a
 * title, mobility facilities, a subtitle, a duration, a collapsible list of intermediate stops,
 * disruptions and an overflow menu. bindItem runs on each bind of a recycled holder, so each
 * branch sets visibility and click listeners in both directions instead of relying on what an
 * earlier step left behind. Intermediate-steps expansion is stored in the shared TimelineStates
 * under the adapter position, not in the holder, so a reused view shows the right state. The
 * overrides at the end expose the header view and the Y positions and visibility of the
 * intermediate stops through the base decoratable holder.
 */
package com.is.android.views.roadmapv2.timeline.view.step;

import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Line;
import com.is.android.model.PTStep;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.tools.StringTools;
import com.is.android.views.elevator.ElevatorActivity;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineBaseStepDecoratableViewHolder;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineDisruptionsLayout;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineViewHolderHelper;
import com.is.android.views.roadmapv2.timeline.view.base.stops.TimelineIntermediateStepsLayoutStops;

import hugo.weaving.DebugLog;

public class TimelineStepViewHolder extends TimelineBaseStepDecoratableViewHolder {

    protected TextView stepDuration;
    protected TextView stepHeaderTitle;
    protected TextView stepTitle;
    protected TextView stepMobilityFacilities;
    protected TextView stepSubtitle;
    protected TextView stepIntermediateStepsLabelText;
    protected ImageView stepIntermediateStepsLabelArrow;
    protected ViewGroup stepIntermediateStepsLabelLayout;
    protected ImageView stepOverflow;

    protected TimelineIntermediateStepsLayoutStops stepIntermediateStepsLayout;
    protected TimelineDisruptionsLayout timelineDisruptionsLayout;

    /**
     * The view is inflated with attachToRoot false because the list attaches item views itself;
     * findViews must run after super, which sets itemView.
     */
    public TimelineStepViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.roadmap_v2_timeline_item_step_view, parent, false));
        findViews(itemView);
    }

    private void findViews(View convertView) {
        this.stepTitle = (TextView) convertView.findViewById(R.id.step_title);
        this.stepMobilityFacilities = (TextView) convertView.findViewById(R.id.step_mobility_facilities);
        this.stepSubtitle = (TextView) convertView.findViewById(R.id.step_subtitle);
        this.stepIntermediateStepsLabelLayout = (ViewGroup) convertView.findViewById(R.id.step_intermediate_steps_label_layout);
        this.stepIntermediateStepsLabelArrow = (ImageView) convertView.findViewById(R.id.step_intermediate_steps_label_arrow);
        this.stepIntermediateStepsLabelText = (TextView) convertView.findViewById(R.id.step_intermediate_steps_label_text);

        this.stepDuration = (TextView) convertView.findViewById(R.id.step_duration);
        this.stepHeaderTitle = (TextView) convertView.findViewById(R.id.step_header_title);

        this.stepOverflow = (ImageView) convertView.findViewById(R.id.step_overflow);

        this.stepIntermediateStepsLayout = (TimelineIntermediateStepsLayoutStops) convertView.findViewById(R.id.step_intermediate_steps_layout);
        this.timelineDisruptionsLayout = (TimelineDisruptionsLayout) convertView.findViewById(R.id.step_alert_traffic_layout);
    }

    public void bindItem(final Step step, final TimelineStates timelineStates, final RoadmapV2TimelineListener timelineListener) {

        // Captured once for the reads made during this bind; the click listener below calls
        // getAdapterPosition() again, because the position can shift after the bind.
        final int adapterPos = getAdapterPosition();

        stepHeaderTitle.setText(formatHeaderTitle(step));
        stepTitle.setText(step.getTimelineTitle());
        // A TextView shows null as empty text, so a step with no title leaves no blank row.
        stepTitle.setVisibility(stepTitle.getText().length() > 0 ? View.VISIBLE : View.GONE);

        final CharSequence timelineMobilityFacilities = step.getTimelineMobilityFacilities();
        stepMobilityFacilities.setText(timelineMobilityFacilities);
        // TextUtils.isEmpty treats null and zero-length text alike, so either hides the row.
        stepMobilityFacilities.setVisibility(TextUtils.isEmpty(timelineMobilityFacilities) ? View.GONE : View.VISIBLE);

        stepSubtitle.setText(TimelineViewHolderHelper.formatSubtitle(step.getTimelineSubtitle()));
        stepSubtitle.setVisibility(stepSubtitle.getText().length() > 0 ? View.VISIBLE : View.GONE);
        stepDuration.setText(TimelineViewHolderHelper.formatDuration(step.getTimelineDurationInSec()));

        // Intermediate steps handling
        final String intermediateStepLabel = step.getTimelineIntermediateStepsLabel();
        // The label and the expandable list are decided separately: a step can have a label but no
        // intermediate steps, and then it shows the label without the arrow and without a click
        // action.
        if(TextUtils.isEmpty(intermediateStepLabel)) {
            stepIntermediateStepsLabelLayout.setVisibility(View.GONE);
        } else {
            stepIntermediateStepsLabelLayout.setVisibility(View.VISIBLE);
            stepIntermediateStepsLabelText.setText(intermediateStepLabel);
        }

        if (!step.hasTimelineIntermediateSteps()) {
            stepIntermediateStepsLayout.setVisibility(View.GONE);
            stepIntermediateStepsLabelArrow.setVisibility(View.GONE);
            // The listener is cleared because a recycled holder would otherwise keep one from an
            // earlier step and toggle state for a row that has nothing to expand.
            stepIntermediateStepsLabelLayout.setOnClickListener(null);
        } else {
            stepIntermediateStepsLayout.setVisibility(View.VISIBLE);
            stepIntermediateStepsLabelArrow.setVisibility(View.VISIBLE);

            // The default false means a step is collapsed until its label has been tapped.
            boolean expanded = timelineStates.getStateBoolean(adapterPos, "intermediate_steps_expanded", false);
            stepIntermediateStepsLayout.populateView(step, expanded, stepIntermediateStepsLabelArrow);
            stepIntermediateStepsLabelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value returned by the toggle drives the panel, so the panel and the
                    // stored state stay in step.
                    boolean viewState = timelineStates.toggleStateBoolean(getAdapterPosition(), "intermediate_steps_expanded", false);
                    stepIntermediateStepsLayout.toggleIntermediateStepsPannel(viewState);
                }
            });
        }

        timelineDisruptionsLayout.populateView(step, timelineStates, adapterPos);

        // A new listener is made on each bind; it captures this step, so the menu always acts on
        // the step that is shown now.
        stepOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PTStep gets extra entries. Example: a first step with elevator real-time
                // data that is not the last step gets "see elevators", "avoid line" and "avoid
                // arrival stop", but no "avoid departure stop".
                PopupMenu popup = TimelineViewHolderHelper.getOverflowPopMenu(stepOverflow);
                if(step instanceof PTStep) {

                    if(step.hasElevatorRealTimeOnStopFrom()) {
                        popup.getMenu().add(0, R.id.menu_see_elevators, 0, R.string.roadmap_elevators_see_detail);
                    }
                    popup.getMenu().add(0, R.id.menu_avoid_line, 0, R.string.roadmap_avoid_line);

                    if (!step.isFirstStep()) {
                        popup.getMenu().add(0, R.id.menu_avoid_stop_departure, 0, R.string.roadmap_avoid_stop_departure);
                    }

                    if (!step.isLastStep()) {
                        popup.getMenu().add(0, R.id.menu_avoid_stop_arrival, 0, R.string.roadmap_avoid_stop_arrival);
                    }
                }
                // The click listener is set after show(); that works because item clicks only come
                // from later user taps.
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @DebugLog
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The helper gets the first chance at the item; only if it does not handle
                        // it are the four ids added above checked here.
                        boolean menuHandledInHelper = TimelineViewHolderHelper.onOverflowMenuClick(itemView.getContext(), item, timelineListener, step);

                        if(!menuHandledInHelper) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.menu_see_elevators) {
                                // The cast holds because this id is added only when the step is a
                                // PTStep; the same holds for the three branches below.
                                PTStep ptStep = (PTStep) step;
                                // The boolean tells the activity whether the departure point has
                                // type "STOPAREA".
                                ElevatorActivity.launchActivity(itemView.getContext(), ptStep.getFrom().getId(), ptStep.getFrom().getType().equals("STOPAREA"));
                                return false;
                            } else if (itemId == R.id.menu_avoid_line) {
                                PTStep ptStep = (PTStep) step;
                                Line line = Contents.get().getLineManager().getLineById(ptStep.getLineId());
                                if (line == null) {
                                    // When the line manager does not know the id, a placeholder
                                    // line is built from the step, so evictLine never receives
                                    // null.
                                    line = Line.createUnknownLine(ptStep);
                                }
                                timelineListener.evictLine(line);
                                return false;
                            } else if (itemId == R.id.menu_avoid_stop_departure) {
                                PTStep ptStep = (PTStep) step;
                                timelineListener.evictPoint(ptStep.getFrom());
                                return false;
                            } else if (itemId == R.id.menu_avoid_stop_arrival) {
                                PTStep ptStep = (PTStep) step;
                                timelineListener.evictPoint(ptStep.getTo());
                                return false;
                            }
                        }
                        // Reached when the helper handled the item (true) or the id matched none
                        // of the branches above (false).
                        return menuHandledInHelper;
                    }
                });
            }
        });

    }

    /**
     * Departure info, then a space and the icons if there are any. Example: with "YES" wheelchair
     * boarding and elevator data, the header reads the departure info, the wheelchair icon, a
     * space and the elevator icon.
     */
    protected CharSequence formatHeaderTitle(Step step) {
        CharSequence result = TimelineViewHolderHelper.getDepartureInfos(step);
        CharSequence accessibilitiesIconsAsString = getAccessibilitiesIconsAsString(step);
        if(!TextUtils.isEmpty(accessibilitiesIconsAsString)) {
            result = TextUtils.concat(result, " ", accessibilitiesIconsAsString);
        }
        return result;
    }

    /**
     * Returns null when there is no departure stop, or when no wheelchair value matches and there
     * is no elevator data. The matches are exact strings, so any other value, such as "NO" or a
     * different case, gives no wheelchair icon. At most one wheelchair icon is chosen, and the
     * elevator icon is appended after it, separated by a space.
     */
    private CharSequence getAccessibilitiesIconsAsString(Step step) {
        CharSequence result = null;
        Stop from = step.getFrom();

        if(from != null) {
            if(from.getWheelchairboarding() != null) {
                if (from.getWheelchairboarding().equals("YES")) {
                    result = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair);

                } else if (from.getWheelchairboarding().equals("WITH_ASSISTANCE")) {
                    result = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair_assist);

                } else if (from.getWheelchairboarding().equals("WITH_RESERVATION")) {
                    result = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair_assist_2);
                }
            }

            if(step.hasElevatorRealTimeOnStopFrom()) {
                CharSequence elevatorAsString = StringTools.getIconAsSpannableString(R.drawable.ic_route_equip);
                if(result == null) {
                    result = elevatorAsString;
                } else {
                    result = TextUtils.concat(result, " ", elevatorAsString);
                }
            }
        }

        return result;
    }

    @Override
    public View getDeparturePointYAnchorView() {
        // The header title serves as the vertical anchor for the departure point.
        return stepHeaderTitle;
    }

    @Override
    public int[] getIntermediatesPointsY() {
        // The helper measures against the intermediate-stops layout, so the result follows
        // whatever that layout currently shows, expanded or collapsed.
        return TimelineViewHolderHelper.getIntermediatesPointsY(itemView, stepIntermediateStepsLayout);
    }

    @Override
    public float[] getIntermediatesPointsYVisibility() {
        return TimelineViewHolderHelper.getIntermediatesPointsYVisibility(itemView, stepIntermediateStepsLayout);
    }

}
