package com.is.android.views.trip;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.model.TripParameter;
import com.is.android.utils.Logger;

import java.util.List;

public class LastTripSearchAdapterV2 extends ListDelegationAdapter<List<LastTripSearchAdapterItem>> {

    public LastTripSearchAdapterV2(AdapterDelegatesManager<List<LastTripSearchAdapterItem>> delegatesManager) {
        super(delegatesManager);
        init();
    }

    public LastTripSearchAdapterV2(AdapterDelegatesManager<List<LastTripSearchAdapterItem>> delegatesManager, List<LastTripSearchAdapterItem> items) {
        super(delegatesManager);
        init();
        setItems(items);
    }

    private void init() {
        // With stable ids, getItemId must keep returning the same id for the same row while it
        // stays in the list.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the type plus an offset. A title gives 1 + 100 = 101, a trip without a
        // parameter gives 2 + 200 = 202, and a trip with database id 7 gives 7 * 4 + 3 = 31, so
        // saved trips always end in binary 11 and never match the other ids. A null
        // list or null element falls through to 0.
        if (items != null) {
            LastTripSearchAdapterItem item = items.get(position);
            if (item != null) {
                int id = item.getType();
                switch (id) {
                    case LastTripSearchAdapterItem.TYPE_TITLE:
                        id += 100;
                        break;
                    case LastTripSearchAdapterItem.TYPE_LAST_TRIP:
                        TripParameter parameter = item.getParameter();
                        if (parameter == null) {
                            id += 200;
                        } else {
                            return ((long) item.getParameter().getIdDatabase() << 2) | 3;
                        }
                        break;
                }
                return id;
            }
        }

        Logger.printWarning("getItemId returned 0 for position " + position);
        return 0;
    }

    /**
     * Unlike getItemId, this returns null for a null list or an out-of-range position instead of
     * throwing.
     */
    public LastTripSearchAdapterItem getItem(int position) {
        int listSize = items == null ? 0 : items.size();
        if(position >= 0 && position < listSize) {
            return items.get(position);
        }
        return null;
    }
}
