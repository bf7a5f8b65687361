package com.is.android.views.favorites.helper;

/**
 * Interface to notify an adapter of relevant callbacks from {@link android.support.v7.widget.helper.ItemTouchHelper.Callback}.
 */

public interface ItemTouchHelperAdapter {

    /**
     * Return true when the item at fromPosition was moved to toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
