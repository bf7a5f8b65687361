/*
 * Shows one journey's timetable, one Timetable per stop, in recycled rows that
 * JourneyTimetableViewHolder binds. getView reuses or creates the row and its holder. It then
 * gives the holder the display-last-minutes flag, a thermometer image index, and the line and stop
 * context. The thermometer index depends on the row's stop sequence and on whether the row is the
 * last one. positionSelected and displayLastMinutes are read only in getView, so they reach a row
 * only when that row is next bound.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.view.ThermometerView;
import com.is.android.model.Timetable;
import com.is.android.views.schedules.JourneyTimetableViewHolder;

public class JourneyTimetableAdapter extends UpdatableAdapter<Timetable> {

    /**
     * Starts as an empty string, so the color-only constructor still passes a non-null line id,
     * and likewise a non-null stop point id, to the holder.
     */
    protected String lineId = "";

    protected String stoppointid = "";

    private int lineColor;

    protected String timestamp;

    private int positionSelected;
    private boolean displayLastMinutes;

    /**
     * Used when only the line color is known; the line and stop ids stay empty.
     */
    public JourneyTimetableAdapter(Activity activity, int color) {
        super(activity);
        lineColor = color;
        timestamp = "";
    }

    /**
     * Used when the line and stop are known; in this case the holder receives -1 as the line
     * color.
     */
    public JourneyTimetableAdapter(Activity activity, String lineId, String stoppointid, String timestamp) {
        super(activity);
        this.lineId = lineId;
        this.stoppointid = stoppointid;
        lineColor = -1;
        this.timestamp = timestamp;
    }

    /**
     * Defaults to 0. Visible rows show a new value only after they are bound again.
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JourneyTimetableViewHolder viewHolder;
        // Reuse the view holder of a recycled view
        if (convertView == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.journeytimetable_item_view, parent, false);
            viewHolder = new JourneyTimetableViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JourneyTimetableViewHolder) convertView.getTag();
        }

        Timetable timetable = getItem(position);
        // If the item is null, a recycled row keeps whatever it showed before.
        if (timetable != null && viewHolder != null) {
            viewHolder.setDisplayLastMinutes(displayLastMinutes);
            viewHolder.setThermometerViewImagePosition(getThermometerImagePosition(timetable.getSequence(),position));
            viewHolder.bindView(getContext(), timetable, lineId, lineColor, stoppointid, positionSelected, position);
        }
        return convertView;
    }

    /**
     * Returns the thermometer image index: FIRST_DEPARTURE when the stop's sequence is 0, END for the last row,
     * and INTERMEDIATE for every other row.
     */
    private int getThermometerImagePosition(int seqIndex, int position){
        // Image used when the sequence is 0
        int thermometerImagePosition = ThermometerView.THERMOMETER_IMAGE_POSITION_FIRST_DEPARTURE;

        // Sequence 0 is tested first, so such a row gets FIRST_DEPARTURE even when it is the last
        // row. With 5 rows, the row at position 4 with sequence 7 gets END, and the same position
        // with sequence 0 gets FIRST_DEPARTURE.
        if (seqIndex != 0) {
            // Last item of the list
            if (position == (getCount() - 1)) {
                thermometerImagePosition = ThermometerView.THERMOMETER_IMAGE_POSITION_END;
            } else {
                // Departure and other stops use the same image
                int stopIndex = seqIndex - getItem(0).getSequence();
                if ( isDeparture(stopIndex) ) {
                    thermometerImagePosition = ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE;
                } else {
                    thermometerImagePosition = ThermometerView.THERMOMETER_IMAGE_POSITION_INTERMEDIATE;
                }
            }
        }

        return thermometerImagePosition;
    }

    private boolean isDeparture(int stopIndex){
        return  getItem(stopIndex) != null &&
                getItem(stopIndex).getStoppointid().equals(stoppointid) ;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_timetables);
    }

    /**
     * The flag is read in getView, so visible rows change only when they are next bound.
     */
    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }
}
