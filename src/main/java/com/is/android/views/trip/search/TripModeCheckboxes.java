/*
 * Shows one toggle icon per transport mode of the current network in a horizontal row, starts with
 * all of them checked, and reports which modes the user leaves checked. addModeIcons must run
 * first, because it builds iconsModes, which setCheckedModes, getCheckedModes and noModesChecked
 * all walk. It maps each network mode to an icon mode and folds the car-like modes into a single
 * CAR icon. setCheckedModes then syncs the icons from a TripParameter, and getCheckedModes reads
 * their state back.
 */
package com.is.android.views.trip.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.IconModeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripModeCheckboxes extends LinearLayout {

    /**
     * getCheckedModes reuses this list: each call clears and refills the same instance, so a list
     * returned earlier changes on the next call.
     */
    private ArrayList<Modes> checkedModes = new ArrayList<>();
    private ArrayList<IconModeLayout> iconsModes;

    public TripModeCheckboxes(Context context) {
        super(context);
    }

    public TripModeCheckboxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TripModeCheckboxes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addModeIcons(View.OnClickListener onClickListener) {
        iconsModes = new ArrayList<>();
        List<Modes> modes = Contents.get().getNetwork().getEnumModes();
        if (modes != null) {
            // network STIF keeps its own mode order
            if (Contents.get().getNetwork().getId() != NetworkIds.STIF) {
                // This sorts the list the network returned by the natural order of Modes, so the
                // icons follow the enum's declaration order.
                Collections.sort(modes);
            }
            for (Modes m : modes) {
                IconModeLayout rootView;
                // Width and height stay 0 except for TRAIN_RAPIDTRANSIT, which asks for 60 by 30
                // dp converted to pixels.
                int width = 0;
                int height = 0;
                Modes mode = null;
                switch (m) {
                    case BUS:
                        mode = m;
                        break;
                    case TRAIN_RAPIDTRANSIT:
                        mode = m;
                        width = (int) Tools.convertDpToPixel(60, getContext());
                        height = (int) Tools.convertDpToPixel(30, getContext());
                        break;
                    case CAR:
                    // CAR, PARKANDRIDE and PARK all show as CAR; with network modes [CAR, PARK]
                    // only the first yields an icon, because addMode drops the second as already
                    // added.
                    case PARKANDRIDE:
                    case PARK:
                        mode = Modes.CAR;
                        break;
                    case METRO:
                        mode = m;
                        break;
                    case BIKE:
                        mode = m;
                        break;
                    case PBIKE:
                        mode = m;
                        break;
                    case TRAMWAY:
                        mode = m;
                        break;
                    case RER:
                        mode = m;
                        break;
                    case TRAIN:
                        mode = m;
                        break;
                    case COACH:
                        mode = m;
                        break;
                    // Modes not listed here produce no icon.
                    default:
                        break;
                }

                if (mode != null) {
                    rootView = new IconModeLayout(getContext(), onClickListener, width, height);
                    addMode(mode, rootView);
                }
            }
        }
        // This runs even when the network has no modes; the list is then empty and nothing
        // changes.
        setAllActive();
    }

    public void addModeIcons() {
        addModeIcons(null);
    }

    private void addMode(Modes m, IconModeLayout rootView) {
        rootView.setImageIcon(m.getDrawableForSearchTrip(getContext()));
        // The check compares against the modes of icons already in the row, so each mode appears
        // once; a duplicate's layout is never attached.
        if (!modeAlreadyAdded(m)) {
            iconsModes.add(rootView);
            rootView.setLayoutParams(getModeLayoutParams());
            rootView.setMode(m);
            addView(rootView);
        }
    }

    private ViewGroup.LayoutParams getModeLayoutParams() {
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each icon gets a left margin of basic_margin_view, the first icon included.
        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.basic_margin_view);
        return params;
    }

    private boolean modeAlreadyAdded(Modes m) {
        boolean alreadyAdded = false;
        for (IconModeLayout ic: iconsModes) {
            if (ic.getMode().equals(m)) {
                alreadyAdded = true;
                break;
            }
        }
        return alreadyAdded;
    }

    private void setAllActive() {
        for (IconModeLayout layout : iconsModes) {
            layout.setChecked(true);
        }
    }

    public void setCheckedModes(TripParameter params) {
        for (IconModeLayout iconMode : iconsModes) {
            // An icon whose mode params does not authorize is unchecked.
            iconMode.setChecked(params.isAuthorizeMode(iconMode.getMode()));
        }
    }

    public ArrayList<Modes> getCheckedModes() {

        if (checkedModes == null) {
            checkedModes = new ArrayList<>();
        }

        checkedModes.clear();

        for(IconModeLayout ic : iconsModes) {
            if (ic.isChecked()) {
                checkedModes.add(ic.getMode());
            }
        }

        return checkedModes;
    }

    /**
     * This also returns true when there are no icons at all.
     */
    public boolean noModesChecked() {
        boolean noneChecked = true;
        for(IconModeLayout ic : iconsModes) {
            if(ic.isChecked()){
                noneChecked = false;
                break;
            }
        }
        return noneChecked;
    }
}
