/*
 * Renders list items of the stop type as rows with an icon, a place name and a formatted distance.
 * isForViewType claims an item only when its type is TYPE_STOPS. onCreateViewHolder inflates a row
 * whose holder binds its three views through ButterKnife, and onBindViewHolder fills them from the
 * item at the given position.
 */
package com.is.android.views.aroundme;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.model.Place;
import com.is.android.tools.FormatTools;

import java.util.List;

public class AroundMePointAdapterDelegate implements AdapterDelegate<List<AroundMePointItem>> {

    /**
     * Taken once from the activity given to the constructor.
     */
    public LayoutInflater inflater;

    public AroundMePointAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<AroundMePointItem> items, int position) {
        // Any other type, such as TYPE_LOADING or TYPE_ERROR, returns false here.
        return items.get(position).getType() == AroundMePointItem.TYPE_STOPS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent.
        return new AroundMePointViewHolder(inflater.inflate(R.layout.aroundme_v2_points_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<AroundMePointItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        AroundMePointItem item = items.get(position);
        AroundMePointViewHolder aroundMePointViewHolder = (AroundMePointViewHolder)holder;
        // The icon is always set. With a null place, the name and distance views are cleared.
        aroundMePointViewHolder.poiMode.setImageResource(item.getIconRes());

        Place place = item.getPlace();

        if (place != null) {
            aroundMePointViewHolder.namePOI.setText(place.getName());
            // The distance in meters is formatted by FormatTools and inserted into a format string
            // fetched through the application context, not the activity.
            aroundMePointViewHolder.distanceFrom.setText(String.format(ISApp.getAppContext().getString(R.string.aroundme_distance_from_format), FormatTools.formatDistance(place.getDistanceFromPositionInMeters())));
        } else {
            // Holders are recycled, so without clearing, a row with no place would keep the name
            // and distance of the item bound before it.
            aroundMePointViewHolder.namePOI.setText(null);
            aroundMePointViewHolder.distanceFrom.setText(null);
        }
    }

    static class AroundMePointViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.poi_mode_image)
        ImageView poiMode;

        @BindView(R.id.aroundme_point_text_title)
        TextView namePOI;

        @BindView(R.id.aroundme_point_distance)
        TextView distanceFrom;

        public AroundMePointViewHolder(View itemView) {
            super(itemView);
            // Binding here fills the three view fields once per holder, before any
            // onBindViewHolder call.
            ButterKnife.bind(this, itemView);
        }
    }
}
