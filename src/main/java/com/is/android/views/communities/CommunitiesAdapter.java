/*
 * Feeds a RecyclerView from the list of communities it holds: getItemCount reports the list's
 * size, onCreateViewHolder inflates one community_item view per holder, and onBindViewHolder hands
 * the community at the bound position to the holder's bind.
 */
package com.is.android.views.communities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.is.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per enterprise community. The list starts empty and is replaced by
 * setCommunitiesEnterprise; callers then notify the change themselves.
 */
public class CommunitiesAdapter extends RecyclerView.Adapter<CommunityViewHolder> {

    private List<Community> communities = new ArrayList<>();

    public void setCommunitiesEnterprise(List<Community> communities) {
        // Keeps the caller's list object itself, not a copy, so later changes to that list show at
        // the next count or bind; a null list makes getItemCount throw a NullPointerException.
        this.communities = communities;
    }

    @Override
    public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        return new CommunityViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CommunityViewHolder holder, int position) {
        holder.bind(communities.get(position));
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }
}
