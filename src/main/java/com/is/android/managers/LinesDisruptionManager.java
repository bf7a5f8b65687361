/*
 * Keeps the network's line disruptions grouped per line, fetches them asynchronously and answers
 * lookups over that cached list. fetchSortedDisruptions asks the instant service for the network
 * stored in Parameters. On success it records the response timestamp, replaces the cache through
 * updateDisruptions and posts DisruptionsDataReadyEvent on the default EventBus. On a failure or a
 * null body it posts DisruptionsDataErrorEvent and leaves the cache and timestamp as they were.
 * Every query method reads the same shared list, so before the first successful load each one sees
 * an empty cache.
 */
package com.is.android.managers;

import android.content.Context;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.model.Disruption;
import com.is.android.model.Line;
import com.is.android.model.LinesDisruption;
import com.is.android.model.LinesDisruptionsResponse;
import com.is.android.model.TimeSortedLinesDisruptions;
import com.is.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LinesDisruptionManager {

    /**
     * Stays null until the first successful fetch, then holds the timestamp from the latest
     * response.
     */
    private String lastTimestamp;
    private EventBus bus;
    private Context context;

    /**
     * Starts empty and is refilled in place by updateDisruptions, so readers iterate the same list
     * object.
     */
    private List<TimeSortedLinesDisruptions> timeSortedLinesDisruptions;

    public LinesDisruptionManager(Context c) {
        bus = EventBus.getDefault();
        this.context = c;
        timeSortedLinesDisruptions = new ArrayList<>();
    }

    /**
     * Use disruption data already loaded from the network.
     */
    public void updateDisruptions(List<TimeSortedLinesDisruptions> timeSortedLinesDisruptions) {
        // A null input only logs a warning and keeps the previous cache.
        if (timeSortedLinesDisruptions == null) {
            Logger.printWarning("setLinesDisruptions : lines null!");
        } else {
            if (this.timeSortedLinesDisruptions != null) {
                // The contents are replaced, not merged: old groups are dropped before the new
                // ones are added.
                this.timeSortedLinesDisruptions.clear();
            } else {
                this.timeSortedLinesDisruptions = new ArrayList<>();
            }

            // Each disruption is tagged with its group's line, so a single LinesDisruption taken
            // out of the cache still knows its line.
            for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
                for (LinesDisruption linesDisruption : timeSortedLinesDisruption.getAllDisruptions()) {
                    linesDisruption.setMainLine(timeSortedLinesDisruption.getLine());
                }
            }
            // The group objects passed in are stored by reference, so later changes to them show
            // up in the cache.
            this.timeSortedLinesDisruptions.addAll(timeSortedLinesDisruptions);
        }
    }

    public String getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * Returns true at the first group with a non-null, non-empty future list, and false for an
     * empty cache.
     */
    public boolean hasFutureDisruptions() {
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : this.timeSortedLinesDisruptions) {
            if (timeSortedLinesDisruption.getFutureDisruptions() != null && !timeSortedLinesDisruption.getFutureDisruptions().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups with no line are skipped, and ids are matched with equals.
     */
    public boolean containsLineId(String lineId) {
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            if (timeSortedLinesDisruption.getLine() != null && timeSortedLinesDisruption.getLine().getId().equals(lineId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every group whose line id matches contributes, so two groups with one id are merged; no
     * match gives an empty list.
     */
    public List<LinesDisruption> getDisruptionByLineId(String lineId) {
        List<LinesDisruption> disruptions = new ArrayList<>();
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            if (timeSortedLinesDisruption.getLine() != null && timeSortedLinesDisruption.getLine().getId().equals(lineId)) {
                disruptions.addAll(timeSortedLinesDisruption.getAllDisruptions());
            }
        }
        return disruptions;
    }

    /**
     * A higher priorityLevel wins, and the strict comparison keeps the first one seen on ties. For
     * example, levels 2, 5, 5 return the first 5. Returns null when no group matches or the
     * matching groups have no disruptions.
     */
    public Disruption getHighestPriorityDisruptionByLineId(String lineId) {
        Disruption disruption = null;
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            if (timeSortedLinesDisruption.getLine() != null && timeSortedLinesDisruption.getLine().getId().equals(lineId)) {
                for (LinesDisruption linesDisruption : timeSortedLinesDisruption.getAllDisruptions()) {
                    if (disruption == null || disruption.getPriorityLevel() < linesDisruption.getPriorityLevel()) {
                        disruption = linesDisruption;
                    }
                }
            }
        }
        return disruption;
    }

    /**
     * The request returns at once, and the callback updates the manager's fields and posts events
     * later.
     */
    public void fetchSortedDisruptions() {
        Contents.get().getInstantServicev3().getSortedLinesDisruptions(Parameters.getNetwork(context), new Callback<LinesDisruptionsResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("getDisruption error :" + error.getMessage());
                bus.post(new DisruptionsDataErrorEvent());
            }

            @Override
            public void success(LinesDisruptionsResponse linesDisruptionsResponse, Response response) {
                // A null body counts as an error, so listeners get the error event instead of a
                // ready event with stale data.
                if (linesDisruptionsResponse == null) {
                    bus.post(new DisruptionsDataErrorEvent());
                    return;
                }
                // The timestamp and cache are updated before the ready event is posted, so
                // subscribers reacting to it read the new data.
                lastTimestamp = linesDisruptionsResponse.getTimestamp();
                updateDisruptions(linesDisruptionsResponse.getDisruptions());
                bus.post(new DisruptionsDataReadyEvent());
            }
        });
    }

    /**
     * Flattens every group in list order, with no filtering by time or line.
     */
    public List<LinesDisruption> getAll() {
        List<LinesDisruption> disruptions = new ArrayList<>();
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            disruptions.addAll(timeSortedLinesDisruption.getAllDisruptions());
        }
        return disruptions;
    }

    /**
     * Get current or future disruptions
     *
     * @return List<LinesDisruption>
     */
    public List<LinesDisruption> getDisruptions(boolean current) {
        // With current true it collects each group's current disruptions, and with false the
        // future ones; groups whose chosen list is null add nothing.
        List<LinesDisruption> disruptions = new ArrayList<>();
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            List<LinesDisruption> currentDisruptions;
            if (current){
                currentDisruptions = timeSortedLinesDisruption.getCurrentDisruptions();
            }
            else {
                currentDisruptions = timeSortedLinesDisruption.getFutureDisruptions();
            }
            if (currentDisruptions != null) {
                disruptions.addAll(currentDisruptions);
            }
        }
        return disruptions;
    }

    /**
     * Builds full Line objects from the line manager by id. Groups with no line, and ids that
     * manager does not return, are skipped. contains uses Line.equals, so a line shared by several
     * groups is listed once.
     */
    public List<Line> getLines() {
        List<Line> lines = new ArrayList<>();
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            if (timeSortedLinesDisruption.getLine() != null) {
                Line completedLine = Contents.get().getLineManager().getLineById(timeSortedLinesDisruption.getLine().getId());
                if (completedLine != null && !lines.contains(completedLine)) {
                    lines.add(completedLine);
                }
            }
        }
        return lines;
    }

    /**
     * Returns the first disruption with a matching id in group order, or null if none matches.
     */
    public LinesDisruption getDisruption(String disruptionId) {
        for (TimeSortedLinesDisruptions timeSortedLinesDisruption : timeSortedLinesDisruptions) {
            List<LinesDisruption> allDisruptions = timeSortedLinesDisruption.getAllDisruptions();
            for (LinesDisruption disruption : allDisruptions) {
                if (disruption.getId().equals(disruptionId))
                    return disruption;
            }
        }
        return null;
    }

    /**
     * These empty event types carry no data and are told apart by their class; as inner classes
     * they are created from a manager instance.
     */
    public class DisruptionsDataReadyEvent {

    }

    public class DisruptionsDataErrorEvent {

    }
}
