/*
 * Lists the stops of one line, each row showing the stop name and a strip of connection icons:
 * bike station, park-and-ride, and a small icon for each other line serving the stop. The line id
 * given at construction is handed to every view holder, so the line being shown is left out of its
 * own stops' connections. Only one train icon is kept per stop. Rows are recycled through a holder
 * stored as the view tag, and the icon strip is emptied before each bind.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.StopArea;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StopsByLineAdapter extends UpdatableAdapter<StopArea> {

    /**
     * Id of the line whose stops are listed; filterWithCurrentLine drops it from each stop's
     * connection icons.
     */
    protected String lineId;
    private static final int NB_MAX_ITEMS_BY_ROW = 6;

    public StopsByLineAdapter(Activity activity, String lineId) {
        super(activity);
        this.lineId = lineId;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        StopByLinesViewHolder viewHolder;
        StopArea  stopArea;
        View      view;
        if (convertView == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            view       = inflater.inflate(R.layout.stops_byline_item, parent, false);
            // The holder is a static class with no link to the adapter, so it gets the context and
            // line id directly.
            viewHolder = new StopByLinesViewHolder(getContext(), view, lineId);
            view.setTag(viewHolder);
        } else {
            //Get view holder for view, and set new values
            view       = convertView;
            viewHolder = (StopByLinesViewHolder) view.getTag();
        }

        stopArea = getItem(position);
        // A row is bound only when both the item and the holder exist.
        if (stopArea != null && viewHolder != null) {
            viewHolder.bindView(stopArea);
        }

        return view;
    }

    @Override
    public String getEmptyListMessage() {
        // Returns an empty string when the adapter has no activity, instead of looking up the
        // resource.
        return (getActivity()!=null)?getActivity().getResources().getString(R.string.no_stops) : "";
    }

    static class StopByLinesViewHolder {
        Context context;
        TextView title;
        LinearLayout scrollContainerModes;
        String lineId;

        public StopByLinesViewHolder(Context c, View v, String line) {
            lineId = line;
            context = c;

            title   = (TextView) v.findViewById(R.id.name);
            // The icon container is looked up inside the scroll wrapper view rather than from the
            // row root.
            scrollContainerModes = (LinearLayout) v.findViewById(R.id.scroll_container_modes).findViewById(R.id.container_modes);
            // Returning false leaves touch events unconsumed, so the container's normal touch
            // handling still runs.
            scrollContainerModes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

        public void bindView(StopArea stopArea) {
            title.setText(stopArea.getName());

            if (scrollContainerModes != null) {
                scrollContainerModes.removeAllViews();
            }

            addConnectionsIcons(stopArea);
        }

        /**
         * Returns false only for a train-mode line when res already holds a train-mode line. Any
         * other line is accepted, so with two trains and a bus the result keeps one train and the
         * bus.
         */
        private boolean mayAddLine(ArrayList<Line> res, Line l) {
            if (l.getMode().equals(Modes.TRAIN.getMode())) {
                // to avoid having multiple time the same icon train when it is twice
                for (Line line : res) {
                    if (line.getMode().equals(Modes.TRAIN.getMode())) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Remove line info the adapter is implemented from, remove duplicate 'train'
         *
         * @param lineId
         * @return list of connections to display
         */
        private ArrayList<Line> filterWithCurrentLine(String lineId, List<Line> lines) {
            ArrayList<Line> res = new ArrayList<>();
            for (Line l : lines) {
                // Lines are compared by id, so each line's getId must be non-null here.
                if (!l.getId().equals(lineId)) {
                    if(mayAddLine(res, l)) {
                        res.add(l);
                    }
                }
            }
            return res;
        }

        private void addConnectionsIcons(StopArea infoCellData) {
            boolean hasBike;

            // hasBike is recorded so the park-and-ride icon, added next, can get side margins that
            // separate it from the bike icon.
            if (infoCellData.hasBikeStations()) {
                hasBike = true;
                View img = ViewBuilder.getViewByModes(context, Modes.BIKE);
                if (img != null) {
                    scrollContainerModes.addView(img);
                }
            } else {
                hasBike = false;
            }

            LinearLayout.LayoutParams mlp;

            if (infoCellData.hasParkAndRides()) {
                View img = ViewBuilder.getViewByModes(context, Modes.PARKANDRIDE);
                // The park-and-ride icon keeps the layout params it was built with. When a bike
                // icon precedes it, those same params get basic_margin_view on left and right.
                mlp       = img != null ? (LinearLayout.LayoutParams) img.getLayoutParams() : null;

                if (hasBike && img != null) {
                    float margin = context.getResources().getDimension(R.dimen.basic_margin_view);
                    mlp.setMargins((int)margin, 0, (int)margin, 0);
                    scrollContainerModes.addView(img, mlp);
                } else if (img != null) {
                    scrollContainerModes.addView(img, mlp);
                }
            }

            // Line
            if (infoCellData.getLines() != null && !infoCellData.getLines().isEmpty()) {
                // The emptiness check uses getLines, but the icons are built from getFullLines
                // after the current line is removed and duplicate trains are dropped.
                ArrayList<Line> lines = filterWithCurrentLine(lineId, infoCellData.getFullLines());
                if (lines != null && !lines.isEmpty()) {
                    for (Line l : lines) {
                        LineIconView lineIconView = new LineIconView(context);
                        if (lineIconView.buildSmallLineIcon(l)) {
                            // Each line icon is a square of small_size_icon_img_mode pixels with
                            // weight 1 and 2dp margins on each side. It is added only when
                            // buildSmallLineIcon reports success.
                            int size = context.getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode);
                            mlp = new LinearLayout.LayoutParams(size, size, 1.0f);
                            float margin = Tools.convertDpToPixel(2, context);
                            mlp.setMargins((int)margin, 0, (int)margin, 0);
                            scrollContainerModes.addView(lineIconView, mlp);
                        }
                    }
                }
            }
        }
    }
}
