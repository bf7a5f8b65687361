/*
 * Filters the stop areas shown by an adapter, in a mode fixed at construction. With local stops,
 * performFiltering keeps names containing the constraint, ignoring case and accents, and
 * publishResults hands those matches to the adapter. Without local stops, publishResults ignores
 * the local results: it clears the list for short input, otherwise schedules a by-name remote
 * lookup after 300 ms. Each publish cancels the previous pending lookup, so fast typing sends only
 * the last text.
 */
package com.is.android.components.view.filter;

import android.widget.Filter;

import com.is.android.Contents;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.model.StopArea;
import com.is.android.model.StopAreaLight;
import com.is.android.model.StopAreas;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StopFilter extends Filter  {

    /**
     * Debounce delay in milliseconds, passed to Timer.schedule.
     */
    private static final long DELAY = 300;

    private FilterableAdapter<StopArea> adapter;
    private Timer timer;
    /**
     * True when no local stop areas exist, which switches publishResults to remote lookups.
     */
    private boolean remoteFilter;

    public StopFilter(FilterableAdapter<StopArea> filterableAdapter, boolean hasLocalStopAreas) {
        this.adapter = filterableAdapter;
        this.remoteFilter = !hasLocalStopAreas;
    }

    /**
     * Compares lower-cased, accent-stripped stop names against the lower-cased, accent-stripped
     * constraint. In remote mode these results are ignored.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Both sides are lower-cased with the default locale and stripped of accents, so "Gâre"
        // and "GARE" both match "gare". Local mode has no minimum length, so an empty constraint
        // matches every stop.
        String filterString = StringTools.stripAccents(constraint.toString().toLowerCase(Locale.getDefault()));
        FilterResults results = new FilterResults();
        List<StopArea> list = adapter.getData();
        // If the adapter has no data, values stays null and count is 0, and the local branch of
        // publishResults then leaves the adapter unchanged.
        if (list != null) {
            int count = list.size();
            final List<StopArea> nlist = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                StopArea filterableStop = list.get(i);
                String stopNameWithoutAccent = StringTools.stripAccents(filterableStop.getName().toLowerCase(Locale.getDefault()));
                if (stopNameWithoutAccent.contains(filterString)) {
                    nlist.add(filterableStop);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
        }
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, FilterResults results) {
        // let web service filter this
        if (remoteFilter) {
            // Cancelling drops a lookup that has not started yet. For example, typing "gar" then
            // "gare" within 300 ms sends only "gare". A request already sent is not withdrawn.
            cancelTimer();
            // Remote lookups need at least 3 characters; shorter input empties the list at once,
            // with no request.
            if (constraint.length() >= 3) {
                timer = new Timer();
                // Runs on the Timer's own thread. A failed request clears the list.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        com.is.android.Contents.get().getInstantServicev2().getStopAreasByName(constraint.toString(), new Callback<StopAreas>() {
                            @Override
                            public void success(StopAreas stopAreas, Response response) {
                                List<StopArea> result = new ArrayList<StopArea>();
                                // Each light stop from the response becomes a full StopArea for
                                // the adapter, in response order.
                                for (StopAreaLight sa : stopAreas.getStopareas()) {
                                    StopArea stopArea = StopArea.createFromStopAreaLight(sa);
                                    result.add(stopArea);
                                }
                                StopFilter.this.adapter.setFilteredData(result);
                                StopFilter.this.adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // TODO handle error
                                StopFilter.this.adapter.setFilteredData(Collections.<StopArea>emptyList());
                                StopFilter.this.adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, DELAY);
            } else {
                adapter.setFilteredData(Collections.<StopArea>emptyList());
                adapter.notifyDataSetChanged();
            }
        }
        // fetch elements in memory
        else {
            // In local mode a null result keeps the current list.
            if (results.values != null) {
                adapter.setFilteredData((List<StopArea>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field keeps the next call from cancelling the same timer again.
            timer = null;
        }
    }
}
