/*
 * Drives a stop-search list whose rows are drawn by the delegates in the given manager. The full
 * list is kept in stopsAdapterItems, and setFilteredData switches the displayed list. getFilter
 * hands out a StopsFilter created with this adapter. When results arrive, the filter text set
 * through setFilterText decides whether the full list, the matches or one of the view's empty
 * states is shown. Stable ids let the list keep row identity across those swaps.
 */
package com.is.android.views.schedules.stops;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.StopArea;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class StopsAdapter extends ListDelegationAdapter<List<StopsAdapterItem>> implements Filterable {

  private String filterText;
  private IStopsView stopsView;
  private LayoutInflater inflater;
  /**
   * Last results passed to setFilteredData.
   */
  private List<StopsAdapterItem> filteredItems;
  private StopsFilter stopsFilter;
  /**
   * The full, unfiltered list, read by getItemsSrc and by the empty-filter case.
   */
  private List<StopsAdapterItem> stopsAdapterItems;

  public StopsAdapter(AdapterDelegatesManager<List<StopsAdapterItem>> delegatesManager, IStopsView stopsView) {
    super(delegatesManager);
    init();
    stopsFilter = new StopsFilter(this);
    this.stopsView = stopsView;
    this.stopsAdapterItems = new ArrayList<>();
  }

  public void setStopsAdapterItems(List<StopsAdapterItem> items) {
    stopsAdapterItems = items;
    setItems(items);
  }

  public void setFilteredData(final List<StopsAdapterItem> stopAreas) {
    filteredItems = stopAreas;

    // With no filter text, networks flagged by NetworkIds.isRemoteStopAreas get the empty-search
    // prompt instead of the full list. Otherwise blank text restores the full list, matches
    // replace it, and no matches shows the no-results state.
    if (TextUtils.isEmpty(filterText) && NetworkIds.isRemoteStopAreas()) {
      stopsView.showEmptySearch();
    } else if (TextUtils.isEmpty(filterText)) {
      setItems(stopsAdapterItems);
    } else if (filteredItems != null && !filteredItems.isEmpty()) {
      setItems(filteredItems);
    } else {
      stopsView.showEmptySearchResults();
    }

  }

  private void init() {
    setHasStableIds(true);
  }

  @Override
  public long getItemId(int position) {
    // Stop rows use the hash of the stop area id, and other rows add an offset to their type:
    // loading is 2+102=104, error 3+10=13, search 4+70=74 and empty search 5+90=95. A stop row
    // without a stop area keeps its type, 1.
    if (items != null) {
      StopsAdapterItem item = items.get(position);
      if (item != null) {
        int id = item.getType();
        switch (id) {
          case StopsAdapterItem.TYPE_STOPAREA:
            StopArea stopArea = item.getStopArea();
            if (stopArea != null) {
              id = stopArea.getId().hashCode();
            }
            break;
          case StopsAdapterItem.TYPE_LOADING:
            id += 102;
            break;
          case StopsAdapterItem.TYPE_ERROR:
            id += 10;
            break;
          case StopsAdapterItem.TYPE_SEARCH:
            id += 70;
            break;
          case StopsAdapterItem.TYPE_EMPTY_SEARCH:
            id += 90;
            break;
          default:
            break;
        }
        return id;
      }
    }

    // Reached with a null list or a null item at that position.
    Logger.printWarning("getItemId returned 0 for position " + position);
    return 0;
  }

  public StopsAdapterItem getItem(int position) {
    int size;
    if (items == null) {
      size = 0;
    } else {
      size = items.size();
    }

    // Negative or out-of-range positions, or no list at all, return null instead of throwing.
    return position >= 0
            && position < size
            ? items.get(position)
            : null;
  }

  @Override
  public Filter getFilter() {
    return stopsFilter;
  }

  /**
   * Set this before results reach setFilteredData, which reads the text to pick what to show.
   */
  public void setFilterText(String filterText) {
    this.filterText = filterText;
  }

  /**
   * Filters the full list rather than the displayed one, so rows hidden by filtering are still
   * returned.
   */
  public List<StopsAdapterItem> getItemsSrc(int itemType) {
    List<StopsAdapterItem> items = new ArrayList<>();
    for (StopsAdapterItem stopsAdapterItem : stopsAdapterItems) {
      if (stopsAdapterItem.getType() == itemType) {
        items.add(stopsAdapterItem);
      }
    }
    return items;
  }
}
