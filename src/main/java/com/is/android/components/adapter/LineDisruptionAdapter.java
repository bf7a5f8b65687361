/*
 * Lists LinesDisruption entries: either all of them, or only those with at least one line in a
 * chosen transport mode. The adapter keeps two lists: the full list given to setLinesDisruptions,
 * and a filtered list that filterByMode rebuilds. The byMode constructor flag decides which list
 * getCount and getItem read. Each row is a LineDisruptionView that serves as its own item view; a
 * small holder stored in its tag wraps it. Data comes in through setLinesDisruptions together with
 * the mode, and that call rebuilds the filter when filtering is on.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.is.android.components.view.LineDisruptionView;
import com.is.android.enumeration.Modes;
import com.is.android.model.LineInfo;
import com.is.android.model.LinesDisruption;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Adapter for list of LinesDisruption object
 *
 */
public class LineDisruptionAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<LinesDisruption> linesDisruptions;

    /**
     * Filled and read only when filterByMode is true; otherwise it stays empty.
     */
    private List<LinesDisruption> linesDisruptionsFiltered;

    /** Choose the acceptable modes of lines to filter */
    private Modes selectedMode;

    /** True if this adapter has to filter the linesDisruptions according to a mode*/
    private boolean filterByMode;

    /**
     * byMode is fixed for the adapter's lifetime. Both lists start empty, so getCount returns 0
     * until data arrives.
     */
    public LineDisruptionAdapter(Context context, boolean byMode) {
        linesDisruptions = new ArrayList<>();
        linesDisruptionsFiltered = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        filterByMode = byMode;
    }

    @Override
    public int getCount() {
        return filterByMode ? linesDisruptionsFiltered.size() : linesDisruptions.size();
    }

    @Override
    public LinesDisruption getItem(int position) {
        return filterByMode ? linesDisruptionsFiltered.get(position) : linesDisruptions.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinesDisruptionViewHolder viewHolder;
        // we are using a viewholder
        // create a new "Holder" with subviews
        if (convertView == null) {
            // The row view is created in code rather than inflated, and the holder only keeps a
            // typed reference to that view.
            convertView = new LineDisruptionView(parent.getContext());
            viewHolder = new LinesDisruptionViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (LinesDisruptionViewHolder) convertView.getTag();
        }

        LinesDisruption linesDisruption = getItem(position);
        if (linesDisruption!=null && viewHolder != null) {
            // This adapter always binds rows with lightMode set to true.
            viewHolder.bindView(linesDisruption, true);
        }
        return convertView;
    }

    @DebugLog
    public void filterByMode(Modes mode) {
        // Without the filter flag the whole call does nothing, and selectedMode is not stored
        // either.
        if ( filterByMode ) {
            linesDisruptionsFiltered.clear();
            this.selectedMode = mode;

            // Each disruption is added at most once, because the inner loop stops at the first
            // matching line. For example, with METRO selected, a disruption covering a bus line
            // and a funicular line is kept because of the funicular.
            for (LinesDisruption linesDisruption : linesDisruptions) {
                for (LineInfo lineInfo : linesDisruption.getLines()) {
                    if (modeSelected(selectedMode, Modes.fromEnum(lineInfo.getMode()))) {
                        linesDisruptionsFiltered.add(linesDisruption);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * METRO also accepts funicular and rail shuttle lines,
     * TRAIN_RAPIDTRANSIT also accepts RER and train lines.
     */
    private boolean modeSelected(Modes acceptableMode, Modes lineMode) {

        boolean selected = false;

        if (acceptableMode == Modes.METRO) {
            selected = acceptableMode == lineMode
                    || Modes.FUNICULAR == lineMode
                    || Modes.RAILSHUTTLE == lineMode;

        } else if (acceptableMode == Modes.TRAIN_RAPIDTRANSIT) {
            selected = acceptableMode == lineMode
                    || Modes.RER == lineMode
                    || Modes.TRAIN == lineMode;
        }else{
            // Any other mode, including a null selection, needs an exact enum match with the
            // line's mode.
            selected = (lineMode == acceptableMode);
        }

        return selected;
    }

    public List<LinesDisruption> getLinesDisruptions() {
        return linesDisruptions;
    }

    public void setLinesDisruptions(List<LinesDisruption> linesDisruptions, Modes mode) {
        // The list reference is stored as given, not copied. Later changes the caller makes to
        // that list appear in the adapter once it is notified.
        this.linesDisruptions = linesDisruptions;
        if( filterByMode ) {
            filterByMode(mode);
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * Classe subviews view holder
     */
    static class LinesDisruptionViewHolder {
        LineDisruptionView lineDisruptionView;

        public LinesDisruptionViewHolder(View view){
            lineDisruptionView = (LineDisruptionView) view;
        }

        public void bindView(LinesDisruption linesDisruption, boolean lightMode){
            lineDisruptionView.bindView(linesDisruption, lightMode);
        }
    }

}
