/*
 * A horizontal row of transport-mode icons that works as a single-choice group. init reads the
 * modes of the current network and adds one icon for each mode the network offers. Icons are added
 * in a fixed order: rapid-transit train, metro, tramway, then bus. Each icon gets a wrapping
 * listener that updates the selection and then calls the caller's listener. The first icon added
 * starts checked. getSelectedMode reports the mode of the icon currently held as selected.
 */
package com.is.android.views.schedules.lines;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.utils.Logger;
import com.is.android.views.IconModeSchedulesLayout;

import java.util.ArrayList;
import java.util.List;

public class LineModeCheckboxes extends LinearLayout {

    /**
     * The icon currently selected; clicks replace it and getSelectedMode reads it.
     */
    private IconModeSchedulesLayout selectedMode;
    /**
     * Icons in the order they were added to the layout; init checks the first one.
     */
    private ArrayList<IconModeSchedulesLayout> iconsModes = new ArrayList<IconModeSchedulesLayout>();

    public LineModeCheckboxes(Context context) {
        super(context);
    }

    public LineModeCheckboxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineModeCheckboxes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(final OnClickListener onClickListener) {
        List<Modes> networkModes = Contents.get().getNetwork().getEnumModes();
        for(Modes networkMode : networkModes){
            Logger.print("networkMode:"+networkMode);
        }

        // Wraps the caller's listener to enforce a single selection. For example, if BUS is
        // selected and METRO is tapped, BUS is set unchecked because v differs from it. METRO then
        // becomes selectedMode and the caller is notified. Tapping the selected icon again sets it
        // checked.
        OnClickListener singleSelectedModeListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedMode != null) {
                    // set unchecked mode selected
                    selectedMode.setChecked(v == selectedMode);
                }
                selectedMode = (IconModeSchedulesLayout) v;
                onClickListener.onClick(v);
            }
        };


        if (networkModes != null) {
            // One LayoutParams instance is shared by every icon.
            ViewGroup.LayoutParams layoutParams = createIconModeLayoutParams();
            // add the modes supported

            Modes[] wantedModesSorted = new Modes[] { Modes.TRAIN_RAPIDTRANSIT, Modes.METRO, Modes.TRAMWAY, Modes.BUS };
            // The array fixes both which modes can appear and their left-to-right order; a network
            // mode outside it, such as Modes.TRAIN, gets no icon.
            for (Modes wantedMode : wantedModesSorted) {

                if (networkModes.contains(wantedMode)) {
                    addMode(wantedMode, singleSelectedModeListener, layoutParams);
                }
            }
            
        }
        // default for the present
        if (!iconsModes.isEmpty()) {
            // The first icon is the earliest wanted mode the network offers; for a network with
            // metro and bus, that is metro.
            iconsModes.get(0).setChecked(true);
            selectedMode = iconsModes.get(0);
        }
    }

    private void addMode(Modes mode, OnClickListener singleSelectedModeListener, ViewGroup.LayoutParams layoutParams) {
        Drawable drawable = mode.getDrawableObject(getContext());
        // The icon width comes from the drawable's intrinsic width, while the height comes from a
        // fixed dimension resource.
        int height = getResources().getDimensionPixelOffset(R.dimen.size_circle_modes);

        IconModeSchedulesLayout modeIconView = new IconModeSchedulesLayout(getContext(), singleSelectedModeListener,
                drawable.getIntrinsicWidth(), height);
        modeIconView.setImageDrawable(drawable);
        modeIconView.setChecked(false);
        modeIconView.setLayoutParams(layoutParams);
        modeIconView.setMode(mode);

        addView(modeIconView);
        iconsModes.add(modeIconView);
    }

    private ViewGroup.LayoutParams createIconModeLayoutParams() {

        // Full size with weight 1 in both directions, so the icons share the row equally; three
        // icons each take one third.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                1);
        params.gravity=Gravity.CENTER;

        return params;

    }

    /**
     * Null until init has set a selection, and after init when the network offers none of the
     * wanted modes.
     */
    public Modes getSelectedMode() {
        return selectedMode != null ? selectedMode.getMode() : null;
    }

}
