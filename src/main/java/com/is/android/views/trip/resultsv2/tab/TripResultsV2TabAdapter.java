/*
 * Feeds a list of result items to a RecyclerView, leaving view creation and binding to the
 * delegates manager passed in. The adapter reports stable ids built from each item's journey type
 * and row kind, so the list can follow rows across data changes.
 */
package com.is.android.views.trip.resultsv2.tab;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.utils.Logger;

import java.util.List;

public class TripResultsV2TabAdapter extends ListDelegationAdapter<List<TripResultV2AdapterItem>> {

    public TripResultsV2TabAdapter(Activity activity, AdapterDelegatesManager<List<TripResultV2AdapterItem>> delegatesManager, List<TripResultV2AdapterItem> items) {
        super(delegatesManager);
        init();
        setItems(items);
    }

    private void init() {
        // Must run before the adapter is attached, because RecyclerView rejects changes to stable
        // ids once an observer is registered; the constructor calls it first.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the journey type plus a per-kind offset, so a section row for journey type 2
        // gives 52 and its error row gives 12. Journey and ad rows add the hash of their id
        // instead, which needs a non-null journey or ad with an id. Unknown kinds keep the bare
        // journey type.
        if (items != null) {
            TripResultV2AdapterItem item = items.get(position);
            if (item != null) {
                int id = item.getJourneyType();
                switch (item.getTripResultV2AdapterItemType()) {
                    case TripResultV2AdapterItem.TYPE_JOURNEY:
                        id += item.getJourney().getId().hashCode();
                        break;
                    case TripResultV2AdapterItem.TYPE_SECTION:
                        id += 50;
                        break;
                    case TripResultV2AdapterItem.TYPE_GONOW_WITH_BOOGI:
                        id += 70;
                        break;
                    case TripResultV2AdapterItem.TYPE_RIDESHARINGAD:
                        id += item.getRideSharingAdResult().ad.getId().hashCode();
                        break;
                    case TripResultV2AdapterItem.TYPE_ERROR:
                        id += 10;
                        break;
                    case TripResultV2AdapterItem.TYPE_LOADING:
                        id += 100;
                        break;
                    case TripResultV2AdapterItem.TYPE_NO_JOURNEYS:
                        id += 11;
                        break;
                    case TripResultV2AdapterItem.TYPE_DATES_FOOTER:
                        id += 60;
                        break;
                    default:
                        break;
                }
                return id;
            }
        }
        // Reached when there is no item list or the item at this position is null.
        Logger.printWarning("getItemId returned 0 for position " + position);
        return 0;
    }

    /**
     * Unlike items.get, returns null instead of throwing for any position outside the list,
     * including every position of an empty or missing list.
     */
    public TripResultV2AdapterItem getItem(int position) {
        int count = items == null ? 0 : items.size();
        return position >= 0 && position < count ? items.get(position) : null;
    }

}
