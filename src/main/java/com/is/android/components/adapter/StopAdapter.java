/*
 * Lists stop areas with search filtering and alphabetical fast-scroll sections. Rows are recycled
 * through a view holder stored as the view tag. The holder asks the owning adapter to highlight
 * the searched text in the stop name, then adds one icon per transport mode, plus bike and
 * park-and-ride icons when present. Section 0 stands for names starting with a digit, and sections
 * 1 to 26 for the letters. The filter is built at construction and is told whether the stop-area
 * manager already holds stop areas.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.components.view.filter.StopFilter;
import com.is.android.enumeration.Modes;
import com.is.android.model.StopArea;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;

import java.util.ArrayList;

public class StopAdapter extends FilterableAdapter<StopArea> implements SectionIndexer {

    /**
     * Section labels: index 0 is "#" for digits and indexes 1 to 26 are A to Z. Both getSections
     * and getPositionForSection index into this string, so their positions must stay aligned.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public StopAdapter(Activity activity) {
        super(activity);
        setFilter(new StopFilter(this, Contents.get().getStopAreaManager().hasStopAreas()));
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        StopAreaViewHolder viewHolder;
        StopArea  stopArea;
        View      view;
        // With no recycled view, a row and its holder are created together; the holder keeps the
        // adapter so bindView can reach highlightSearchedText and the context.
        if (convertView == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            view       = inflater.inflate(R.layout.schedules_stops_item, parent, false);
            viewHolder = new StopAreaViewHolder(view);
            viewHolder.setAdapter(this);
            view.setTag(viewHolder);
        } else {
            //Get view holder for view, and set new values
            view       = convertView;
            viewHolder = (StopAreaViewHolder) view.getTag();
        }

        stopArea = getItem(position);
        if (viewHolder != null) {
            viewHolder.bindView(stopArea);
        }

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // Walks from the requested section back toward 0 and returns the first item whose name
        // starts with that section's character. A letter with no stops therefore jumps to the
        // nearest earlier letter that has one: section 3 ("C") with no C names tries "B", then
        // "A", then digits. Returns 0 when nothing matches at all. It reads charAt(0) of every
        // name, so names must be non-empty.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                // Section 0 has no single character, so each of the digits 0 to 9 is tried against
                // the first letter.
                if (i == 0) {
                    for (int k = 0; k <= 9; k++) {
                        if (Tools.match(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(k))) {
                            return j;
                        }
                    }
                } else {
                    if (Tools.match(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(mSections.charAt(i)))) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions are not mapped back to sections; every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public String getEmptyListMessage() {
        // No message is supplied for an empty stop list.
        return "";
    }

    static class StopAreaViewHolder {
        FilterableAdapter adapter;
        TextView          name;
        TextView          city;
        LinearLayout containerModes;

        public StopAreaViewHolder(View v) {
            name =  (TextView) v.findViewById(R.id.name);
            city = (TextView) v.findViewById(R.id.city);
            containerModes = (LinearLayout) v.findViewById(R.id.container_modes);
        }

        public void setAdapter(FilterableAdapter adapter){
            this.adapter = adapter;
        }

        public void bindView(StopArea stopArea) {
            adapter.highlightSearchedText(stopArea.getName(), name);
            city.setText(stopArea.getCity());

            // The holder is reused across stops, so icons from the previous binding are removed
            // before new ones are added.
            containerModes.removeAllViews();

            String stopId = stopArea.getId();
            // Mode, bike and park-and-ride icons are added only for stops with a non-null,
            // non-empty id; the name and city are always set.
            if (stopId != null && !stopId.equals("")) {
                ArrayList<Modes> modes = stopArea.getModes();
                for (Modes m : modes) {
                    View v = ViewBuilder.getViewByModes(adapter.getContext(), m);
                    containerModes.addView(v);
                }
                if (stopArea.hasBikeStations()) {
                    View v = ViewBuilder.getViewByModes(adapter.getContext(), Modes.BIKE);
                    if (v != null) {
                        containerModes.addView(v);
                    }
                }
                if (stopArea.hasParkAndRides()) {
                    View v = ViewBuilder.getViewByModes(adapter.getContext(), Modes.PARKANDRIDE);
                    if (v != null) {
                        containerModes.addView(v);
                    }
                }
            }
        }
    }
}
