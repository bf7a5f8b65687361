/*
 * Narrows the stop list while the user types, in one of two modes fixed at construction. In local
 * mode, performFiltering scans the adapter's stop-area items on the filter's worker thread, and
 * publishResults hands the matches back to the adapter. In remote mode the local results are
 * ignored. Instead, publishResults waits DELAY milliseconds and then asks the stop-area web
 * service by name. The timer field marks which request is current, so only that request's answer
 * reaches the adapter.
 */
package com.is.android.views.schedules.stops;

import android.text.TextUtils;
import android.widget.Filter;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.StopArea;
import com.is.android.model.StopAreaLight;
import com.is.android.model.StopAreas;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StopsFilter extends Filter {
    /**
     * Debounce wait in milliseconds, as Timer.schedule reads it.
     */
    private static final long DELAY = 300;

    private StopsAdapter adapter;
    /**
     * Timer of the latest scheduled remote lookup, or null when none is pending. The callbacks
     * compare it with their own timer to tell whether they are still current.
     */
    private Timer timer;
    /**
     * Read once here, so a change of network setting applies only to a filter created afterwards.
     */
    private boolean remoteFilter;

    public StopsFilter(StopsAdapter adapter) {
        super();
        this.adapter = adapter;
        this.remoteFilter = NetworkIds.isRemoteStopAreas();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected FilterResults performFiltering(CharSequence constraint) {
        // The query is lowercased and stripped of accents, like the name of each stop it is
        // compared with. For example, "Gare" becomes "gare" and matches a stop named "Gare du
        // Nord".
        final String filterString = StringTools.stripAccents(constraint.toString().toLowerCase(Locale.getDefault()));
        FilterResults results = new FilterResults();

        // Only stop-area items are searched. If the adapter has none, values stays null and
        // publishResults leaves the list unchanged in local mode.
        List<StopsAdapterItem> stopsAdapterItems = adapter.getItemsSrc(StopsAdapterItem.TYPE_STOPAREA);
        if (stopsAdapterItems != null) {
            final int count = stopsAdapterItems.size();
            final List<StopsAdapterItem> stopAreasFiltered = new ArrayList<>();

            String stopNameWithoutAccent;
            for (int i = 0; i < count; i++) {
                StopsAdapterItem stopsAdapterItem = stopsAdapterItems.get(i);
                StopArea filterableStop = stopsAdapterItem.getStopArea();
                // Items without a stop area or with an empty name never match, not even the empty
                // query, which otherwise matches every name.
                if(filterableStop != null && !TextUtils.isEmpty(filterableStop.getName())) {
                    stopNameWithoutAccent = filterableStop.getNameWithoutAccentsLowerCase();
                    if (stopNameWithoutAccent.contains(filterString)) {
                        // A new item is built that carries the normalized query, rather than
                        // reusing the source item.
                        StopsAdapterItem stopsAdapterItemFiltered = new StopsAdapterItem(StopsAdapterItem.TYPE_STOPAREA, filterableStop, filterString);
                        stopAreasFiltered.add(stopsAdapterItemFiltered);
                    }
                }
            }
            results.values = stopAreasFiltered;
            results.count = stopAreasFiltered.size();

        }
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, FilterResults results) {
        if (remoteFilter) {
            // Cancelling the pending timer means only the last keystroke within DELAY triggers a
            // request. A request already sent is not stopped, but its answer is dropped once a
            // newer query has started.
            cancelTimer();
            if (constraint.length() >= 3) {
                // debounce remote lookups while the user is typing
                final Timer requestTimer = new Timer();
                timer = requestTimer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling its own timer here ends the timer thread after this single
                        // run. The field still refers to requestTimer, so the callbacks below
                        // still count as current.
                        requestTimer.cancel();
                        // The server receives the text as typed, without lowercasing or accent
                        // stripping, and the resulting items carry that same raw text.
                        Contents.get().getInstantServicev2().getStopAreasByName(constraint.toString(), new Callback<StopAreas>() {
                            @Override
                            public void success(StopAreas stopAreas, Response response) {
                                if (timer != requestTimer) {
                                    return;
                                }
                                List<StopsAdapterItem> filteredStopAreas = new ArrayList<>();
                                for (StopAreaLight sa : stopAreas.getStopareas()) {
                                    StopArea stopArea = StopArea.createFromStopAreaLight(sa);
                                    filteredStopAreas.add(new StopsAdapterItem(StopsAdapterItem.TYPE_STOPAREA, stopArea, constraint.toString()));
                                }
                                adapter.setFilteredData(filteredStopAreas);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (timer != requestTimer) {
                                    return;
                                }
                                Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.stops_filter_remote_error));
                                adapter.setFilteredData(Collections.<StopsAdapterItem>emptyList());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, DELAY);
            } else {
                // Fewer than three characters, including the empty reset query sent by the
                // fragment, clears the list in remote mode instead of showing every stop.
                adapter.setFilteredData(Collections.<StopsAdapterItem>emptyList());
                adapter.notifyDataSetChanged();
            }

        } else if (results.values != null) {
            adapter.setFilteredData((List<StopsAdapterItem>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called before each new remote query. Setting the field to null or to a new timer also makes
     * any in-flight callback fail its identity check.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
