/*
 * Renders each favorite group as a titled card holding one next-departure row per favorite line.
 * Two flags set from outside, loading and loaded, decide whether the card shows a spinner or its
 * rows. The same flags put each row holder into a hidden, loading or loaded state. Rows come from
 * the group's fetched results when there is one result per favorite, and otherwise from the
 * favorites list with a lookup of each favorite's results. displayLastMinutes is passed unchanged
 * into every row holder.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.MultiFavoriteNextDeparture;
import com.is.android.model.XNextDepartures;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;

import me.grantland.widget.AutofitHelper;

public class FavoriteNextDepartureAdapter extends UpdatableAdapter<MultiFavoriteNextDeparture> {

    private boolean loading = false;
    private boolean loaded = false;
    /**
     * Set to true by the constructor and passed to each NextDepartureViewHolder.
     */
    private boolean displayLastMinutes;

    public FavoriteNextDepartureAdapter(Context activity) {
        super(activity);
        displayLastMinutes = true;
    }

    /**
     * Only stores the flag; rows reflect it the next time getView builds them.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String getEmptyListMessage() {
        return getContext().getResources().getString(R.string.no_favoritenextdepartures_message);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MultiFavoriteNextDeparture item = getItem(position);

        // Every call inflates a new card, so the container below always starts empty.
        final View view = getLayoutInflater().inflate(R.layout.favorite_nextdepartures_item, null);

        final TextView txtTitle = (TextView) view.findViewById(R.id.titleFavorite);
        AutofitHelper.create(txtTitle);
        txtTitle.setText(item.getName());

        LinearLayout containerView = ((LinearLayout) view.findViewById(R.id.container_next_departures));
        containerView.removeAllViews();

        ProgressBar spinnerGlobal = (ProgressBar) view.findViewById(R.id.spinner);

        if (!loaded && loaded) {
            // display nothing
            spinnerGlobal.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
        } else if (loading && !loaded) {
            // The global spinner replaces the rows only while loading is true and loaded is still
            // false.
            spinnerGlobal.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.GONE);
        } else {
            // All other flag combinations show the rows and hide the spinner.
            containerView.setVisibility(View.VISIBLE);
            spinnerGlobal.setVisibility(View.GONE);
        }

        // With 3 favorites and 3 results, the rows come straight from the results list in its
        // order. With 3 favorites and 0 results, they come from the favorites list instead.
        if (item.departures.size() == item.lastNextDepartures.size()) {
            addNextDeparturesFromResult(item, containerView);
        } else {
            addNextDepartures(item, containerView);
        }

        return view;
    }

    private void addNextDeparturesFromResult(MultiFavoriteNextDeparture item, LinearLayout containerView) {
        int size = item.lastNextDepartures.size();
        for (int i = 0; i < size; i++) {
            XNextDepartures xNextDepartures = item.lastNextDepartures.get(i);
            item.getFav(xNextDepartures);

            View rootView = getLayoutInflater().inflate(R.layout.nextdepartures_item, null);
            NextDepartureViewHolder nextDepartureViewHolder = new NextDepartureViewHolder(rootView, true, displayLastMinutes);

            // With neither flag set the bubble is hidden, and loading without loaded shows the
            // loading state. Any case with loaded true marks the row loaded and binds the results.
            if (!loaded && !loading) {
                // display nothing
                nextDepartureViewHolder.hideBubbleDeparture();
            } else if (loading && !loaded) {
                nextDepartureViewHolder.loading();
            } else {
                nextDepartureViewHolder.loaded();
                nextDepartureViewHolder.bindView(getContext(), xNextDepartures);
            }

            containerView.addView(rootView);
        }
    }

    private void addNextDepartures(MultiFavoriteNextDeparture item, LinearLayout containerView) {
        int size = item.departures.size();
        for (int i = 0; i < size; i++) {
            FavoriteNextDeparture fav = item.departures.get(i);
            // Results for this favorite are looked up on the group, so the rows follow the order
            // of the favorites.
            XNextDepartures xNextDepartures = item.getXNextDepartures(fav);
            View rootView = getLayoutInflater().inflate(R.layout.nextdepartures_item, null);
            NextDepartureViewHolder nextDepartureViewHolder = new NextDepartureViewHolder(rootView, true, displayLastMinutes);

            if (!loaded && !loading) {
                // display nothing
                nextDepartureViewHolder.hideBubbleDeparture();
            } else if (loading && !loaded) {
                nextDepartureViewHolder.loading();
            } else {
                nextDepartureViewHolder.loaded();
                nextDepartureViewHolder.bindView(getContext(), xNextDepartures);
            }

            containerView.addView(rootView);
        }
    }

    /**
     * Applies to row holders created on later getView calls.
     */
    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }
}
