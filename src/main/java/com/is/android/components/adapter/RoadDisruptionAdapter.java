/*
 * Turns road disruptions into list rows showing how long ago each was issued, the operator id
 * prefixed with "@", and the message text, with a localized no-disruption message for an empty
 * list.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.RoadDisruption;
import com.is.android.tools.DateTools;
import com.is.android.tools.FormatTools;

import java.util.Date;

public class RoadDisruptionAdapter extends UpdatableAdapter<RoadDisruption> {

    public RoadDisruptionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View infoCellView, final ViewGroup parent) {

        final RoadDisruption	infoCellData = getItem(position);
        // The recycled view passed in is not reused, so a new row is inflated on every call.
        final View          v                 = getLayoutInflater().inflate(R.layout.roaddisruption_item, null);

        String date = infoCellData.getIssued();

        // The issued string is parsed into a Date and compared with now; FormatTools then turns
        // the minute count into the text shown in the date view.
        int minutes = DateTools.getMinutesBeetweenDate(new Date(), DateTools.getDateFromDeparture(date));

        date = FormatTools.formatStringFromMinutes(minutes);

        TextView dateView = (TextView) v.findViewById(R.id.date);
        dateView.setText(date);

        String title = infoCellData.getOperatorid();
        TextView titleView = (TextView) v.findViewById(R.id.operateurId);
        titleView.setText("@" + title);

        String txt = infoCellData.getMessageText();
        TextView textView = (TextView) v.findViewById(R.id.text);
        textView.setText(txt);

        return v;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_disruption);
    }

}
