/*
 * Renders one row of upcoming departures for a line: the destination, an optional line icon, and
 * up to two departure slots, with a "now" bubble that can take the first slot's place. bindView is
 * the entry point. With a non-empty departure list it fills the destination, icon and both slots,
 * and unless Parameters.isJcdecaux is true it makes the whole row open JourneyTimetableActivity
 * for the bound data. Otherwise it shows the no-departures layout and removes the click handler.
 * Both slots go through setDepartureTime, which switches on the realtime code and hands DEVIATION
 * to diversion and ENDSERVICE to endService. The showLine and displayLastMinutes flags are read
 * only while binding, so their setters take effect on the next bindView.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.NextDeparture;
import com.is.android.model.XNextDepartures;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.schedules.JourneyTimetableActivity;

public class NextDepartureViewHolder extends RecyclerView.ViewHolder {
    /**
     * Seconds per minute. The departure wait is compared with and divided by it, so the wait is
     * treated as a count of seconds.
     */
    private static final int ONEMINUTE = 60;

    private LineIconView lineIconView;
    private TextView destinationName;
    private TextView subNetworkName;
    private RelativeLayout departureNow;
    private RelativeLayout firstDeparture;
    private RelativeLayout secondDeparture;
    private View nextButtonImage;
    private View diversion;
    private final LinearLayout containerViewInfo;
    private final RelativeLayout spinner;
    /**
     * Last bound data that had departures. The click listener reads it at click time. An empty
     * bind does not overwrite it, but that path also removes the listener.
     */
    private XNextDepartures xNextDepartures;
    private final RelativeLayout noNextDepartures;
    private boolean displayLastMinutes;
    private boolean showLine;
    private final View rootView;

    public NextDepartureViewHolder(View itemView, boolean showLine, boolean displayLastMinutes) {
        super(itemView);
        rootView = itemView;
        // The icon view is looked up only when showLine is true here, so a later setShowLine(true)
        // on a holder built with false finds a null icon view and the setLineIcon methods then do
        // nothing.
        if (showLine) {
            lineIconView = (LineIconView) itemView.findViewById(R.id.line_icon_view);
        }
        destinationName = (TextView) itemView.findViewById(R.id.name);
        subNetworkName = (TextView) itemView.findViewById(R.id.subnetwork);
        departureNow = (RelativeLayout) itemView.findViewById(R.id.container_departure_now);
        firstDeparture = (RelativeLayout) itemView.findViewById(R.id.container_departure1);
        secondDeparture = (RelativeLayout) itemView.findViewById(R.id.container_departure2);
        nextButtonImage = itemView.findViewById(R.id.nextButtonImage);
        diversion = itemView.findViewById(R.id.diversion);
        containerViewInfo = (LinearLayout) itemView.findViewById(R.id.container_info);
        spinner = (RelativeLayout) itemView.findViewById(R.id.spinner);
        noNextDepartures = (RelativeLayout) itemView.findViewById(R.id.no_next_departures_layout);
        this.displayLastMinutes = displayLastMinutes;
        this.showLine = showLine;
    }

    public void bindView(Context context, final XNextDepartures xNextDepartures) {
        // Only a non-null list with at least one element counts as having departures. A null
        // argument falls through to the else branch.
        if (xNextDepartures != null && xNextDepartures.getNextdepartures() != null && !xNextDepartures.getNextdepartures().isEmpty()) {
            this.xNextDepartures = xNextDepartures;
            noNextDepartures.setVisibility(View.GONE);
            // Element 0 drives the line icon and the first slot, and setDestination also takes its
            // destination text from element 0.
            NextDeparture firstDeparture = xNextDepartures.getNextdepartures().get(0);
            setDestination(context, xNextDepartures);
            setLineIcon(firstDeparture);
            buildFirstDeparture(context, firstDeparture);
            buildSecondDeparture(context, xNextDepartures);
            if (Parameters.isJcdecaux(context)) {
                // INVISIBLE hides the arrow but keeps its space. This branch neither sets nor
                // clears the row's click listener.
                nextButtonImage.setVisibility(View.INVISIBLE);
            } else {
                nextButtonImage.setVisibility(View.VISIBLE);
                rootView.setOnClickListener(onClickListener);
            }
        } else {
            // The argument may be null here. setDestination and the XNextDepartures overload of
            // setLineIcon both check for null, so the destination falls back to destdisplay or
            // "-".
            setDestination(context, xNextDepartures);
            setLineIcon(xNextDepartures);
            noDepartures();
            nextButtonImage.setVisibility(View.INVISIBLE);
            // Removing the listener stops a recycled row from opening the timetable of data it
            // showed earlier.
            rootView.setOnClickListener(null);
        }
    }

    private void buildSecondDeparture(Context context, XNextDepartures xNextDepartures) {
        // With one departure the second slot becomes INVISIBLE and keeps its space. A null second
        // element makes it GONE instead.
        if (xNextDepartures.getNextdepartures().size() > 1) {
            NextDeparture secondDeparture = xNextDepartures.getNextdepartures().get(1);
            if (secondDeparture == null) {
                this.secondDeparture.setVisibility(View.GONE);
            } else {
                // The second slot uses nextsecondroundbottom, and the first slot uses
                // nextroundbottom.
                this.secondDeparture.findViewById(R.id.round_next_departure).setBackgroundResource(R.drawable.nextsecondroundbottom);
                this.secondDeparture.setVisibility(View.VISIBLE);
                setDepartureTime(context, this.secondDeparture, secondDeparture);
            }
        } else {
            this.secondDeparture.setVisibility(View.INVISIBLE);
        }
    }

    private void buildFirstDeparture(Context context, NextDeparture firstDeparture) {
        // The "now" bubble replaces the first slot only when the departure is flagged as now,
        // minutes mode is on, and realtime is not ENDSERVICE. Realtime ENDSERVICE goes through setDepartureTime so
        // the end-of-service icon is shown instead.
        if (firstDeparture.isDepartureNow() && displayLastMinutes && firstDeparture.getRealtime() != NextDeparture.ENDSERVICE) {
            setIconDepartureNow(firstDeparture);
            departureNow.setVisibility(View.VISIBLE);
            this.firstDeparture.setVisibility(View.GONE);
        } else {
            departureNow.setVisibility(View.GONE);
            this.firstDeparture.findViewById(R.id.round_next_departure).setBackgroundResource(R.drawable.nextroundbottom);
            this.firstDeparture.setVisibility(View.VISIBLE);
            setDepartureTime(context, this.firstDeparture, firstDeparture);
        }
    }

    /**
     * Realtime DEVIATION and ENDSERVICE return early, showing only the diverted or end-of-service layout, and write
     * no time text. Realtime REALTIME shows the animated realtime icon. Any other value hides it.
     */
    private void setDepartureTime(Context context, RelativeLayout departureContainer, NextDeparture departure) {
        ImageView realtimeIcon = (ImageView) departureContainer.findViewById(R.id.realtime);
        int realtime = departure.getRealtime();
        switch (realtime) {
            case NextDeparture.REALTIME:
                diversion.setVisibility(View.GONE);
                departureContainer.findViewById(R.id.ic_end_departures).setVisibility(View.GONE);
                departureContainer.findViewById(R.id.diverted_layout).setVisibility(View.GONE);
                realtimeIcon.setVisibility(View.VISIBLE);
                // The background is cast to AnimationDrawable and started, so the realtime icon's
                // background must be an animation whenever it is set.
                if (realtimeIcon.getBackground() != null) {
                    ((AnimationDrawable) realtimeIcon.getBackground()).start();
                }
                break;
            case NextDeparture.DEVIATION:
                // The diversion view is shared by both slots, and each call to this method sets
                // it. The second slot is built last, so its realtime code decides the final state.
                // For example, a DEVIATION first slot followed by a REALTIME second slot ends with
                // the view hidden.
                diversion.setVisibility(View.VISIBLE);
                diversion(departureContainer);
                return;
            case NextDeparture.ENDSERVICE:
                diversion.setVisibility(View.GONE);
                endService(departureContainer);
                return;
            default:
                diversion.setVisibility(View.GONE);
                realtimeIcon.setVisibility(View.INVISIBLE);
                departureContainer.findViewById(R.id.ic_end_departures).setVisibility(View.GONE);
                departureContainer.findViewById(R.id.diverted_layout).setVisibility(View.GONE);
                break;
        }
        departureContainer.findViewById(R.id.round_next_departure).setVisibility(View.VISIBLE);
        TextView departureUnit = (TextView) departureContainer.findViewById(R.id.departure_unit);
        departureUnit.setVisibility(View.VISIBLE);
        // The value is in seconds below one minute and in whole minutes from one minute on. A wait
        // of 45 gives 45 "sec". A wait of 125 gives 125 / 60 = 2 "min", because integer division
        // truncates.
        int minuteSec;
        if (departure.getDeparturewait() < ONEMINUTE) {
            minuteSec = departure.getDeparturewait() % ONEMINUTE;
        } else {
            minuteSec = departure.getDeparturewait() / ONEMINUTE;
        }
        if (departure.getDeparturewait() < ONEMINUTE) {
            departureUnit.setText(context.getResources().getString(R.string.sec));
        } else {
            departureUnit.setText(context.getResources().getString(R.string.min));
        }
        // The unit label is hidden once minuteSec passes 60, which means a wait of 3660 seconds or
        // more (3660 / 60 = 61), and whenever minutes mode is off.
        if (minuteSec > ONEMINUTE || !displayLastMinutes){
            departureUnit.setVisibility(View.INVISIBLE);
        }
        TextView departureTime = (TextView) departureContainer.findViewById(R.id.departure_time_text);
        // Minutes mode shows the computed countdown. Otherwise the slot shows the departure's hour
        // string and minuteSec goes unused.
        if (displayLastMinutes) {
            departureTime.setText(FormatTools.nextDepartureFormat(minuteSec));
        } else {
            departureTime.setText(departure.getDepartureHour());
        }
    }

    private void setIconDepartureNow(NextDeparture firstDeparture) {
        // The "now" bubble's background is tinted with the network's primary colour using
        // SRC_ATOP, and the mode icon is then tinted white.
        int firstColor = Tools.color(R.color.networkPrimaryColor);
        if (departureNow.getBackground() != null) {
            departureNow.getBackground().setColorFilter(firstColor, PorterDuff.Mode.SRC_ATOP);
        }
        ImageView image = (ImageView) departureNow.findViewById(R.id.bus_now);
        int resourceId = ViewBuilder.getDepartureNowIconByMode(firstDeparture.getLinemode());
        // A result of -1 means there is no icon for the mode, so the image keeps whatever it
        // showed before.
        if (resourceId != -1) {
            image.setImageResource(resourceId);
        }
        Tools.colorImage(image, Color.WHITE);
    }

    /**
     * Used for rows without departures. Like the NextDeparture overload, it clears the view before
     * building, and a null or empty line id leaves the view visible but empty.
     */
    private void setLineIcon(XNextDepartures xNextDepartures) {
        if (showLine) {
            if (lineIconView != null) {
                lineIconView.clear();
                lineIconView.setVisibility(View.VISIBLE);
                String lineid = null;
                if (xNextDepartures != null) {
                    lineid = xNextDepartures.getLineid();
                }
                if (lineid != null && !lineid.equals("")) {
                    lineIconView.build(lineid);
                    lineIconView.invalidate();
                }
            }
        } else {
            if (lineIconView != null) {
                lineIconView.clear();
                lineIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The overload used when departures exist. It passes the departure itself to build, while the
     * XNextDepartures overload passes only the line id.
     */
    private void setLineIcon(NextDeparture nextDeparture) {
        if (showLine) {
            if (lineIconView != null) {
                lineIconView.clear();
                lineIconView.setVisibility(View.VISIBLE);
                String lineid = nextDeparture.getLineid();
                if (lineid != null && !lineid.equals("")) {
                    lineIconView.build(nextDeparture, lineid);
                    lineIconView.invalidate();
                }
            }
        } else {
            if (lineIconView != null) {
                lineIconView.clear();
                lineIconView.setVisibility(View.GONE);
                lineIconView.invalidate();
            }
        }
    }

    private void setDestination(Context context, XNextDepartures infoCellData) {
        // The placeholder "-" remains only when there is no data and destdisplay is empty. When
        // departures exist, element 0's destinationdisplay is used as is, even if it is null.
        String destination = "-";
        if (infoCellData != null) {
            if (infoCellData.getNextdepartures() != null && !infoCellData.getNextdepartures().isEmpty()) {
                destination = infoCellData.getNextdepartures().get(0).getDestinationdisplay();
            } else if (!TextUtils.isEmpty(infoCellData.getDestdisplay())) {
                destination = infoCellData.getDestdisplay();
            }
        }
        destinationName.setText(destination);

        // The subnetwork label appears only for network ANNEMASSE with a non-empty destdisplay. Otherwise
        // it is hidden.
        if (Parameters.getNetwork(context) == NetworkIds.ANNEMASSE && infoCellData != null && !TextUtils.isEmpty(infoCellData.getDestdisplay())) {
            String subnetworkname = infoCellData.getSubnetworkname();
            subNetworkName.setVisibility(View.VISIBLE);
            subNetworkName.setText(subnetworkname);
        } else {
            subNetworkName.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next bindView. NextDeparturesAdapter calls it on recycled holders before
     * binding.
     */
    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Hides the whole info container. loading and loaded make it visible again, but bindView does
     * not.
     */
    public void hideBubbleDeparture() {
        containerViewInfo.setVisibility(View.GONE);
    }

    /**
     * Shows only the spinner inside the info container. A later bindView or noDepartures hides the
     * spinner again.
     */
    public void loading() {
        containerViewInfo.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        firstDeparture.setVisibility(View.GONE);
        secondDeparture.setVisibility(View.GONE);
        departureNow.setVisibility(View.GONE);
    }

    /**
     * Leaves every slot hidden, so a following bindView must turn the slots back on.
     */
    public void loaded() {
        containerViewInfo.setVisibility(View.VISIBLE);
        firstDeparture.setVisibility(View.GONE);
        secondDeparture.setVisibility(View.GONE);
        departureNow.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    /**
     * Leaves containerViewInfo as it is, so after hideBubbleDeparture the no-departures layout
     * stays out of sight.
     */
    public void noDepartures() {
        noNextDepartures.setVisibility(View.VISIBLE);
        firstDeparture.setVisibility(View.GONE);
        secondDeparture.setVisibility(View.GONE);
        departureNow.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    /**
     * Applied to one departure container. It also hides the shared no-departures layout, spinner
     * and, unless applied to the second container, the "now" bubble, and shows the
     * end-of-departures icon in place of the time.
     */
    public void endService(RelativeLayout departureContainer) {
        noNextDepartures.setVisibility(View.GONE);
        // This is a reference comparison. The first slot owns the "now" bubble, so calls for the
        // second slot leave the bubble alone.
        if (departureContainer != secondDeparture) {
            departureNow.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);
        departureContainer.findViewById(R.id.ic_end_departures).setVisibility(View.VISIBLE);
        departureContainer.findViewById(R.id.diverted_layout).setVisibility(View.GONE);
        departureContainer.findViewById(R.id.round_next_departure).setVisibility(View.GONE);
    }

    /**
     * Works like endService on one container but shows the diverted layout. The row-wide diversion
     * view is set by the caller, setDepartureTime.
     */
    public void diversion(RelativeLayout departureContainer) {
        noNextDepartures.setVisibility(View.GONE);
        if (departureContainer != secondDeparture) {
            departureNow.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);
        departureContainer.findViewById(R.id.ic_end_departures).setVisibility(View.GONE);
        departureContainer.findViewById(R.id.round_next_departure).setVisibility(View.GONE);
        departureContainer.findViewById(R.id.diverted_layout).setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the field rather than a value captured at bind time, so a click opens the data
            // bound most recently.
            onClickNextDeparture(v.getContext(), xNextDepartures);
        }
    };

    private void onClickNextDeparture(Context context, XNextDepartures xNextDepartures) {
        Intent intent = JourneyTimetableActivity.getIntent(context, xNextDepartures);
        context.startActivity(intent);
    }

}
