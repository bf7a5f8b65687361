/*
 * View holder shared by the around-me row types. It binds the title, formatted distance, mode
 * chips and address that every row shows, and subclasses add their own views on top. Delegates
 * call one of the two bindItem overloads on each bind.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.is.android.R;
import com.is.android.components.view.modeline.ModeLineItem;
import com.is.android.components.view.modeline.ModesLinesFlowLayout;
import com.is.android.enumeration.Modes;
import com.is.android.tools.FormatTools;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3BaseViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.modes_lines_flow_layout)
    ModesLinesFlowLayout modesLinesFlowLayout;

    @BindView(R.id.title)
    TextView titleText;

    @BindView(R.id.distance)
    TextView distanceText;

    @BindView(R.id.address_text)
    TextView addressText;

    public AroundMeV3BaseViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // Set once per holder, so every later rebinding keeps the mini chip style.
        modesLinesFlowLayout.setModeMini(true);
    }

    /**
     * Wraps the single mode in a one-element list, so this overload always shows the mode row.
     */
    public void bindItem(String title, int distance, Modes mode, String address){
        List<ModeLineItem> modeLineItems = new ArrayList<>();
        modeLineItems.add(new ModeLineItem(mode));
        bindItem(title, distance, modeLineItems, address);
    }

    public void bindItem(String title, int distance, List<ModeLineItem> modeLineItems, String address){

        titleText.setText(title);

        distanceText.setText(itemView.getContext().getString(R.string.aroundme_distance_from_format, FormatTools.formatDistance(distance)));

        // Visibility is set in both branches because holders are recycled. Without this, a row
        // with no modes would keep the chips of the row bound before it.
        if (modeLineItems != null && !modeLineItems.isEmpty()) {

            modesLinesFlowLayout.setVisibility(View.VISIBLE);
            modesLinesFlowLayout.build(modeLineItems);
        } else {

            modesLinesFlowLayout.setVisibility(View.GONE);
        }

        addressText.setText(address);
        // TextUtils.isEmpty is true for null as well as for an empty string, so both cases hide
        // the address line.
        addressText.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
    }

}
