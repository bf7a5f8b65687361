/*
 * Shows saved trip searches in a RecyclerView, with one row per TripParameter and a row layout
 * chosen by the caller. The generic base builds holders through getHolderView, using the layout
 * from getLayoutItem. onBindViewHolder then fetches the item and lets the holder's bindView fill
 * the origin, the optional via point, the destination and the hour. Row taps go from each holder
 * to the listener set with setOnItemClickListener. dismissHistoryItem removes a row from both the
 * list and the stored search history.
 */
package com.is.android.views.trip;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.GenericRecycleViewAdapter;
import com.is.android.model.POI;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;

public class LastTripSearchAdapter extends GenericRecycleViewAdapter<TripParameter> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

    /**
     * Layout inflated for every row; the holder accepts layouts with or without the via and hour
     * views.
     */
    private int layoutId;

	public LastTripSearchAdapter(Activity activity, int layoutId) {
		super(activity);
        this.layoutId = layoutId;
	}

	/**
	 * Holders read this at click time, so setting it after rows exist still takes effect; null
	 * means clicks are ignored.
	 */
	OnItemClickListener clickListener;

	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.clickListener = mItemClickListener;
	}

	/**
	 * Caches one row's subviews and handles taps on the whole row.
	 */
	public class LastTripSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView fromName;
		ImageView fromFlag;
		View viaContainer;
		TextView viaName;
		ImageView viaFlag;
		TextView toName;
		ImageView toFlag;
		TextView hour;

		public LastTripSearchViewHolder(View convertView) {
			super(convertView);
			// The from and to containers must exist; each has its own name and img children with
			// the same ids, so lookups are scoped to the container.
			RelativeLayout fromContainer = (RelativeLayout) convertView.findViewById(R.id.from);
			fromName = (TextView) fromContainer.findViewById(R.id.name);
			fromFlag = (ImageView) fromContainer.findViewById(R.id.img);

			// via and hour are optional: if the layout lacks them the fields stay null and
			// bindView skips those parts.
			viaContainer = convertView.findViewById(R.id.via);
			if (viaContainer != null) {
				viaName = (TextView) viaContainer.findViewById(R.id.name);
				viaFlag = (ImageView) viaContainer.findViewById(R.id.img);
			}

			RelativeLayout toContainer = (RelativeLayout) convertView.findViewById(R.id.to);
			toName = (TextView) toContainer.findViewById(R.id.name);
			toFlag = (ImageView) toContainer.findViewById(R.id.img);
			if (convertView.findViewById(R.id.hour) != null) {
				hour = (TextView) convertView.findViewById(R.id.hour);
			}
			convertView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				// Passes the tapped row view and the holder's current position so the listener can
				// look up the item.
				clickListener.onItemClick(v, getPosition());
			}
		}

        /**
         * from and to must be non-null, and unless in MYPOSITION mode they must carry data.
         */
        private void bindView(TripParameter tripParameter) {
            POI from = tripParameter.getFrom();
            POI to = tripParameter.getTo();
            POI via = tripParameter.getVia();

            // mode MYPOSITION: the point is the user's current position
            if (from.getMode()!= POI.POIMode.MYPOSITION)
                fromName.setText(from.getData().getNameAndCity());
            else
                fromName.setText(getContext().getString(R.string.mypos));
            // Flag colours: first_color for the origin, second_color for the destination,
            // via_color for the via point.
            Tools.colorImage(fromFlag, getContext().getResources().getColor(R.color.first_color));
            if (to.getMode()!= POI.POIMode.MYPOSITION)
                toName.setText(to.getData().getNameAndCity());
            else
                toName.setText(getContext().getString(R.string.mypos));
            Tools.colorImage(toFlag, getContext().getResources().getColor(R.color.second_color));

            // GONE also removes the space, so a recycled row that showed a via point is hidden
            // again when the new search has none.
            if (viaContainer != null) {
                if (via != null && via.getData() != null) {
                    viaContainer.setVisibility(View.VISIBLE);
                    viaName.setText(via.getData().getNameAndCity());
                    Tools.colorImage(viaFlag, getContext().getResources().getColor(R.color.via_color));
                } else {
                    viaContainer.setVisibility(View.GONE);
                }
            }

            if (hour != null) {
                // Departure takes precedence; a search with both times shows the departure hour.
                // Empty text clears a value left from a recycled row.
                if (tripParameter.getDepartureTime() != null)
                    hour.setText(tripParameter.getDepartureHour());
                else if (tripParameter.getArrivalTime() != null)
                    hour.setText(tripParameter.getArrivalHour());
                else
                    hour.setText("");
            }
        }
	}

    @Override
    protected RecyclerView.ViewHolder getHolderView(View convertView) {
        // Called by the generic base with a row view inflated from getLayoutItem.
        return new LastTripSearchViewHolder(convertView);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        // The same layout is used for every view type.
        return layoutId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripParameter tripParameter = getItem(position);
        // The cast holds because getHolderView only creates this holder type.
        LastTripSearchViewHolder lastTripSearchViewHolder = (LastTripSearchViewHolder) holder;
        lastTripSearchViewHolder.bindView(tripParameter);
    }

    public String getEmptyListMessage() {
        return getContext().getResources().getString(R.string.no_lines);
    }

	/**
	 * getItem runs first while the position still points at the entry. The entry is then removed
	 * from the in-memory list and from storage by its database id. Notifying last lets the row
	 * animate out and later positions shift by one.
	 */
	public void dismissHistoryItem(int position) {
		TripParameter tripParameter = getItem(position);
		getData().remove(tripParameter);
		Contents.get().getLastTripSearchManager().deleteTripSearch(getContext(), tripParameter.getIdDatabase());
		notifyItemRemoved(position);
	}
}
