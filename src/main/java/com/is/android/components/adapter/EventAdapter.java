/*
 * Shows events in a filterable list. The two-argument update keeps either only the private or only
 * the public events before handing them to the base adapter. getView builds each row from one
 * event with its picture, name, place and a date line worded in French. The constructor installs
 * an EventFilter built on this adapter through setFilter.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.EventFilter;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.model.Event;
import com.is.android.tools.DateTools;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventAdapter extends FilterableAdapter<Event> {

    private EventFilter mFilter;

    public EventAdapter(Activity activity) {
        super(activity);
        setFilter(new EventFilter(this));
    }

    @Override
    public void update(final List<Event> newData) {
        super.update(newData);
    }

    /**
     * Any eventType other than "PRIVATE_EVENT" keeps only the non-private events. A null eventType
     * throws NullPointerException at equals once newData has an element. An empty newData passes
     * an empty list to the base adapter.
     */
    public void update(List<Event> newData, String eventType) {
        ArrayList<Event> typedEvents = new ArrayList<Event>();
        for (Event event : newData) {
            if (eventType.equals("PRIVATE_EVENT")) {
                if (event.isPrivate()) {
                    typedEvents.add(event);
                }
            } else {
                if (!event.isPrivate()) {
                    typedEvents.add(event);
                }
            }
        }

        super.update(typedEvents);
    }

    /**
     * fill EventCell with data
     */
    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {
        final Event infoCellData = getItem(position);

        // A fresh row is inflated on every call, and the passed infoCellView is not reused.
        final View view = getLayoutInflater().inflate(R.layout.event_item_view, null);
        fillViewEvent(infoCellData, view);

        return view;
    }

    /**
     * Fill InfoCell with Event informations
     */
    private void fillViewEvent(Event infoCellData, View infoCellView) {
        // Initialize ImageView
        final ImageView picture = (ImageView) infoCellView.findViewById(R.id.event_picture);
        // With no picture, the image view keeps whatever the layout shows. Otherwise Picasso loads
        // the picture, scales it to 80x80 and center-crops it.
        if (infoCellData.getPicture() != null) {
            Picasso.with(getContext()).load(infoCellData.getPicture()).resize(80, 80).centerCrop().into(picture);
        }

        // Initialize name
        TextView eventName = (TextView) infoCellView.findViewById(R.id.event_name);
        eventName.setText(infoCellData.getName());

        // Initialize place
        TextView eventPlace = (TextView) infoCellView.findViewById(R.id.event_place);
        eventPlace.setText(infoCellData.getPlace());

        // Initialize date
        TextView eventDate = (TextView) infoCellView.findViewById(R.id.event_date);
        // Both formats use the default locale, so day and month names follow the device language
        // while the connecting words stay French.
        SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE d MMMM yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH'H'mm");
        // The start and end strings are both parsed with this pattern before the comparison below
        // reads their fields.
        Date startDate = DateTools.getDate(infoCellData.getStartdate(), "yyyy-MM-dd HH:mm:ss");
        Date endDate = DateTools.getDate(infoCellData.getEnddate(), "yyyy-MM-dd HH:mm:ss");
        // Same calendar day means the same day of month, month and year. A 10:00 to 18:30 event on
        // one day reads "Le <day> de 10H00 à 18H30". An event spanning several days shows only the
        // two day strings, with no times.
        if (startDate.getDate() == endDate.getDate() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()) {
            eventDate.setText("Le " + sdfDay.format(startDate) + " de " + sdfTime.format(startDate) + " à " + sdfTime.format(endDate));
        } else {
            eventDate.setText("Du " + sdfDay.format(startDate) + " au " + sdfDay.format(endDate));
        }

    }

    @Override
    public String getEmptyListMessage() {
        // The empty-list message is read from the activity's string resources.
        return getActivity().getResources().getString(R.string.no_events);
    }
}
