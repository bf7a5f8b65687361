/*
 * Collapsible block of disruption messages for a public transport step. populateView clears and
 * refills the expandable list and restores its expanded state from TimelineStates under
 * "disruptions_expanded" for the given adapter position. It hides the whole block when the step
 * has no disruptions. A click on the block flips that stored flag and toggles the expandable, so
 * the flag and the shown state change together.
 */
package com.is.android.views.roadmapv2.timeline.view.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.Disruption;
import com.is.android.model.PTStep;
import com.is.android.model.Step;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.view.base.stops.StopsExpandableLayout;

import java.util.List;

public class TimelineDisruptionsLayout extends LinearLayout {

	protected TextView stepDisrupionAlertLabel;
	protected StopsExpandableLayout stepDisruptionExpandable;
	protected ImageView stepDisruptionAlertArrow;

	/**
	 * Every constructor passes R.attr.timelineDisruptionsStyle as the default style attribute, and
	 * the defStyleAttr argument of the longer constructors has no effect.
	 */
	public TimelineDisruptionsLayout(Context context) {
		super(context, null, R.attr.timelineDisruptionsStyle);
		initLayout();
	}

	public TimelineDisruptionsLayout(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.timelineDisruptionsStyle);
		initLayout();
	}

	public TimelineDisruptionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, R.attr.timelineDisruptionsStyle);
		initLayout();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TimelineDisruptionsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, R.attr.timelineDisruptionsStyle, defStyleRes);
		initLayout();
	}

	private void initLayout() {
		// Inflating with this view as root adds the layout's children to it, so the findViewById
		// calls below can find them.
		inflate(getContext(), R.layout.roadmap_v2_timeline_disruptions_layout, this);

		stepDisrupionAlertLabel = (TextView) findViewById(R.id.step_alert_traffic_header_label);
		stepDisruptionAlertArrow = (ImageView) findViewById(R.id.step_alert_traffic_header_arrow);
		stepDisruptionExpandable = (StopsExpandableLayout) findViewById(R.id.step_disruptions_expandable);
	}


	public void populateView(Step step, final TimelineStates timelineStates, final int adapterPos) {

		stepDisruptionExpandable.setArrowView(stepDisruptionAlertArrow);
		// Children from an earlier populate call are removed first; without this, disruption rows
		// would pile up each time the view is filled again.
		stepDisruptionExpandable.removeAllViews();
		// The state is looked up per adapter position and defaults to false, so a position with no
		// stored flag starts collapsed.
		final boolean areDisruptionsExpanded = timelineStates.getStateBoolean(adapterPos, "disruptions_expanded", false);
		if (areDisruptionsExpanded) {
			stepDisruptionExpandable.expand(false, false);
		} else {
			stepDisruptionExpandable.collapse(false, false);
		}


		// The view production itself
		if (step instanceof PTStep && ((PTStep) step).hasDisruptions()) {
			setVisibility(VISIBLE);
			PTStep ptStep = (PTStep) step;

			// Disruptions label
			Disruption.LevelType maxDisrLevel = ptStep.getDisruptions().getMaximumDisruptionLevel();
			stepDisrupionAlertLabel.setCompoundDrawablesWithIntrinsicBounds(maxDisrLevel.getDrawableIcon(), 0, 0, 0);
			// 12 dp is converted to pixels for the screen density.
			stepDisrupionAlertLabel.setCompoundDrawablePadding((int) Tools.convertDpToPixel(12, getContext()));

			// Disruptions items
			List<Disruption> disruptions = ptStep.getDisruptions().getDisruptions();
			LayoutInflater inf = LayoutInflater.from(stepDisruptionExpandable.getContext());
			for (Disruption disruption : disruptions) {
				addDisruptionView(inf, disruption);
			}
		} else {
			setVisibility(GONE);
		}


		// The listener is set even when the block is hidden. It captures adapterPos, so a click
		// writes to the position from the latest populate call.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisruptionsAlertPannel(adapterPos, timelineStates);
			}
		});
	}


	private void addDisruptionView(LayoutInflater inflater, Disruption disruption) {
		View view = inflater.inflate(R.layout.roadmap_v2_timeline_item_step_disruption_view, stepDisruptionExpandable, false);

		// Find views
		TextView stepDisruptionTitle = (TextView) view.findViewById(R.id.step_disruption_title);
		ImageView stepDisruptionIcon = (ImageView) view.findViewById(R.id.step_disruption_icon);
		TextView stepDisruptionText = (TextView) view.findViewById(R.id.step_disruption_text);

		// Populate
		stepDisruptionTitle.setText(disruption.getTitle());
		stepDisruptionIcon.setImageResource(disruption.getDrawableLevel());
		stepDisruptionText.setText(disruption.getMessage());
		// The message line is hidden when empty, leaving the title and the level icon.
		stepDisruptionText.setVisibility(TextUtils.isEmpty(stepDisruptionText.getText()) ? View.GONE : View.VISIBLE);

		// Add
		stepDisruptionExpandable.addView(view);
	}

	private void toggleDisruptionsAlertPannel(int adapterPos, TimelineStates timelineStates) {
		// The old flag is read before its opposite is stored, and toggle(true) then moves the view
		// to match.
		boolean currentDisruptionsState = timelineStates.getStateBoolean(adapterPos, "disruptions_expanded", false);
		timelineStates.storeState(adapterPos, "disruptions_expanded", !currentDisruptionsState);
		stepDisruptionExpandable.toggle(true);
	}
}
