/*
 * Draws a trip summary card showing origin, destination and date from a TripParameter. The icon
 * and tint of each end are chosen by its POI mode. It also has a refresh button filled with the
 * network's first colour. init inflates the layout and stores cardHeader, which every later method
 * searches, so the layout must hold header_card and its child ids. set fills the three fields and
 * hooks the back button. Tapping back posts a DisplaySectionEvent for section 1 through the
 * default EventBus. hideRefresh and setListenerCard adjust the same header afterwards.
 */
package com.is.android.views.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.main.DisplaySectionEvent;
import com.is.android.model.Destination;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.model.TripParameter;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class HomePanelView extends RelativeLayout {

    private EventBus bus = EventBus.getDefault();
    /**
     * Header card found once in init; all icon, name, date and button lookups below search inside
     * it rather than the whole view.
     */
    private View cardHeader;

    public HomePanelView(Context context) {
        super(context);
        init(context);
    }

    public HomePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.home_panel_view, this);
        cardHeader = findViewById(R.id.header_card);
        refreshButton(context);
    }


    /**
     * Tints the refresh icon white and gives its container a 2dp stroke and a fill, both in the
     * network's first colour, so the border blends into the fill. The casts require the
     * container's background to be a GradientDrawable. The stroke width is converted from dp to
     * pixels for the current screen.
     */
    private void refreshButton(Context context) {
        ImageView buttonRefresh = (ImageView) cardHeader.findViewById(R.id.button);
        LinearLayout containerButton = (LinearLayout) cardHeader.findViewById(R.id.containerButton);

        Tools.colorImage(buttonRefresh, Color.WHITE);

        ((GradientDrawable) containerButton.getBackground()).setStroke((int) Tools.convertDpToPixel(2, context), Contents.get().getNetwork().getFirstColor());
        ((GradientDrawable) containerButton.getBackground()).setColor(Contents.get().getNetwork().getFirstColor());
    }


    /**
     * Departure time wins when both times are set. When neither is set, the date text keeps
     * whatever it showed before. A null origin or destination likewise leaves its row unchanged.
     * Each call registers the back listener again, replacing the previous one.
     */
    public void set(TripParameter tripParameter) {
        setFromPanel(tripParameter.getFrom());
        setToPanel(tripParameter.getTo());
        if (tripParameter.getDepartureTime() != null) {
            setDatePanel(Constants.DATE_FORMAT_JOURNEY.format(tripParameter.getDepartureTime()));
        } else if (tripParameter.getArrivalTime() != null) {
            setDatePanel(Constants.DATE_FORMAT_JOURNEY.format(tripParameter.getArrivalTime()));
        }
        setListenerInPanel();
    }

    /**
     * Posts section 1 with intent_trip_parameter set to true. This is the same event
     * HomePublicTransitFragment posts when trip results return with RESULT_BACK_UP_NAV.
     */
    private void setListenerInPanel() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putBoolean("intent_trip_parameter", true);
                EventBus.getDefault().post(new DisplaySectionEvent(1, b));
            }
        });
    }


    /**
     * Icon and name are written together inside each case, so an origin whose mode has no case
     * keeps both the old icon and the old name.
     */
    private void setFromPanel(POI from) {
        if (from != null) {
            String poiName = "";
            // mode MYPOSITION is the user's current position
            if (from.getMode() != POI.POIMode.MYPOSITION) {
                // Any origin whose mode is not MYPOSITION must carry data; getData() is used here
                // without a null check.
                poiName = from.getData().getName();
            } else {
                poiName = cardHeader.getResources().getString(R.string.mypos);
            }
            // Modes ADDRESS, EXT and MYPOSITION show the pin, modes STOPAREA, BIKES to CARSHARING,
            // RIDESHARINGPARK and EVENT the flag, and mode FLIGHT a flight. Any other mode leaves
            // the icon and name as they were.
            switch (from.getMode()) {
                case POI.POIMode.ADDRESS:
                case POI.POIMode.EXT:
                case POI.POIMode.MYPOSITION:
                    ImageView pointPoi = (ImageView) cardHeader.findViewById(R.id.image_poi_from);
                    pointPoi.setImageResource(R.drawable.ic_poi);
                    // Origins are tinted first_color and destinations second_color, which is what
                    // tells the two rows apart.
                    Tools.colorImage(pointPoi, getResources().getColor(R.color.first_color));
                    ((TextView) cardHeader.findViewById(R.id.name_poi_from)).setText(poiName.toUpperCase(Locale.getDefault()));
                    break;
                case POI.POIMode.STOPAREA:
                case POI.POIMode.BIKES:
                case POI.POIMode.PARKANDRIDE:
                case POI.POIMode.PARKS:
                case POI.POIMode.CARSHARING:
                case POI.POIMode.RIDESHARINGPARK:
                case POI.POIMode.EVENT:
                    ImageView geoCodePoi = (ImageView) cardHeader.findViewById(R.id.image_poi_from);
                    geoCodePoi.setImageResource(R.drawable.ic_flag);
                    Tools.colorImage(geoCodePoi, getResources().getColor(R.color.first_color));
                    ((TextView) cardHeader.findViewById(R.id.name_poi_from)).setText(poiName.toUpperCase(Locale.getDefault()));
                    break;
                case POI.POIMode.FLIGHT:
                    ImageView airportPoi = (ImageView) cardHeader.findViewById(R.id.image_poi_from);
                    airportPoi.setImageResource(R.drawable.ic_land_airport);
                    Tools.colorImage(airportPoi, getResources().getColor(R.color.first_color));
                    // In mode FLIGHT the data must be a Flight. Only the first origin is shown. With
                    // no origins the text is just the flight number followed by a space.
                    Flight flight = (Flight) from.getData();
                    Destination destination = null;
                    if (flight.getOrigins() != null && flight.getOrigins().size() > 0) {
                        destination = flight.getOrigins().get(0);
                    }
                    // Example: airline flight "ab12", first origin named "lyon", and an
                    // R.string.from text of "from". Upper-casing in the default locale gives "AB12
                    // ( FROM LYON )".
                    poiName = flight.getAirlineflight() + " "
                            + ((destination != null) ? "( " + getResources().getString(R.string.from) + " " + destination.getName() + " )" : "");
                    ((TextView) cardHeader.findViewById(R.id.name_poi_from)).setText(poiName.toUpperCase(Locale.getDefault()));
                    break;
            }
        }
    }


    /**
     * Mirrors setFromPanel for the destination row, with a different tint and airport icon. Unlike
     * the origin, a destination that is not MYPOSITION but has null data shows the my-position
     * label. The FLIGHT case still casts getData to Flight.
     */
    private void setToPanel(POI to) {
        if (to != null) {
            String poiName = "";
            // Mode MYPOSITION and missing data both fall back to the my-position label.
            if (to.getMode() != POI.POIMode.MYPOSITION && to.getData() != null) {
                poiName = to.getData().getName();
            } else {
                poiName = cardHeader.getResources().getString(R.string.mypos);
            }
            switch (to.getMode()) {
                case POI.POIMode.ADDRESS:
                case POI.POIMode.EXT:
                case POI.POIMode.MYPOSITION:
                    ImageView pointPoi = (ImageView) cardHeader.findViewById(R.id.image_poi_to);
                    pointPoi.setImageResource(R.drawable.ic_poi);
                    Tools.colorImage(pointPoi, getResources().getColor(R.color.second_color));
                    ((TextView) cardHeader.findViewById(R.id.name_poi_to)).setText(poiName.toUpperCase(Locale.getDefault()));
                    break;
                case POI.POIMode.STOPAREA:
                case POI.POIMode.BIKES:
                case POI.POIMode.PARKANDRIDE:
                case POI.POIMode.PARKS:
                case POI.POIMode.CARSHARING:
                case POI.POIMode.RIDESHARINGPARK:
                case POI.POIMode.EVENT:
                    ImageView geoCodePoi = (ImageView) cardHeader.findViewById(R.id.image_poi_to);
                    geoCodePoi.setImageResource(R.drawable.ic_flag);
                    Tools.colorImage(geoCodePoi, getResources().getColor(R.color.second_color));
                    ((TextView) cardHeader.findViewById(R.id.name_poi_to)).setText(poiName.toUpperCase(Locale.getDefault()));
                    break;
                case POI.POIMode.FLIGHT:
                    ImageView airportPoi = (ImageView) cardHeader.findViewById(R.id.image_poi_to);
                    // Destinations use ic_airport while origins use ic_land_airport, so the
                    // direction of the flight is visible.
                    airportPoi.setImageResource(R.drawable.ic_airport);
                    Tools.colorImage(airportPoi, getResources().getColor(R.color.second_color));
                    Flight flight = (Flight) to.getData();
                    Destination destination = null;
                    if (flight.getDestinations() != null && flight.getDestinations().size() > 0) {
                        destination = flight.getDestinations().get(0);
                    }
                    // Uses the first destination and, unlike the origin, no "from" word: "ab12" to
                    // "paris" shows "AB12 ( PARIS )". With no destinations it shows "AB12 " with a
                    // trailing space.
                    poiName = flight.getAirlineflight() + " "
                            + ((destination != null) ? "( " + destination.getName() + " )" : "");
                    ((TextView) cardHeader.findViewById(R.id.name_poi_to)).setText(poiName.toUpperCase(Locale.getDefault()));
                    break;
            }
        }
    }


    /**
     * set passes text already produced by Constants.DATE_FORMAT_JOURNEY. That text goes to
     * FormatTools.formatDateHeaderCard together with the pattern yyyy-MM-dd HH:mm:ss. Changing
     * either format means checking the other.
     */
    private void setDatePanel(String dateTime) {
        String formatedDate = FormatTools.formatDateHeaderCard(dateTime, "yyyy-MM-dd HH:mm:ss");
        ((TextView) cardHeader.findViewById(R.id.datetime_text)).setText(formatedDate);
    }




    /**
     * INVISIBLE keeps the button's space in the layout so the header does not shift. Nothing in
     * this class makes it visible again.
     */
    public void hideRefresh() {
        LinearLayout containerButton = (LinearLayout) cardHeader.findViewById(R.id.containerButton);
        containerButton.setVisibility(View.INVISIBLE);
    }


    /**
     * Set listener on cardHeader
     * @param listener
     */
    public void setListenerCard (OnClickListener listener) {
        // Only the header card gets this listener; the back button inside it keeps the one set by
        // set.
        cardHeader.setOnClickListener(listener);
    }
}
