/*
 * TabLayout that maps trip result tab types to tab positions and writes a summary value into each
 * tab: a formatted duration as the tab title, or a number in a counter view inside the custom tab
 * layout. putTripTabResults must register a type's position before updateTextInTab can act on it,
 * and initTabLayout must install the custom view on existing tabs before any counter is shown.
 */
package com.is.android.components.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.tools.FormatTools;
import com.is.android.views.trip.resultsv2.TripResultsTabTypeHelper;

import java.util.HashMap;

public class TripResultsTabIconTextLayout extends TabLayout {

    protected Integer[] icons;
    /**
     * Keys are tab type values, values are tab positions; putting a type again replaces its
     * position.
     */
    protected HashMap<Integer, Integer> tabIndexByTripResultsTabType;

    public TripResultsTabIconTextLayout(Context context) {
        super(context);
        init();
    }

    public TripResultsTabIconTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripResultsTabIconTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        tabIndexByTripResultsTabType = new HashMap<>();
    }

    public void setIcons(Integer[] icons){
        this.icons = icons;
    }

    public void initTabLayout(){
        for(int i = 0; i < getTabCount(); i++){
            TabLayout.Tab tab = getTabAt(i);

            if(tab != null){
                tab.setCustomView(R.layout.trip_results_tab_icon_text_layout);
            }
        }
    }

    public void putTripTabResults(int tripTabResults, int index){
        tabIndexByTripResultsTabType.put(tripTabResults, index);
    }

    /**
     * The tab at tabIndex must exist and carry the custom view from initTabLayout, since neither
     * the tab nor its view is checked for null here.
     */
    public void setTabCounter(int tabIndex, long counter){
        TabLayout.Tab tab = getTabAt(tabIndex);
        tab.setText("");
        View rootView = tab.getCustomView();

        TextView textTab = (TextView) rootView.findViewById(R.id.counter);
        textTab.setVisibility(View.VISIBLE);
        textTab.setText(String.valueOf(counter));
    }

    public void updateTextInTab(int tripResultsTabType, long valueInTab){
        // Display types other than the two cases below leave the tabs unchanged.
        switch (TripResultsTabTypeHelper.getTripResultsTabDisplayType(tripResultsTabType)){
            case TripResultsTabTypeHelper.TripResultsTabDisplayType.TEXT_WITH_ICON: // duration
                Integer index = tabIndexByTripResultsTabType.get(tripResultsTabType);
                // Long.MAX_VALUE shows "-"; zero or negative values leave the existing title, so 0
                // changes nothing.
                if(index != null && valueInTab > 0 && valueInTab != Long.MAX_VALUE){
                    TabLayout.Tab tab = getTabAt(index);
                    if(tab != null)
                        tab.setText(FormatTools.getDurationToDisplay(valueInTab));
                } else if(index != null && valueInTab == Long.MAX_VALUE){
                    TabLayout.Tab tab = getTabAt(index);
                    if(tab != null)
                        tab.setText("-");
                }
                break;
            case TripResultsTabTypeHelper.TripResultsTabDisplayType.ICON_WITH_COUNTER: // counter
                index = tabIndexByTripResultsTabType.get(tripResultsTabType);
                // Counts of zero or less leave the counter view untouched, so an earlier count
                // stays visible.
                if(index != null && valueInTab > 0){
                    setTabCounter(index, valueInTab);
                }
                break;
        }
    }
}
