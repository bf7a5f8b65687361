/*
 * Narrows the adapter's full event list to events whose name or place contains the constraint,
 * ignoring case, then hands the matches back to the adapter as its visible list and refreshes it.
 */
package com.is.android.components.adapter.generic;

import android.widget.Filter;

import com.is.android.model.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventFilter extends Filter {

    FilterableAdapter mAdapter;

    public EventFilter(FilterableAdapter adapter) {
        super();
        this.mAdapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Lowercased with the default locale, like name and place below, so "Park" matches "park";
        // an empty constraint matches every event.
        String filterString = constraint.toString().toLowerCase(Locale.getDefault());
        FilterResults results = new FilterResults();
        // Always reads getData(), the unfiltered list, so narrowing the text again starts from
        // every event rather than from the previous matches.
        final List<Event> list = (List<Event>) mAdapter.getData();
        int count = list.size();
        final ArrayList<Event> nlist = new ArrayList<Event>(count);

        Event filterableEvent;

        for (int i = 0; i < count; i++) {
            filterableEvent = list.get(i);
            if (filterableEvent.getName().toLowerCase(Locale.getDefault()).contains(filterString) || filterableEvent.getPlace().toLowerCase(Locale.getDefault()).contains(filterString))
                nlist.add(filterableEvent);
        }
        results.values = nlist;
        results.count = nlist.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Filter delivers this on the UI thread; it replaces the list that getCount and getItem
        // read.
        mAdapter.setFilteredData((ArrayList<Event>) results.values);
        mAdapter.notifyDataSetChanged();
    }
}
