/*
 * Adapter delegate that draws the stop area items of a list whose other item types are drawn by
 * other delegates. onCreateViewHolder inflates the row and attaches the shared click listener once
 * per holder; onBindViewHolder fills the name, with the filter text highlighted by highlight, the
 * city and the mode icons built by addModeView.
 */
package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.model.StopArea;
import com.is.android.tools.StringTools;
import com.is.android.utils.ViewBuilder;

import java.util.List;
import java.util.Locale;

/**
 * Stop area row: the name, with the searched text in bold, the city and the icons of the modes
 * serving it. A tap goes to the listener, which finds the row's item from the view.
 */
public class StopAreaAdapter extends AbsListItemAdapterDelegate<StopsAdapterItem, StopsAdapterItem, StopAreaAdapter.StopAreaHolder> {

    private final LayoutInflater inflater;
    /**
     * One listener is shared by every row; it receives the clicked row view, not the item.
     */
    private final View.OnClickListener onStopAreaClick;

    public StopAreaAdapter(Activity activity, View.OnClickListener onStopAreaClick) {
        this.inflater = activity.getLayoutInflater();
        this.onStopAreaClick = onStopAreaClick;
    }

    @Override
    protected boolean isForViewType(@NonNull StopsAdapterItem item, List<StopsAdapterItem> items, int position) {
        // Claims only TYPE_STOPAREA items; the list's other types go to the other delegates.
        return item.getType() == StopsAdapterItem.TYPE_STOPAREA;
    }

    @NonNull
    @Override
    public StopAreaHolder onCreateViewHolder(ViewGroup parent) {
        StopAreaHolder holder = new StopAreaHolder(inflater.inflate(R.layout.schedules_stops_item, parent, false));
        // Set once at creation rather than at each bind, since the listener does not depend on the
        // item.
        holder.itemView.setOnClickListener(onStopAreaClick);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull StopsAdapterItem item, @NonNull StopAreaHolder holder) {
        StopArea stopArea = item.getStopArea();
        holder.name.setText(highlight(stopArea.getName(), item.getFilterText()));
        holder.city.setText(stopArea.getCity());

        // A recycled row still holds the icons of its previous stop.
        holder.containerModes.removeAllViews();
        // Icons are only added for a stop area with an id; one without an id keeps an empty
        // container.
        if (!TextUtils.isEmpty(stopArea.getId())) {
            if (stopArea.getModes() != null) {
                for (Modes mode : stopArea.getModes()) {
                    addModeView(holder, mode);
                }
            }
            // Bike and park-and-ride icons come after the line modes, so they show last.
            if (stopArea.hasBikeStations()) {
                addModeView(holder, Modes.BIKE);
            }
            if (stopArea.hasParkAndRides()) {
                addModeView(holder, Modes.PARKANDRIDE);
            }
        }
    }

    private static void addModeView(StopAreaHolder holder, Modes mode) {
        View v = ViewBuilder.getViewByModes(holder.itemView.getContext(), mode);
        // A null view from getViewByModes adds nothing.
        if (v != null) {
            holder.containerModes.addView(v);
        }
    }

    /**
     * The searched text is found in the accent-free name and put in bold at the same place in the
     * name. No searched text, or no match, gives the name as is.
     */
    private static CharSequence highlight(String name, String filterText) {
        // A null name is returned as null, and an empty filter leaves the name plain.
        if (TextUtils.isEmpty(filterText) || name == null) {
            return name;
        }
        // The match is looked up in the normalized, lowercased name, and its index is then used on
        // the original name.
        int start = StringTools.normalize(name).toLowerCase(Locale.getDefault())
                .indexOf(filterText.toLowerCase(Locale.getDefault()));
        if (start == -1) {
            return name;
        }
        Spannable spannable = new SpannableString(name);
        // A single empty state set matches every state, so the text is black in all of them.
        ColorStateList black = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
        // Null family and -1 size keep the row's typeface family and text size; only the bold
        // style and the color change.
        spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, black, null),
                start, Math.min(start + filterText.length(), name.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Looks the three views up once, when the row is inflated.
     */
    static class StopAreaHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView city;
        public LinearLayout containerModes;

        public StopAreaHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            city = (TextView) itemView.findViewById(R.id.city);
            containerModes = (LinearLayout) itemView.findViewById(R.id.container_modes);
        }
    }
}
