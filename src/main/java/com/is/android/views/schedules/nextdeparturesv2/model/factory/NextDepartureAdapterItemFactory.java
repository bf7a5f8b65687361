/*
 * Builds the flat list of adapter items for a next-departures screen from one
 * NextDeparturesStopArea. Exactly one source is used, in priority order: the direct schedules;
 * otherwise, from the first line only, its directions, its displays or its plain times. Directions
 * become a section header followed by its time items. Displays are each wrapped into an
 * XNextDepartures after their departure strings are rewritten in place by
 * transformNextDepartureForRetroCompatFormat. The NextDeparture objects of the input are therefore
 * mutated.
 */
package com.is.android.views.schedules.nextdeparturesv2.model.factory;

import com.is.android.model.Line;
import com.is.android.model.NextDeparture;
import com.is.android.model.NextDeparturesStopArea;
import com.is.android.model.SchedulesDirect;
import com.is.android.model.SchedulesDirections;
import com.is.android.model.SchedulesDisplays;
import com.is.android.model.SchedulesLinesDirections;
import com.is.android.model.XNextDepartures;
import com.is.android.utils.Logger;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDirectAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDirectionSectionAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDirectionTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDisplayTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NextDepartureAdapterItemFactory {

    /**
     * Returns an empty list when no source is present. displayLastMinutes is passed unchanged to
     * every item created.
     */
    public List<NextDepartureAdapterInterface> getAdapterItems(NextDeparturesStopArea nextDeparturesStopArea, boolean displayLastMinutes) {

        List<NextDepartureAdapterInterface> result = new ArrayList<>();

        // Directs win whenever the list is non-null, even if it is empty. In that case the result
        // is empty and the lines are not looked at.
        if (nextDeparturesStopArea.getDirects() != null) {

            for (SchedulesDirect schedulesDirect : nextDeparturesStopArea.getDirects()) {
                result.add(new NextDepartureDirectAdapterItem(schedulesDirect, displayLastMinutes));
            }

        } else if (nextDeparturesStopArea.getLines() != null && !nextDeparturesStopArea.getLines().isEmpty()) {

            // Only the first entry of getLines() is read, and any further lines are ignored.
            // Directions take precedence over displays and times on that line.
            if (nextDeparturesStopArea.getLines().get(0).getDirections() != null) {

                List<SchedulesDirections> lineDirections = nextDeparturesStopArea.getLines().get(0).getDirections();

                for (SchedulesDirections schedulesDirections : lineDirections) {
                    // Each header is followed by its own times. For example, direction A with two
                    // times and direction B with one time gives [A, time, time, B, time].
                    result.add(new NextDepartureDirectionSectionAdapterItem(schedulesDirections.getDirection()));
                    for (NextDeparture nextDeparture : schedulesDirections.getTimes()) {
                        result.add(new NextDepartureDirectionTimeAdapterItem(nextDeparture, displayLastMinutes));
                    }
                }

            } else if (nextDeparturesStopArea.getLines().get(0).getDisplays() != null) {

                // Transformation de "SchedulesDisplays" en "XNextDepartures"

                Line line = nextDeparturesStopArea.getLines().get(0).getLine();
                List<SchedulesDisplays> lineDisplays = nextDeparturesStopArea.getLines().get(0).getDisplays();

                for (SchedulesDisplays schedulesDisplays : lineDisplays) {
                    // The reformatting runs before the times are copied into XNextDepartures, so
                    // the item sees the converted strings.
                    transformNextDepartureForRetroCompatFormat(schedulesDisplays);
                    XNextDepartures xNextDepartures = new XNextDepartures(null);
                    xNextDepartures.setLineid(line.getId());
                    // Requires getStopArea() to be non-null in this branch.
                    xNextDepartures.setStopareaid(nextDeparturesStopArea.getStopArea().getId());
                    xNextDepartures.setSubnetworkname(line.getSubnetworkname());
                    xNextDepartures.setDestdisplay(schedulesDisplays.getDisplay());
                    xNextDepartures.setNextdepartures(schedulesDisplays.getTimes());
                    if (xNextDepartures.getNextdepartures() != null) {
                        for (NextDeparture nextDeparture : xNextDepartures.getNextdepartures()) {
                            // Each departure is stamped with the line id, because display entries
                            // are built from the line rather than from the departures.
                            nextDeparture.setLineid(line.getId());
                        }
                    }
                    result.add(new NextDepartureDisplayTimeAdapterItem(xNextDepartures, displayLastMinutes));
                }

            } else if (nextDeparturesStopArea.getLines().get(0).getTimes() != null) {

                List<NextDeparture> times = nextDeparturesStopArea.getLines().get(0).getTimes();

                for (NextDeparture nextDeparture : times) {
                    result.add(new NextDepartureDirectionTimeAdapterItem(nextDeparture, displayLastMinutes));
                }
            }
        }

        return result;
    }

    /**
     * Rewrites each departure time from the "yyyy-MM-dd'T'HH:mm" pattern to "yyyy-MM-dd HH:mm:ss",
     * in place. For example, a time part "T08:05" becomes " 08:05:00". Both formatters use the
     * default time zone, so the wall-clock value is kept. A null times list is skipped.
     */
    private static void transformNextDepartureForRetroCompatFormat(SchedulesDisplays schedulesDisplays) {
        if (schedulesDisplays.getTimes() != null) {
            for (NextDeparture nextDeparture : schedulesDisplays.getTimes()) {
                try {
                    // DateFormat.parse(String) need not consume the whole text, so an input
                    // carrying seconds, such as "T08:05:30", is accepted and comes out as
                    // "08:05:00".
                    Date departureDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(nextDeparture.getDeparturedatetime());
                    nextDeparture.setDeparturedatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(departureDate));

                } catch (ParseException e) {
                    // An unparsable value is logged and left unchanged. The loop then goes on to
                    // the next departure.
                    Logger.printWarning(e.getMessage());
                }
            }
        }
    }
}
