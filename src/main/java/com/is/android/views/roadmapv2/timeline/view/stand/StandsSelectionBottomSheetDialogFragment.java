/*
 * Shows a bottom sheet that lists alternative stands under a title and reports the one the user
 * taps. newInstance stores the list and title in the fragment arguments, onCreate reads them back,
 * and setupDialog builds a vertical list of StandView rows with their change labels hidden. The
 * listener is kept only in a field set by show, so it is not restored from the arguments. Tapping
 * a row passes the stand to the listener when there is one, then dismisses the sheet.
 */
package com.is.android.views.roadmapv2.timeline.view.stand;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class StandsSelectionBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private String title;
    private ArrayList<TimelineStandInterface> timelineStandInterfaces;
    private RoadmapV2TimelineListener timelineListener;

    /**
     * Dismisses the fragment once the sheet is swiped fully hidden, so the dialog does not stay
     * open with no visible sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @DebugLog
    public static StandsSelectionBottomSheetDialogFragment newInstance(List<TimelineStandInterface> timelineStandInterfaces, CharSequence title) {
        StandsSelectionBottomSheetDialogFragment f = new StandsSelectionBottomSheetDialogFragment();

        Bundle args = new Bundle();
        // Both arguments must be non-null, because the list is copied into a new ArrayList and
        // title.toString() is called. The stands go into the Bundle as Parcelables, which
        // TimelineStandInterface requires them to be.
        args.putParcelableArrayList("timelineStandInterfaces", new ArrayList<>(timelineStandInterfaces));
        args.putString("title", title.toString());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        timelineStandInterfaces = args.getParcelableArrayList("timelineStandInterfaces");
        title = args.getString("title");

        // If the list argument is missing it falls back to an empty list, which gives a sheet
        // showing only the title.
        if (timelineStandInterfaces == null) {
            timelineStandInterfaces = new ArrayList<>();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The base padding comes from Tools.convertDpToPixel(8f). The title gets twice that on the
        // left and right and once on the top and bottom.
        int padding = (int) Tools.convertDpToPixel(8f, getActivity());

        TextView textViewTitle = new TextView(getActivity());
        textViewTitle.setPadding(padding * 2, padding, padding * 2, padding);
        textViewTitle.setText(title);
        textViewTitle.setTextSize(20f);
        layout.addView(textViewTitle);

        for (final TimelineStandInterface timelineStandInterface : timelineStandInterfaces) {

            StandView standView = new StandView(getActivity());
            Tools.addRippleEffectToView(getContext(), standView);

            padding = (int) Tools.convertDpToPixel(8f, getContext());
            standView.setPadding(padding * 2, padding, padding * 2, padding);
            standView.setClipToPadding(false);
            standView.populateView(timelineStandInterface, false);

            standView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When no listener was set through show, a tap only closes the sheet.
                    if (timelineListener != null) {
                        timelineListener.changeStand(timelineStandInterface);
                    }
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the activity's state has been saved.
                    dismissAllowingStateLoss();
                }
            });
            layout.addView(standView);
        }

        //set content
        dialog.setContentView(layout);

        // Set the custom callback
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) layout.getParent()).getLayoutParams();
        // After setContentView the layout's parent is the sheet container inside a
        // CoordinatorLayout. When that container's behaviour is a BottomSheetBehavior, it receives
        // the hide callback defined above.
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Takes the listener that row taps report to, along with the usual manager and tag.
     */
    public void show(RoadmapV2TimelineListener timelineListener, FragmentManager manager, String tag) {
        super.show(manager, tag);
        this.timelineListener = timelineListener;
    }
}
