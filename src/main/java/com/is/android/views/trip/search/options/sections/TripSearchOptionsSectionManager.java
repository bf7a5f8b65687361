/*
 * Decides which options sections the screen shows, and creates them. getAllOptionsViewTypes gives
 * a fixed order: evict, modes, criteria, walk speed, bike speed, accessibilities.
 * isOptionSectionVisible filters these by the TripParameter's content and by the current network
 * id from Contents. getViewInitialized creates and builds one section, recording it by type;
 * getInflatedOptionsViews later returns those records for validation and saving.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;

import com.is.android.Contents;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.TripParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TripSearchOptionsSectionManager {

    /**
     * Source-only annotation type whose int constants are the section type ids. It marks int
     * parameters that take those ids.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripSearchOptionViewType {
        int EVICT = 0;
        int MODES = 1;
        int CRITERIA = 2;
        int WALK_SPEED = 3;
        int BIKE_SPEED = 4;
        int ACCESSIBILITIES = 5;
    }

    private TripParameter tripParameter;
    /**
     * Keyed by type, so a second getViewInitialized call for the same type replaces the earlier
     * entry. Only the latest view of each type is then validated and saved.
     */
    private HashMap<Integer, ITripSearchOptionsView> optionsViews = new HashMap<>();

    public TripSearchOptionsSectionManager(TripParameter tripParameter) {
        this.tripParameter = tripParameter;
    }

    public List<Integer> getAllOptionsViewTypes() {
        return Arrays.asList(
                TripSearchOptionViewType.EVICT,
                TripSearchOptionViewType.MODES,
                TripSearchOptionViewType.CRITERIA,
                TripSearchOptionViewType.WALK_SPEED,
                TripSearchOptionViewType.BIKE_SPEED,
                TripSearchOptionViewType.ACCESSIBILITIES);
    }

    /**
     * Types with no case here, such as MODES, stay visible on every network.
     */
    public boolean isOptionSectionVisible(@TripSearchOptionViewType int tripSearchOptionViewType) {
        boolean visible = true;
        int networkId = Contents.get().getNetwork().getId();

        switch(tripSearchOptionViewType) {

            case TripSearchOptionViewType.EVICT:
                // The evict section appears only when the parameter already holds excluded lines
                // or stops.
                visible = tripParameter.hasEvictedLineOrPoint();
                break;

            case TripSearchOptionViewType.CRITERIA:
                // Network ids STIVO and STIF hide the criterion choice.
                if(networkId == NetworkIds.STIVO || networkId == NetworkIds.STIF) {
                    visible = false;
                }
                break;

            case TripSearchOptionViewType.WALK_SPEED:
                // The walk speed, bike speed and accessibility sections are shown only for network
                // id STIF.
                if(networkId != NetworkIds.STIF) {
                    visible = false;
                }
                break;

            case TripSearchOptionViewType.BIKE_SPEED:
                if(networkId != NetworkIds.STIF) {
                    visible = false;
                }
                break;

            case TripSearchOptionViewType.ACCESSIBILITIES:
                if(networkId != NetworkIds.STIF) {
                    visible = false;
                }
                break;
        }

        return visible;
    }


    /**
     * The tripParameter argument fills the view, while the one given to the constructor only
     * drives visibility. The type must be one of the six TripSearchOptionViewType ids; any other
     * value leaves the view null.
     */
    public ITripSearchOptionsView getViewInitialized(Context context, @TripSearchOptionViewType int tripSearchOptionViewType, TripParameter tripParameter) {

        ITripSearchOptionsView iTripSearchOptionsView = null;

        switch(tripSearchOptionViewType) {

            case TripSearchOptionViewType.EVICT:
                iTripSearchOptionsView = new TripSearchOptionsEvictLayout(context);
                break;

            case TripSearchOptionViewType.MODES:
                iTripSearchOptionsView = new TripSearchOptionsModesLayout(context);
                break;

            case TripSearchOptionViewType.CRITERIA:
                iTripSearchOptionsView = new TripSearchOptionsCriteriaLayout(context);
                break;

            case TripSearchOptionViewType.WALK_SPEED:
                iTripSearchOptionsView = new TripSearchOptionsWalkSpeedLayout(context);
                break;

            case TripSearchOptionViewType.BIKE_SPEED:
                iTripSearchOptionsView = new TripSearchOptionsBikeSpeedLayout(context);
                break;

            case TripSearchOptionViewType.ACCESSIBILITIES:
                iTripSearchOptionsView = new TripSearchOptionsAccessibilitiesLayout(context);
                break;
        }

        iTripSearchOptionsView.build(tripParameter);
        optionsViews.put(tripSearchOptionViewType, iTripSearchOptionsView);
        return iTripSearchOptionsView;
    }

    public List<ITripSearchOptionsView> getInflatedOptionsViews() {
        // Returns a new list, so later puts do not affect a caller's iteration. HashMap value
        // order is not insertion order, so sections are validated and saved in no fixed sequence.
        return new ArrayList<>(optionsViews.values());
    }
}
