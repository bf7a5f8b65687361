/*
 * Re-runs the current trip search after a check-in action on the road map and shows a blocking
 * progress dialog while the network call runs. rebuildAlreadyCheck picks one of three service
 * requests from the journey kind and from whether a park id was given, and all three share one
 * callback. On a usable answer, the callback tells the child click listener to update its check
 * state and hands the new journeys to the optional JourneyUpdatable. On any other answer it shows
 * a toast. The constructor's type affects only the reverse flag.
 */
package com.is.android.views.roadmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.JourneyType;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoadMapListener {
    private int type;
    private Context context;
    /**
     * Optional receiver of the rebuilt journeys. It stays null until setJourneyUpdateInterface is
     * called, and until then a successful result only reaches the click listener.
     */
    private JourneyUpdatable journeyUpdateInterface;

    public RoadMapListener(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setJourneyUpdateInterface(JourneyUpdatable journeyUpdateInterface) {
        this.journeyUpdateInterface = journeyUpdateInterface;
    }

    /**
     * parkId is read only for park journeys, and null selects the park request that takes no park
     * id. Both park requests send a fixed true in the position where RoadMapV2Activity.changePark
     * sends its alreadyCheckIn flag.
     */
    public void rebuildAlreadyCheck(final RoadMapChildClickListener roadMapChildClickListener, Journey journey, String parkId) {
        TripParameter tripParameter = Contents.get().getTripParameters();
        // Type JourneyType.WALKANDPARKS becomes the reverse flag, but only the park requests send
        // it. The plain journey request does not.
        final boolean reverse = (type == JourneyType.WALKANDPARKS);
        // Indeterminate dialog with an empty title. Both success and failure dismiss it, so every
        // finished request closes it.
        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.recalcul), true);

        retrofit.Callback<Journeys> callback = new retrofit.Callback<Journeys>() {
            @Override
            public void success(Journeys journeys, Response response) {
                // An answer counts as an error when it carries a non-empty French error message or
                // zero journeys. Zero journeys decides the toast text: a count of 0 that also has
                // a message still shows error_no_next_journey.
                if ((journeys.getErrormessagefr() != null && !journeys.getErrormessagefr().equals(""))
                        || journeys.getJourneycount() == 0) {
                    if (journeys.getJourneycount() == 0) {
                        Tools.toast(context, context.getResources().getString(R.string.error_no_next_journey));

                    } else {
                        Tools.toast(context, journeys.getErrormessagefr());
                    }
                } else {
                    // updateAlreadyCheck runs only on a usable answer, and before the journeys are
                    // handed on, so an empty or failed answer leaves the listener's check state
                    // unchanged.
                    roadMapChildClickListener.updateAlreadyCheck();
                    if (journeyUpdateInterface != null) {
                        journeyUpdateInterface.updateJourney(journeys);
                    }
                }
                dialog.dismiss();


            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Tools.toast(context, error.getMessage());
            }
        };

        if (journey.isJourneyPark()) {
            if (parkId != null) {
                Contents.get().getInstantServicev3().getJourneysPark(
                        Tools.getIdPlaceForWS(tripParameter.getFrom()),
                        Tools.getIdPlaceForWS(tripParameter.getTo()),
                        tripParameter.getDepartureTimeAsString(),
                        tripParameter.getArrivalTimeAsString(),
                        tripParameter.getAuthorizedPublicTransitModes(),
                        parkId,
                        true,
                        Tools.languageApp(),
                        reverse,
                        callback);
            } else {
                Contents.get().getInstantServicev3().getJourneysPark(
                        Tools.getIdPlaceForWS(tripParameter.getFrom()),
                        Tools.getIdPlaceForWS(tripParameter.getTo()),
                        tripParameter.getDepartureTimeAsString(),
                        tripParameter.getArrivalTimeAsString(),
                        tripParameter.getAuthorizedPublicTransitModes(),
                        true,
                        Tools.languageApp(),
                        reverse,
                        callback);
            }
        } else {
            // Only non-park journeys read user preferences. The school-lines switch becomes 1 or
            // 0, and walk speed falls back to the default_walk_speed resource when it is unset.
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

            int withschool = mPrefs.getBoolean("pref_school_lines", false) ? 1 : 0;
            String walkspeed = mPrefs.getString("pref_walk_speed", context.getResources().getString(R.string.default_walk_speed));
            // coordInfos, the empty string after it and a maxResults of 0 are sent as fixed
            // values.
            String coordInfos = "";
            int maxResults = 0;
            // Requesting with the current position of the device
            Contents.get().getInstantServicev3().getJourneys(
                    Tools.positionForWs(),
                    Tools.getIdPlaceForWS(tripParameter.getFrom()),
                    Tools.getIdPlaceForWS(tripParameter.getTo()),
                    tripParameter.getDepartureTimeAsString(),
                    tripParameter.getArrivalTimeAsString(),
                    tripParameter.getAuthorizedPublicTransitModes(),
                    walkspeed,
                    coordInfos,
                    "",
                    withschool,
                    maxResults,
                    true,
                    Tools.languageApp(),
                    tripParameter.getCriteria(),
                    callback
            );
        }
    }
}
