/*
 * Handles taps on the child rows of an expandable road map list, where each group item is a
 * journey step and each child is an alternative park, park-and-ride lot or bike sharing station
 * for that step. A tap collapses the group and shows a progress dialog. It then asks the instant
 * service for a recalculated journey, built from the global trip parameters plus the chosen
 * alternative's id. One callback factory serves every request: it dismisses the dialog, shows a
 * toast when there is an error message or no journey, and otherwise passes the new journeys to the
 * registered JourneyUpdatable. Chosen bike station ids are kept between taps, so a later change at
 * the other end of the bike leg keeps the earlier choice.
 */
package com.is.android.views.roadmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.list.AnimatedExpandableListView;
import com.is.android.enumeration.JourneyType;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.Journeys;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRideStep;
import com.is.android.model.ParkStep;
import com.is.android.model.Step;
import com.is.android.model.TripParameter;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoadMapChildClickListener implements ExpandableListView.OnChildClickListener {
    private Context context;
    /**
     * Compared with JourneyType constants to set the outward flag, and with 1 and 2 to pick which
     * end of the bike leg a station change applies to.
     */
    private int type;
    /**
     * Starts false and only ever becomes true through updateAlreadyCheck; it is sent with every
     * park change request.
     */
    private boolean alreadyCheckIn;
    /**
     * Written only in a successful change callback, so both stay null until a change succeeds;
     * while the opposite end is empty, a station change uses the single-end request.
     */
    private String bikeSharingStationStartId, bikeSharingStationEndId;
    /**
     * Optional; while null, successful results are dropped after the dialog closes.
     */
    private JourneyUpdatable journeyUpdatable;

    public RoadMapChildClickListener(Context context, int type) {
        this.context = context;
        this.type = type;
        alreadyCheckIn = false;
    }

    public void setJourneyUpdateInterface(JourneyUpdatable journeyUpdateInterface) {
        this.journeyUpdatable = journeyUpdateInterface;
    }

    /**
     * Passes -1 and null. Unless BikeSharingStationStep.START equals -1, a successful park change
     * therefore falls into the else branch below and sets the stored end station id to null.
     */
    private Callback<Journeys> getChangeCallback(final ProgressDialog nDialog) {
        return getChangeCallback(nDialog, -1, null);
    }
    @NonNull
    private Callback<Journeys> getChangeCallback(final ProgressDialog nDialog,
                                                 final int typeBikeSharingStation,
                                                 final String bikeSharingStationId) {
        return new Callback<Journeys>() {
            @Override
            public void success(Journeys journeys, Response response) {

                if (null != nDialog) {
                    nDialog.dismiss();
                }

                // A non-empty French error message or a journey count of zero counts as failure.
                // When the count is zero, the no-next-journey string is shown even if a message is
                // also present.
                if ((journeys.getErrormessagefr() != null && !journeys.getErrormessagefr().equals("")) ||
                        journeys.getJourneycount().longValue() == 0L) {
                    if (journeys.getJourneycount().longValue() == 0L) {
                        Tools.toast(context, context.getResources().getString(R.string.error_no_next_journey));
                    } else {
                        Tools.toast(context, journeys.getErrormessagefr());
                    }
                } else {
                    // BikeSharingStationStep.START marks the start station, anything else the end
                    // station
                    if (typeBikeSharingStation == BikeSharingStationStep.START) {
                        bikeSharingStationStartId = bikeSharingStationId;
                    } else {
                        bikeSharingStationEndId = bikeSharingStationId;
                    }
                    if (null != journeyUpdatable) {
                        journeyUpdatable.updateJourney(journeys);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Not null-checked, unlike success; every caller shown passes the dialog returned
                // by ProgressDialog.show.
                nDialog.dismiss();
                Tools.toast(context, error.getMessage());
            }
        };
    }

    /**
     * The id is a near park of a park-and-ride step; the recalculated journey arrives through the
     * shared change callback.
     */
    private void changeParkAndRide(final AnimatedExpandableListView parent, String id,
                                   int groupPosition) {

        if (null != parent) {
            parent.collapseGroupWithAnimation(groupPosition);
        }

        TripParameter parameters = Contents.get().getTripParameters();

        final ProgressDialog nDialog = ProgressDialog.show(context, "", context.getResources()
                .getString(R.string.change_pr), true);
        Callback<Journeys> callback = getChangeCallback(nDialog);

        // True only for the public transport plus park-and-ride journey type; for every other type
        // the request is sent with outward false.
        boolean outward = type == JourneyType.PTANDPARKANRIDE;

        Contents.get().getInstantServicev3()
                .getJourneyParkAndRide(Tools.getIdPlaceForWS(parameters.getFrom()),
                        Tools.getIdPlaceForWS(parameters.getTo()),
                        parameters.getDepartureTimeAsString(), parameters.getArrivalTimeAsString(),
                        parameters.getAuthorizedPublicTransitModes(),
                        id,
                        Tools.languageApp(), outward, callback);

    }

    /**
     * Same sequence as changeParkAndRide, but it uses the park request, which also takes the
     * alreadyCheckIn flag.
     */
    private void changePark(final AnimatedExpandableListView parent, Park park,
                            int groupPosition) {

        if (null != parent) {
            parent.collapseGroupWithAnimation(groupPosition);
        }

        String id = park.getId();
        TripParameter parameters = Contents.get().getTripParameters();

        final ProgressDialog nDialog = ProgressDialog.show(context, "", context.getResources()
                .getString(R.string.change_park), true);
        Callback<Journeys> callback = getChangeCallback(nDialog);

        // True only for the walk-and-parks journey type.
        boolean outward = type == JourneyType.WALKANDPARKS;

        Contents.get().getInstantServicev3()
                .getJourneysPark(Tools.getIdPlaceForWS(parameters.getFrom()),
                        Tools.getIdPlaceForWS(parameters.getTo()),
                        parameters.getDepartureTimeAsString(), parameters.getArrivalTimeAsString(),
                        parameters.getAuthorizedPublicTransitModes(),
                        id, alreadyCheckIn, Tools.languageApp(), outward, callback);

    }

    /**
     * typeBikeSharingStation is the tapped step's type and only controls where the id is stored on
     * success.
     */
    private void changeBikeSharingStation(final AnimatedExpandableListView parent,
                                          BikeSharingStation bikeSharingStation,
                                          int groupPosition,
                                          final int typeBikeSharingStation) {

        if (null != parent) {
            parent.collapseGroupWithAnimation(groupPosition);
        }

        String id = bikeSharingStation.getId();
        TripParameter parameters = Contents.get().getTripParameters();

        final ProgressDialog nDialog = ProgressDialog.show(context, "", context.getResources()
                .getString(R.string.change_bikesharingstation), true);
        Callback<Journeys> callback = getChangeCallback(nDialog, typeBikeSharingStation, id);

        // type 1 changes the start station, type 2 the end station
        if (type == 1) {
            if (!StringTools.isEmpty(bikeSharingStationEndId)) {
                Contents.get().getInstantServicev3()
                        .getJourneysBikeWithSelectedBS(Tools.getIdPlaceForWS(parameters.getFrom()),
                                Tools.getIdPlaceForWS(parameters.getTo()),
                                parameters.getDepartureTimeAsString(),
                                parameters.getArrivalTimeAsString(),
                                id, bikeSharingStationEndId, "", "", Tools.languageApp(), callback);
            } else {
                Contents.get().getInstantServicev3()
                        .getJourneysBikeFromBSStart(Tools.getIdPlaceForWS(parameters.getFrom()),
                                Tools.getIdPlaceForWS(parameters.getTo()),
                                parameters.getDepartureTimeAsString(),
                                parameters.getArrivalTimeAsString(), id, "", "", Tools.languageApp(),
                                callback);
            }
        } else if (type == 2) {
            if (!StringTools.isEmpty(bikeSharingStationStartId)) {
                Contents.get().getInstantServicev3()
                        .getJourneysBikeWithSelectedBS(Tools.getIdPlaceForWS(parameters.getFrom()),
                                Tools.getIdPlaceForWS(parameters.getTo()),
                                parameters.getDepartureTimeAsString(),
                                parameters.getArrivalTimeAsString(),
                                bikeSharingStationStartId, id, "", "", Tools
                                        .languageApp(), callback);
            } else {
                Contents.get().getInstantServicev3()
                        .getJourneysBikeFromBSEnd(Tools.getIdPlaceForWS(parameters.getFrom()),
                                Tools.getIdPlaceForWS(parameters.getTo()),
                                parameters.getDepartureTimeAsString(), parameters
                                        .getArrivalTimeAsString(), id,
                                "", "", Tools.languageApp(), callback);

            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group item fetched from the adapter is used as the step; any group item that is not
        // a Step makes the tap a no-op.
        Step step = null;

        Adapter adapter = parent.getAdapter();
        Object object = adapter.getItem(groupPosition);
        if (object instanceof Step) {
            step = (Step) object;
        }

        if (null != step) {
            if (step instanceof ParkAndRideStep) {
                List<Park> nearParks = ((ParkAndRideStep) step).getNearParks();
                // childPosition is used directly as an index into the near parks list, so the
                // children shown must follow that list's order.
                Park park = nearParks.get(childPosition);
                // The cast requires the list view to be an AnimatedExpandableListView; the null
                // check inside the change methods does not guard against another type.
                changeParkAndRide((AnimatedExpandableListView) parent, park.getId(),
                                  groupPosition);
            } else if (step instanceof ParkStep) {
                List<Park> nearParks = ((ParkStep) step).getNearParks();
                Park park = nearParks.get(childPosition);
                // A null entry in the list is skipped quietly, with no dialog and no request.
                if (null != park) {
                    changePark((AnimatedExpandableListView) parent, park, groupPosition);
                }
            } else if (step instanceof BikeSharingStationStep) {
                BikeSharingStation station = ((BikeSharingStationStep) step).getBikeSharingStation();
                List<BikeSharingStation> alternatives = station.getAlternatives();
                // Child rows of a bike station step map index by index to the station's
                // alternatives.
                BikeSharingStation alternative = alternatives.get(childPosition);
                if (null != alternative) {
                    changeBikeSharingStation((AnimatedExpandableListView) parent, alternative,
                            groupPosition, ((BikeSharingStationStep) step).getType());
                }
            }
        }

        // Always reports the tap as handled, including when the group item matched none of the
        // step types.
        return true;
    }

    /**
     * One-way switch with no reset; every later park change sends alreadyCheckIn as true.
     */
    public void updateAlreadyCheck() {
        this.alreadyCheckIn = true;
    }
}
