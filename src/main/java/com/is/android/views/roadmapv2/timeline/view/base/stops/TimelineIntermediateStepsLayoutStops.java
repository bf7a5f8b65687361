/*
 * An expandable panel that lists a step's intermediate stops or directions. populateView clears
 * old rows, applies the saved expanded state and the arrow without animation, then adds the rows
 * built by the factory. toggleIntermediateStepsPannel flips the state with height and child
 * animations.
 */
package com.is.android.views.roadmapv2.timeline.view.base.stops;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.is.android.R;
import com.is.android.model.Step;

import java.util.List;

public class TimelineIntermediateStepsLayoutStops extends StopsExpandableLayout {

	protected IntermediateStepViewFactory intermediateStepViewFactory;
	
	public TimelineIntermediateStepsLayoutStops(Context context) {
        // Every constructor passes timelineIntermediateStepsStyle as the default style, and the
        // defStyleAttr argument is not read.
        this(context, null, R.attr.timelineIntermediateStepsStyle);
    }

    public TimelineIntermediateStepsLayoutStops(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.timelineIntermediateStepsStyle);
    }

    public TimelineIntermediateStepsLayoutStops(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.attr.timelineIntermediateStepsStyle);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimelineIntermediateStepsLayoutStops(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, R.attr.timelineIntermediateStepsStyle, defStyleRes);
        initLayout();
    }
    
    private void initLayout() {
    	intermediateStepViewFactory = new IntermediateStepViewFactory();
    }
    
    public void populateView(Step step, boolean intermediateStepsExpanded, ImageView stepIntermediateStepsLabelArrow) {
    	setArrowView(stepIntermediateStepsLabelArrow);
    	// Clearing the old rows first means that when a view is reused, the rows from an earlier
    	// step do not pile up.
    	removeAllViews();
		if (intermediateStepsExpanded) {
			// Without animation setExpanded always applies the state, so the visibility and arrow
			// of a reused view are reset here.
			expand(false, false);
		} else {
			collapse(false, false);
		}
		
		List<View> intermediateStepsViews = intermediateStepViewFactory.createIntermediateStepsViews(getContext(), this, step);
		// Null comes back for unsupported step types, and the panel then stays empty.
		if (intermediateStepsViews != null && !intermediateStepsViews.isEmpty()) {
			for (View intermediateStepView : intermediateStepsViews) {
				addView(intermediateStepView);
			}
		}
	}

	/**
	 * The argument is not read, and the call flips whatever state isExpanded reports, animating
	 * both the height and the children.
	 */
	public void toggleIntermediateStepsPannel(boolean intermediateStepsExpanded) {
		toggle(true, true);
	}

}
