/*
 * Shows the stops of one line in a RecyclerView; each row has the stop name and a strip of
 * connection icons. update swaps in the stop list and redraws, and until it is called the adapter
 * reports no items. For each row, the holder clears the icon strip and then adds a bike icon, a
 * park-and-ride icon, and one small icon for each other line serving the stop. It leaves out the
 * current line and any train line after the first one. Clicks go to the OnItemClickListener given
 * at construction, together with the bound position.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.StopArea;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 *  Displays the stops of a line with their connections
 *
 */
public class LineStopsAdapter extends RecyclerView.Adapter<LineStopsAdapter.StopByLinesViewHolder> {

    /** Stops of the current line */
    private List<StopArea> stopAreas;

    private Context context;

    /** Id of the line */
    private String lineId;

    private OnItemClickListener clickListener;

    /**
     * Constructor of LineStopsAdapter. An instance require a line identifiant
     */
    public LineStopsAdapter(Context context,String idLine, OnItemClickListener listener) {
        this.context = context;
        this.lineId = idLine;
        clickListener = listener;
    }

    /**
     * Update the list of stops
     */
    public void update(List<StopArea> stopAreas) {
        // The list is kept by reference. Null is accepted and makes getItemCount return 0.
        this.stopAreas = stopAreas;
        notifyDataSetChanged();
    }

    public List<StopArea> getData(){
        return stopAreas;
    }

    @Override
    public StopByLinesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the adapter's lineId so it can leave the current line out of the
        // connection icons.
        return new StopByLinesViewHolder(context,LayoutInflater.from(context).inflate(R.layout.stops_byline_item, parent ,false) ,lineId);

    }

    @Override
    public void onBindViewHolder(StopByLinesViewHolder holder, final int position) {
        holder.bindView(stopAreas.get(position));
        // A new listener is set on every bind and captures the position passed here, so a click
        // reports the position from the row's most recent bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stopAreas != null ? stopAreas.size() : 0;
    }

    /**
     * Classe subviews view holder
     */
    static class StopByLinesViewHolder extends RecyclerView.ViewHolder{
        String lineId;
        Context context;
        TextView title;
        LinearLayout scrollContainerModes;

        public StopByLinesViewHolder(Context c, View v,String line) {
            super(v);
            this.lineId = line;
            this.context = c;

            title =  (TextView) v.findViewById(R.id.name);
            // The icon container is looked up inside the scroll container, so the layout has to
            // nest container_modes within scroll_container_modes.
            scrollContainerModes = (LinearLayout) v.findViewById(R.id.scroll_container_modes).findViewById(R.id.container_modes);
            scrollContainerModes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false; // touch events are not consumed
                }
            });

        }


        public void bindView(StopArea stopArea) {
            title.setText(stopArea.getName());

            // Clear all values of scrollView in order to add new values
            if(scrollContainerModes != null) {
                // Holders are reused across stops; without this clear, icons from earlier stops
                // would pile up in the strip.
                scrollContainerModes.removeAllViews();
            }
            addConnectionsIcons(stopArea);

        }


        /**
         * Returns false only when l is a train and res already holds a train; any other line may
         * be added. Modes are compared as strings against Modes.TRAIN.getMode().
         */
        private boolean mayAddLine(ArrayList<Line> res, Line l) {
            // A train line can't be added if the result already contains a train

            // this is a train
            if(l.getMode().equals(Modes.TRAIN.getMode())){

                for ( Line line : res ){
                    // The result already contains a train
                    if(line.getMode().equals(Modes.TRAIN.getMode())){
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Keeps the input order. Example: for lines current, T1 (train), T2 (train) and B1 (bus),
         * with currentLineId set to current, the result is T1 and B1.
         */
        private ArrayList<Line> filterWithCurrentLine(String currentLineId, List<Line> lines) {
            ArrayList<Line> res = new ArrayList<>();

            for (Line l : lines) {
                if (!l.getId().equals(currentLineId) && mayAddLine(res, l) ) {
                    res.add(l);
                }
            }

            return res;
        }

        /**
         * Add bike, park and ride, and connecting line icons
         */
        private void addConnectionsIcons(StopArea infoCellData){

            // Becomes true as soon as the stop has bike stations, even if no bike view was built.
            // The park-and-ride icon then gets horizontal margins.
            boolean separatorNeeded = false;
            /** Add Bike icon in the line*/
            if( infoCellData.hasBikeStations() ) {
                separatorNeeded = true;

                View img = ViewBuilder.getViewByModes(context, Modes.BIKE);
                if(img != null) {
                    scrollContainerModes.addView(img);
                }
            }

            /** Add Car icon in the line*/
            if (infoCellData.hasParkAndRides()) {
               View img = ViewBuilder.getViewByModes(context, Modes.PARKANDRIDE);

                // The park-and-ride view's own layout params are reused, and the margins are
                // written into that same params object.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
                if(separatorNeeded && img != null) {
                    float margin = context.getResources().getDimension(R.dimen.basic_margin_view);
                    params.setMargins((int) margin, 0, (int) margin, 0);
                    scrollContainerModes.addView(img, params);
                }else if( img != null) {
                    scrollContainerModes.addView(img, params);
                }
            }


            // This check uses getLines, while the icons below are built from getFullLines.
            if( infoCellData.getLines() == null || infoCellData.getLines().isEmpty()  ){
                return;
            }

            // Other lines of the stop, without the current one
            ArrayList<Line> lines = filterWithCurrentLine(lineId, infoCellData.getFullLines());

            if( lines == null || lines.isEmpty() ){
                return;
            }

            // A line whose small icon cannot be built, meaning buildSmallLineIcon returns false,
            // is skipped. Each added icon is a square of small_size_icon_img_mode pixels with
            // weight 1 and 2 dp of margin on each side.
            for( Line l : lines ) {

                LineIconView lineIconView = new LineIconView(context);
                if(lineIconView.buildSmallLineIcon(l)) {
                    int size = context.getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size, 1);
                    float margin = Tools.convertDpToPixel(2.0f, context);
                    params.setMargins((int) margin, 0, (int) margin, 0);
                    scrollContainerModes.addView(lineIconView, params);
                }

            }
        }
    }

    /**
     * Receives the row view and the adapter position of the stop that was clicked.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

}
