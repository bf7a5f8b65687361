/*
 * Holds and fills the views of one row in a recycler list of user journeys; the row's kind is
 * fixed at construction as a day divider, a month card or a journey card. The constructor looks up
 * only the views its kind's layout has and leaves the other fields null, so bindItem relies on
 * viewType to touch only those. For a journey card, bindItem writes the time, the addresses and a
 * driver or passenger badge. It then rebuilds a requests area holding an avatar for each pending
 * or accepted-like request, bordered orange or green. Every departure string is read with the
 * pattern "yyyy-MM-dd HH:mm:ss". Past days are coloured grey, today blue and later days black.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.UserJourneysRecycleViewAdapter;
import com.is.android.components.view.transformation.CircleBorderTransformation;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.DateTools;
import com.is.android.tools.Tools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public class UserJourneyViewHolder extends RecyclerView.ViewHolder {

    //month collapsed card data
    private TextView monthText;

    //day of month divider
    private TextView dayOfMonth;

    //user journey header
    private ImageView typeUserJourney;

    private TextView hour;
    private TextView origin;
    private TextView destination;

    //requests container
    private RelativeLayout requests;
    private LinearLayout iconsAreas;

    //userjourney layout
    private RelativeLayout userJourney;
    private RelativeLayout noUserJourney;

    //type data
    private TextView typeName;
    private LinearLayout icon;

    /**
     * Set once in the constructor; it decides which fields below are non-null and which branch
     * bindItem takes.
     */
    private int viewType;

    public UserJourneyViewHolder(View view, int viewType) {

        super(view);
        this.viewType = viewType;

        // VIEW_TYPE_HEADER: day of month divider, VIEW_TYPE_MONTH: month card, otherwise a user journey
        if (this.viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_HEADER) {
            dayOfMonth = (TextView) view.findViewById(R.id.dayOfMonth);
            AutofitHelper.create(dayOfMonth);
        } else if (this.viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_MONTH) {
            monthText = (TextView) view.findViewById(R.id.monthText);
            AutofitHelper.create(monthText);
        } else {

            hour = (TextView) view.findViewById(R.id.hours);

            origin = (TextView) view.findViewById(R.id.from);
            destination = (TextView) view.findViewById(R.id.to);
            typeUserJourney = (ImageView) view.findViewById(R.id.type);
            icon = (LinearLayout) view.findViewById(R.id.typeContainer);

            typeName = (TextView) view.findViewById(R.id.typeName);

            requests = (RelativeLayout) view.findViewById(R.id.requests_area);
            iconsAreas = (LinearLayout) view.findViewById(R.id.icons_area);
            userJourney = (RelativeLayout) view.findViewById(R.id.userjourney);
            noUserJourney = (RelativeLayout) view.findViewById(R.id.no_userjourney);

        }
    }

    /**
     * A null uj means there is no departure today. The departure is then set to the current time,
     * so both colours resolve as "today". A month card (VIEW_TYPE_MONTH) needs a non-null uj, because
     * it reads getMonthText().
     */
    public void bindItem(final Context c, final UserJourney uj) {
        String departure;
        if (uj == null) {
            departure = DateTools.formatDateNow("yyyy-MM-dd HH:mm:ss");
        } else {
            departure = uj.getDeparture();
        }

        // Both colours are computed for every kind of row. The divider uses only headerColor, the
        // journey card uses only hourColor, and a month card uses neither.
        int hourColor = getHourColorTextView(departure, uj);
        int headerColor = getHeaderColorTextView(departure, uj);

        //day of month divider
        if (viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_HEADER) {
            // Joins three parts, separated by spaces: the day name, the day number, and the month
            // with year.
            String text = String.format("%s %s %s", DateTools.getDay(departure, "yyyy-MM-dd HH:mm:ss"), DateTools.getDayOfMonth(departure, "yyyy-MM-dd HH:mm:ss"),
                    DateTools.getMonthAndYear(departure, "yyyy-MM-dd HH:mm:ss"));
            dayOfMonth.setText(text);
            dayOfMonth.setTextColor(headerColor);
        } else if (viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_MONTH) {
            monthText.setText(uj.getMonthText());
        } else if (uj == null) {
            noDepartureToday();
        }
        //userjourney layout
        else {
            // Both layouts are set on each bind because a recycled holder may last have shown the
            // no-departure layout for a null journey.
            userJourney.setVisibility(View.VISIBLE);
            noUserJourney.setVisibility(View.GONE);

            hour.setText(DateTools.getHours(departure, "yyyy-MM-dd HH:mm:ss"));
            hour.setTextColor(hourColor);
            origin.setText(uj.getDisplayFrom());
            destination.setText(uj.getDisplayTo());
            int icon;
            int text;
            // Any type other than "DRIVER" gets the passenger icon and label. However, the
            // requests area below is refilled only for exactly "DRIVER" or "PASSENGER". For any
            // other value it keeps what it showed for an earlier bind.
            if (uj.getRidesharingtype().equals("DRIVER")) {
                icon = R.drawable.ic_driver;
                text = R.string.ridesharing_driver;
            } else {
                icon = R.drawable.ic_passenger;
                text = R.string.ridesharing_passenger;
            }
            typeName.setText(typeName.getResources().getString(text));
            Picasso.with(c).load(icon).into(typeUserJourney);

            if (uj.getRidesharingtype().equals("DRIVER")) {
                requestsAreaDriver(c, uj);
            } else if (uj.getRidesharingtype().equals("PASSENGER")) {
                requestsAreaPassager(c, uj);
            }
        }
    }


    private void noDepartureToday() {
        userJourney.setVisibility(View.GONE);
        noUserJourney.setVisibility(View.VISIBLE);
    }


    /**
     * Past days get #E0E0E0 and later days black. Today gets #039BE5, or #E0E0E0 instead when the
     * journey is flagged grey. Every branch overwrites the initial BLACK.
     */
    private int getHourColorTextView(String departure, UserJourney uj) {

        int textColor = Color.BLACK;
        if (DateTools.beforeToday(departure, "yyyy-MM-dd HH:mm:ss")) {
            textColor = Color.parseColor("#E0E0E0");
        } else if (DateTools.isToday(departure, "yyyy-MM-dd HH:mm:ss")) {
            if (uj != null && uj.isJourneyGrey()) {
                textColor = Color.parseColor("#E0E0E0");
            } else {
                textColor = Color.parseColor("#039BE5");
            }
        } else {
            textColor = Color.BLACK;
        }
        return textColor;

    }

    /**
     * Same thresholds as the hour colour, but isJourneyGrey is not consulted, so a greyed journey
     * today still has a blue header.
     */
    private int getHeaderColorTextView(String departure, UserJourney uj) {

        int textColor = Color.BLACK;
        if (DateTools.beforeToday(departure, "yyyy-MM-dd HH:mm:ss")) {
            textColor = Color.parseColor("#E0E0E0");
        } else if (DateTools.isToday(departure, "yyyy-MM-dd HH:mm:ss")) {
            textColor = Color.parseColor("#039BE5");
        } else {
            textColor = Color.BLACK;
        }
        return textColor;
    }


    /**
     * With no alive requests, or a null list, only the no-driver text is shown. Otherwise that
     * text is hidden and the avatar row is rebuilt from the list.
     */
    private void requestsAreaPassager(Context c, UserJourney uj) {
        List<Request> requests = uj.getAliveRequests();
        if (requests == null || requests.size() == 0) {
            noDriverInRequest();
        } else {
            this.requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.GONE);
            // addUserInArea only appends, and this holder is reused across items. Clearing first
            // keeps avatars from an earlier bind from piling up next to the new ones.
            iconsAreas.removeAllViews();
            showRequests(c, uj, requests);

        }
    }

    private void noDriverInRequest() {
        ((TextView) requests.findViewById(R.id.noPassengerDriverText)).setText(requests.getResources().getString(R.string.user_journey_no_driver));
        requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.VISIBLE);
        // iconsAreas is set only for journey-card holders, hence the null check before clearing.
        if (iconsAreas != null) {
            iconsAreas.removeAllViews();
        }
    }

    private void requestsAreaDriver(Context c, UserJourney uj) {
        List<Request> requests = uj.getAliveRequests();


        // Mirrors the passenger side but shows the no-passenger text when there is nothing to
        // list.
        if (requests == null || requests.size() == 0) {
            noPassengerInRequest(c);
        } else {
            this.requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.GONE);
            iconsAreas.removeAllViews();
            showRequests(c, uj, requests);
        }
    }

    /**
     * Requests are handled in list order, and each one can only add to iconsAreas or reset it.
     */
    private void showRequests(Context c, UserJourney uj, List<Request> requests) {

        for (Request r : requests) {
            User user = r.getOtherUser();

            //TODO  refactoring in dto, use enums
            switch (r.getStatus()) {
                // A pending request gets an avatar bordered 8 wide in the is_orange colour and an
                // error icon tinted the same colour.
                case "PENDING":
                    View rootViewPending = LayoutInflater.from(c).inflate(R.layout.userjourney_user_resume_view, null);
                    int redColor = Tools.color(R.color.is_orange);
                    Transformation redTransform = new CircleBorderTransformation(redColor, 8);
                    Picasso.with(c).load(R.drawable.ic_error_black_24dp).into((ImageView) rootViewPending.findViewById(R.id.status_icon));
                    ((ImageView) rootViewPending.findViewById(R.id.status_icon)).setColorFilter(redColor);
                    addUserInArea(c, user, rootViewPending, redTransform);
                    break;
                case "CANCELED":
                case "REFUSED":
                    // Resets the area to the no-passenger text, which also removes avatars added
                    // for earlier requests in this loop. Requests after this one still append
                    // theirs. For example, with PENDING, REFUSED and ACCEPTED in that order, only
                    // the accepted avatar remains, next to the visible text.
                    noPassengerInRequest(c);
                    break;
                // Pickup, completion and acceptance states all share the green check styling.
                case "DRIVER_PICKED_UP":
                case "PASSENGER_PICKED_UP":
                case "BOTH_PICKED_UP":
                case "COMPLETED":
                case "ACCEPTED":
                case "ACCEPTED_FIRST":
                    View rootViewAccepted = LayoutInflater.from(c).inflate(R.layout.userjourney_user_resume_view, null);
                    int greenColor = Tools.color(R.color.light_green);
                    Transformation greentransform = new CircleBorderTransformation(greenColor, 8);
                    Picasso.with(c).load(R.drawable.ic_check_circle_black_24dp).into((ImageView) rootViewAccepted.findViewById(R.id.status_icon));
                    ((ImageView) rootViewAccepted.findViewById(R.id.status_icon)).setColorFilter(greenColor);
                    addUserInArea(c, user, rootViewAccepted, greentransform);
                    break;
                // These statuses add nothing. A status matching no case is skipped too, because
                // the switch has no default.
                case "REFUSED_FIRST":
                case "EXPIRED":
                case "INITIATED":
                    //no status
                    break;
            }
        }

    }

    private void addUserInArea(Context c, User user, View rootView, Transformation t) {
        // Picasso loads the user's image, draws the coloured circular border on it, and falls back
        // to the grey default icon if loading fails.
        Picasso.with(c).load(user.getImageUrl()).transform(t).error(R.drawable.ic_user_default_grey).into((ImageView) rootView.findViewById(R.id.user_image));
        ((TextView) rootView.findViewById(R.id.name)).setText(user.getAlias());
        // Gives each avatar a basic margin on both sides so neighbours in the row are spaced
        // apart.
        rootView.setLayoutParams(userLayoutParams());
        iconsAreas.addView(rootView);
    }

    private ViewGroup.LayoutParams userLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tools.dimen is called with the dimension resource id, so the margin follows
        // R.dimen.basic_margin_view rather than a fixed number.
        layoutParams.rightMargin = Tools.dimen(R.dimen.basic_margin_view);
        layoutParams.leftMargin = Tools.dimen(R.dimen.basic_margin_view);
        return layoutParams;
    }

    private void noPassengerInRequest(Context c) {
        ((TextView) requests.findViewById(R.id.noPassengerDriverText)).setText(requests.getResources().getString(R.string.user_journey_no_passenger));
        requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.VISIBLE);
        if (iconsAreas != null) {
            iconsAreas.removeAllViews();
        }
    }
}
