/*
 * Builds the rows shown under one journey step: one inflated text view per stop for
 * public-transport steps, and one per indication (its instruction text with distance) for
 * private-bike, bike and walk steps. The branches are tested in order, so a step that matches more
 * than one of these types takes the first branch it matches. A step of any other type yields null
 * rather than a list, and the caller must handle that case.
 */
package com.is.android.views.roadmapv2.timeline.view.base.stops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.BikeStep;
import com.is.android.model.Indication;
import com.is.android.model.PTStep;
import com.is.android.model.PrivateBikeStep;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.model.WalkStep;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class IntermediateStepViewFactory {


	/**
	 * Rows are inflated against the parent only so that its layout params apply, and are not
	 * attached, so the caller must add them. The list comes back in the same order as the step's
	 * stops or indications.
	 */
	public List<View> createIntermediateStepsViews(Context context, ViewGroup parent, Step step) {

		List<View> intermediateStepsViews = null;

		LayoutInflater inflater = LayoutInflater.from(context);

		if (step instanceof PTStep) {
			intermediateStepsViews = new ArrayList<View>();
			PTStep ptStep = (PTStep) step;
			// Stays true until a stop whose name matches the departure station ignoring case is
			// found. Only that first match is skipped. For stops A, B, A with departure A, the
			// rows are B and A.
			boolean firststop = true;
			for(Stop stop : ptStep.getSteps()){
				if(firststop && stop!=null && stop.getName().equalsIgnoreCase(ptStep.getDepartureStation())){
					firststop = false;
					Logger.print("Skipping the first stop from our PT Step");
				}else {
					// Passing false for attach keeps the view detached, so adding it later does
					// not put it in the parent twice.
					TextView textViewIntermediateStepText = (TextView) inflater.inflate(R.layout.roadmap_v2_timeline_item_intermediate_step_view, parent, false);
					textViewIntermediateStepText.setText(stop.getName());
					intermediateStepsViews.add(textViewIntermediateStepText);
				}
			}
        } else if(step instanceof PrivateBikeStep) {
			intermediateStepsViews = new ArrayList<View>();
			PrivateBikeStep privateBikeStep = (PrivateBikeStep) step;
			for(Indication indication : privateBikeStep.getIndications()) {
				TextView textViewIntermediateStepText = (TextView) inflater.inflate(R.layout.roadmap_v2_timeline_item_intermediate_step_view, parent, false);
				// The same row layout as stops is used, filled with the indication's instruction
				// text and its distance.
				textViewIntermediateStepText.setText(indication.getInstructionFormattedWithDistance());
				intermediateStepsViews.add(textViewIntermediateStepText);
			}
		}else if(step instanceof BikeStep) {
			intermediateStepsViews = new ArrayList<View>();
			BikeStep bikeStep = (BikeStep) step;
			for(Indication indication : bikeStep.getIndications()) {
				TextView textViewIntermediateStepText = (TextView) inflater.inflate(R.layout.roadmap_v2_timeline_item_intermediate_step_view, parent, false);
				textViewIntermediateStepText.setText(indication.getInstructionFormattedWithDistance());
				intermediateStepsViews.add(textViewIntermediateStepText);
			}
		}else if(step instanceof WalkStep) {
			intermediateStepsViews = new ArrayList<View>();
			WalkStep walkStep = (WalkStep) step;
			for(Indication indication : walkStep.getIndications()) {
				TextView textViewIntermediateStepText = (TextView) inflater.inflate(R.layout.roadmap_v2_timeline_item_intermediate_step_view, parent, false);
				textViewIntermediateStepText.setText(indication.getInstructionFormattedWithDistance());
				intermediateStepsViews.add(textViewIntermediateStepText);
			}
		}
		
		// The result is null when the step is none of the four types, and an empty list when it
		// has no stops or indications.
		return intermediateStepsViews;
	}

}
