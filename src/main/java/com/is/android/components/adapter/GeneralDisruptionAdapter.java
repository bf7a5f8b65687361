/*
 * Shows general disruptions using the view holder pattern. A row view is inflated once and its
 * GeneralDisruptionViewHolder is stored as the view's tag. Recycled views reuse that holder to
 * bind the disruption at each position.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.view.GeneralDisruptionViewHolder;
import com.is.android.model.Disruption;

public class GeneralDisruptionAdapter extends UpdatableAdapter<Disruption> {
    public GeneralDisruptionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GeneralDisruptionViewHolder viewHolder;

        if (convertView == null) {
            final LayoutInflater inflater = getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.disruption_general_item, parent, false);
            viewHolder = new GeneralDisruptionViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GeneralDisruptionViewHolder) convertView.getTag();
        }

        final Disruption disruption = getItem(position);
        // A null item or holder leaves a recycled row showing its previous content.
        if (disruption != null && viewHolder != null) viewHolder.bindView(disruption);
        return convertView;
    }

    @Override
    public String getEmptyListMessage() {
        // The empty-list message is always the empty string.
        return "";
    }
}
