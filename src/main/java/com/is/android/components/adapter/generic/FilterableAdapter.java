/*
 * Keeps a second list, filteredData, that getCount, getItem and getItemId read instead of the
 * parent's data, so a Filter such as EventFilter can change what the list shows through
 * setFilteredData. update resets this list to the whole new data. highlightSearchedText uses the
 * stored filterText to bold and blacken the first match in a label.
 */
package com.is.android.components.adapter.generic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class FilterableAdapter<T> extends UpdatableAdapter<T> implements Filterable {
    private Filter mFilter;
    /**
     * Starts empty, so getCount is 0 until update or setFilteredData supplies a list.
     */
    private List<T> filteredData = new ArrayList<T>();
    private String filterText;

    public FilterableAdapter(Context context) {
        super(context);
    }

    public void setFilter(Filter filter) {
        this.mFilter = filter;
    }

    @Override
    public void update(List<T> newData) {
        // Set before the parent stores the data and notifies, so each new load drops any earlier
        // filtering.
        filteredData = newData;
        super.update(newData);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public T getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the filtered list, so an item's id changes when the filter
        // changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public List<T> getFilteredData() {
        return this.filteredData;
    }

    public void setFilteredData(List<T> newFilteredData) {
        this.filteredData = newFilteredData;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void highlightSearchedText(String name, TextView textView) {
        if ((this.filterText == null || this.filterText.equals(""))) {
            textView.setText(name);
            return;
        }
        // The match is searched in the normalized name, but the span is placed at those same
        // indices in the original name.
        String nameNorm = StringTools.normalize(name);
        // Both sides are lowercased, e.g. filterText "nor" against a normalized "Gare Nord" gives
        // startPos 5 and endPos 8.
        int startPos = nameNorm.toLowerCase(Locale.getDefault()).indexOf(this.filterText.toLowerCase(Locale.getDefault()));
        int endPos = startPos + this.filterText.length();

        if (startPos != -1) {
            Spannable spannable = new SpannableString(name);
            // A single empty state set matches every state, so the colour is black in all states.
            ColorStateList blackColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{
                    Color.BLACK
            });
            // A null family and a size of -1 keep the TextView's own font and size; only the style
            // and colour change.
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blackColor, null);
            spannable.setSpan(highlightSpan, startPos, endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else textView.setText(name);
    }
}
