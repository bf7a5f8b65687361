package com.is.android.views.favorites.helper;

/**
 * Interface to notify the item ViewHolder when it has been selected or cleared from a drag
 * operation.
 */

public interface ItemTouchHelperViewHolder {

    /**
     * Called when a drag starts. onItemClear undoes its visual change.
     */
    void onItemSelected();

    void onItemClear();
}
