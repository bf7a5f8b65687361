/*
 * Lists transport lines, with a text search and an optional mode filter.
 * LineFilter.performFiltering keeps lines whose mode matches the selected mode and whose
 * normalized long name, short name or subnetwork name contains the normalized query, then sorts
 * them by mode. publishResults passes that list to setFilteredData and redraws. filterByMode
 * stores the mode and reruns the last query, so the text filter and the mode filter combine. Rows
 * are recycled through LinesViewHolder, which fills in the name, the line icon and an optional
 * subnetwork label.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class to get lines from lines list and to display them
 */
public class LinesAdapter extends FilterableAdapter<Line> {

    private final boolean displaySchoolLines;

    public LinesAdapter(Activity activity) {
        super(activity);
        // LineFilter is an inner class, so it reads this adapter's data and writes its filtered
        // data directly.
        setFilter(new LineFilter());
        // The preference is read once at construction; the adapter does not see later changes to
        // it.
        displaySchoolLines = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_school_lines", false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinesViewHolder viewHolder;
        // we are using a viewholder
        // create a new "Holder" with subviews
        if (convertView == null) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.line_item, parent, false);
            viewHolder = new LinesViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        } else {
            // recycle an existing view
            // get the holder back...much faster than inflate
            viewHolder = (LinesViewHolder) convertView.getTag();
        }

        Line infoCellData = getItem(position);
        if (infoCellData != null && viewHolder != null) {
            viewHolder.bindView(infoCellData);
        }
        return convertView;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_lines);
    }


    /**
     * Compare to Line in order to group by mode
     */
    public static final Comparator<Line> LINE_MODE_COMPARATOR = new Comparator<Line>() {

        @Override
        public int compare(Line lhs, Line rhs) {

            int result = 0;
            // Mode strings are turned into Modes constants by name, so lines sort in the order the
            // constants are declared. Collections.sort is stable, so lines of the same mode keep
            // their order from getData.
            try {
                Modes lhsMode = Modes.valueOf(lhs.getMode());
                Modes rhsMode = Modes.valueOf(rhs.getMode());
                result = lhsMode.compareTo(rhsMode);
            } catch (Exception e) {
                // Unknown mode: treated as equal
            }

            return result;
        }
    };

    /**
     * Class subviews view holder
     */
    static class LinesViewHolder {
        // cache their subviews
        Context context;

        TextView name;

        TextView subnetworkname;

        LineIconView lineIconView;

        public LinesViewHolder(Context c, View v) {
            context = c;
            name = (TextView) v.findViewById(R.id.line_name);
            lineIconView = (LineIconView) v.findViewById(R.id.line_icon_view);
            subnetworkname = (TextView) v.findViewById(R.id.subnetwork_name);
        }

        public void bindView(Line line) {
            String title = line.getLname();
            name.setText(title);
            lineIconView.build(line);

            // A null or empty subnetwork name hides the label with GONE so it takes no space. Rows
            // are recycled, so both branches have to set the visibility.
            if( ! TextUtils.isEmpty( line.getSubnetworkname() ) ){
                subnetworkname.setVisibility(View.VISIBLE);
                subnetworkname.setText(line.getSubnetworkname());
            }else{
                subnetworkname.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Class to search on table of lines
     */
    public class LineFilter extends Filter {

        /**
         * Holds the normalized text of the last query. It starts as null; filterByMode then passes
         * null to filter, and performFiltering turns it into an empty query.
         */
        private String lastConstraint;

        /**
         * Null means no mode filter is applied.
         */
        private Modes selectedMode;

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Every string contains the empty string, so an empty query leaves only the mode test
            // to filter lines.
            final String myFilter = charSequence == null ? "" : StringTools.normalize(charSequence.toString());
            lastConstraint = myFilter;
            ArrayList<Line> filteredLines;

            // With no data yet, an empty list is published rather than null.
            if (getData() == null) {
                filteredLines = new ArrayList<>();
            } else {

                // Filter by char
                filteredLines = new ArrayList<>(getData().size());
                // The else-if chain adds each line at most once, even when several of its names
                // match.
                for (Line line : getData()) {
                    // if mode selected by user
                    if (!modeNotSelected(line)) {

                        // if line name contains search
                        if (StringTools.normalize(line.getLname()).contains(myFilter)) {
                            filteredLines.add(line);

                            // if line short name contains search
                        } else if (StringTools.normalize(line.getSname()).contains(myFilter)) {
                            filteredLines.add(line);

                            // if line network contains search
                        } else if (StringTools.normalize(line.getSubnetworkname()).contains(myFilter)) {
                            filteredLines.add(line);
                        }
                    }
                }

                // Group by mode
                Collections.sort(filteredLines, LINE_MODE_COMPARATOR);
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredLines;
            filterResults.count = filteredLines.size();
            return filterResults;
        }

        /**
         * Returns true when the line should be hidden. Example: with METRO selected, a line whose
         * mode string equals FUNICULAR's is shown, and a bus line is hidden.
         */
        private boolean modeNotSelected( Line line ){
            boolean hidden = true;
            if(selectedMode == null) {
                hidden = false;
            }else if(selectedMode.equals(Modes.METRO)) {
                if(selectedMode.getMode().equals(line.getMode())
                        || Modes.FUNICULAR.getMode().equals(line.getMode())
                        || Modes.RAILSHUTTLE.getMode().equals(line.getMode())) {
                    hidden = false;
                }

            } else if(selectedMode.equals(Modes.TRAIN_RAPIDTRANSIT)) {
                if(selectedMode.getMode().equals(line.getMode())
                        || Modes.RER.getMode().equals(line.getMode())
                        || Modes.TRAIN.getMode().equals(line.getMode())
                        ) {
                    hidden = false;
                }

            }else if(selectedMode.getMode().equals(line.getMode())) {
                hidden = false;
            }

            return hidden;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Filter runs performFiltering on a worker thread and calls this method on the UI
            // thread, so the data swap and the redraw happen on the UI thread.
            setFilteredData((List<Line>) results.values);
            notifyDataSetChanged();
        }

        public void filterByMode(Modes selectedMode) {
            this.selectedMode = selectedMode;
            // Reusing lastConstraint keeps the current search text while the mode changes.
            filter(lastConstraint);
        }
    }

}
