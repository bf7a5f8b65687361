/*
 * Shows user navigation entries in a RecyclerView with a single row layout. Each row is bound by a
 * UserNavigationViewHolder given the context, the entry and the ride-sharing type passed at
 * construction.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.is.android.R;
import com.is.android.components.adapter.generic.GenericRecycleViewAdapter;
import com.is.android.views.userjourneys.navigation.UserNavigation;
import com.is.android.views.userjourneys.navigation.UserNavigationViewHolder;

public class UserNavigationAdapter extends GenericRecycleViewAdapter<UserNavigation> {

    private String rideSharingType;

    public UserNavigationAdapter(Context c, String rideSharingType) {
        super(c);
        this.rideSharingType = rideSharingType;
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View v) {
        return new UserNavigationViewHolder(v);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.user_navigation_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserNavigation infoCellData = getItem(position);
        // The holder is cast to UserNavigationViewHolder, the type getHolderView creates.
        UserNavigationViewHolder holderView = (UserNavigationViewHolder) holder;

        holderView.bindView(getContext(), infoCellData, rideSharingType);
    }

    @Override
    public int getItemCount() {
        // The count is zero while the inherited data list is null, so the view shows no rows
        // before data is set.
        return (data != null) ? data.size() : 0;
    }
}
