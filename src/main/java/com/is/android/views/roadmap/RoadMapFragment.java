/*
 * Shows one journey's step-by-step roadmap as an expandable list, with a footer holding operator
 * logos, CO2 figures, a feedback button and a bike elevation chart. In onCreateView the journey is
 * picked from the shared Contents store using the position and type arguments read in onCreate.
 * Its steps are built if missing and the footer is filled; onStart then pushes the steps into the
 * adapter and refreshes the optional map. When either listener recomputes a journey it calls
 * updateJourney, which swaps in the first returned journey and refreshes the list, footer, map and
 * the hosting RoadMapActivity. The fields steps and currentJourney are read by every footer
 * helper, so getCurrentJourney must run before getSteps, and both before updateFooter.
 */
package com.is.android.views.roadmap;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.RoadMapAdapter;
import com.is.android.components.view.ElevationBikeChartView;
import com.is.android.components.view.list.AnimatedExpandableListView;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.BikeStep;
import com.is.android.model.Elevation;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.PrivateBikeStep;
import com.is.android.model.Step;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.GoogleFormsWebView;
import com.is.android.views.map.MapRoadmap;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements JourneyUpdatable so the child-click listener and RoadMapListener can hand recomputed
 * journeys back through updateJourney.
 */
public class RoadMapFragment extends Fragment implements JourneyUpdatable {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TYPE = "type";
    private AnimatedExpandableListView animatedExpandableListView;
    /**
     * Index of the shown journey within the last trip's journey list; it is also the item index
     * passed to the map.
     */
    private int position;
    /**
     * Journey type code, tested against the JourneyType sets to choose between ridesharing and
     * regular trips and to decide whether a bike chart is drawn.
     */
    private int type;
    private RoadMapAdapter adapter;
    private LinearLayout footerView;
    /**
     * Optional; it stays null when the fragment comes from the two-argument factory, and every use
     * checks for null.
     */
    private MapRoadmap map;
    private RoadMapChildClickListener roadMapChildClickListener;
    private RoadMapListener roadMapListener;

    private List<Step> steps;
    private Journey currentJourney;

    public static RoadMapFragment newInstance(int position, int type) {
        RoadMapFragment f = new RoadMapFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        return f;
    }

    /**
     * The map is kept in a field rather than in the arguments bundle, so a fragment the system
     * recreates from its arguments has no map.
     */
    public static RoadMapFragment newInstance(int position, int type, MapRoadmap map) {
        RoadMapFragment f = new RoadMapFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        b.putInt(ARG_TYPE, type);
        f.setArguments(b);
        f.setMap(map);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 for a missing key, so a fragment built without newInstance falls
        // back to position 0 and type 0.
        position = getArguments().getInt(ARG_POSITION);
        type = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.roadmap_fragment, container, false);
        animatedExpandableListView = (AnimatedExpandableListView) rootView.findViewById(R.id.list);

        // The footer is inflated without a parent so it can be attached as a list footer; every
        // footer helper below finds its children by id in this view.
        footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.roadmap_footer_view, null, false);
        adapter = new RoadMapAdapter(getActivity(), this);

        // Both listeners receive this fragment as their JourneyUpdatable, so results they compute
        // come back to updateJourney.
        roadMapChildClickListener = new RoadMapChildClickListener(getActivity(), type);
        roadMapChildClickListener.setJourneyUpdateInterface(this);

        roadMapListener = new RoadMapListener(getContext(), type);
        roadMapListener.setJourneyUpdateInterface(this);

        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView after an adapter is set; passing false keeps the footer from being
        // selectable.
        animatedExpandableListView.addFooterView(footerView, null, false);

        animatedExpandableListView.setAdapter(adapter);

        // Order matters: getSteps reads currentJourney, and updateFooter reads both fields.
        getCurrentJourney();
        getSteps();
        updateFooter();

        return rootView;
    }

    /**
     * Runs from onStart, so the list and the map are refreshed each time the fragment starts; with
     * no steps the adapter keeps whatever data it already had.
     */
    private void updateDataInAdapter() {
        if (steps != null && !steps.isEmpty()) {
            adapter.setData(steps);
            adapter.notifyDataSetChanged();
            if (map != null) {
                map.update();
            }

            updateDrawingTimeline();
        }
    }

    /**
     * Asks the list's own adapter, which also wraps the footer, for a fresh view of each row (no
     * convertView) and measures it with unspecified specs to get its natural height.
     */
    private void updateDrawingTimeline() {

        if (steps != null && !steps.isEmpty()) {
            ListAdapter mAdapter = animatedExpandableListView.getAdapter();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View mView = mAdapter.getView(i, null, animatedExpandableListView);
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int itemHeight = mView.getMeasuredHeight();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting defers the work until the view is attached; the activity can be gone by the time
        // it runs, hence the null check.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2); older
                // versions take absolute bounds. Either way the indicator spans from width minus
                // the converted 40 to width minus the converted 5.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (getActivity() != null) {
                        animatedExpandableListView.setIndicatorBounds(width - (int) Tools.convertDpToPixel(40, getActivity()), width - (int) Tools.convertDpToPixel(5, getActivity()));
                    }
                } else {
                    if (getActivity() != null) {
                        animatedExpandableListView.setIndicatorBoundsRelative(width - (int) Tools.convertDpToPixel(40, getActivity()), width - (int) Tools.convertDpToPixel(5, getActivity()));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (animatedExpandableListView != null) {
            // Removing the default indicator and handling group clicks here lets groups open and
            // close with the custom animation.
            animatedExpandableListView.setGroupIndicator(null);
            animatedExpandableListView.setOnChildClickListener(roadMapChildClickListener);
            animatedExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (animatedExpandableListView.isGroupExpanded(groupPosition)) {
                        animatedExpandableListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        animatedExpandableListView.expandGroupWithAnimation(groupPosition);
                    }
                    // Returning true consumes the click so the default expand or collapse does not
                    // also run.
                    return true;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        updateDataInAdapter();
    }

    /**
     * Ridesharing types, or no stored last trip, take the first of the selected ridesharing
     * journeys; otherwise the journey at position is used, so position must be within the trip's
     * list. If neither source has a journey, currentJourney stays null and getSteps and the footer
     * do nothing.
     */
    private void getCurrentJourney() {
        Journeys lastCurrentTrip = Contents.get().getLastTrip(type, Contents.get().getTripParameters());
        if (lastCurrentTrip == null || JourneyType.RIDESHARING_JOURNEY.contains(type)) {
            Journeys rideSharingJourneys = Contents.get().getRideSharingJourneySelected();
            if (rideSharingJourneys != null && !rideSharingJourneys.getJourneys().isEmpty()) {
                currentJourney = Contents.get().getRideSharingJourneySelected().getJourneys().get(0);
            }
        } else {
            currentJourney = lastCurrentTrip.getJourneys().get(position);
        }
    }

    /**
     * Steps are built lazily the first time a journey without steps is shown, then read back from
     * the journey.
     */
    private void getSteps() {
        if (currentJourney != null) {
            steps = currentJourney.getSteps();
            if (steps == null) {
                currentJourney.buildSteps(getActivity());
                steps = currentJourney.getSteps();
            }
        }
    }

    /**
     * Every footer helper reads currentJourney and steps, so they run only when there are steps;
     * otherwise the footer keeps its inflated state.
     */
    private void updateFooter() {
        if (steps != null && !steps.isEmpty()) {
            setOriginLogos();
            setCo2Indices();
            feedbackButton();
            drawChart();
        }
    }

    /**
     * Both containers are made visible first and then hidden by the checks below, so a later call
     * from updateJourney starts from a known state. The early return leaves them visible with no
     * text set.
     */
    private void setCo2Indices() {
        TextView tauxCo2 = (TextView) footerView.findViewById(R.id.taux_co2);
        TextView tauxCo2Car = (TextView) footerView.findViewById(R.id.taux_co2_car);
        footerView.findViewById(R.id.taux_global_container).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.taux_global_container2).setVisibility(View.VISIBLE);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The car comparison block is hidden only on the ATB network.
        boolean hideComparativeCO2 = (Parameters.getNetwork(getActivity()) == NetworkIds.ATB);
        // In effect CO2 is hidden whenever the journey's co2 is null or empty, or the network is
        // STIVO or STIF; the carco2 term only covers cases where co2 is null.
        boolean hideCO2 = (((currentJourney.getCarco2() == null || currentJourney.getCarco2().isEmpty())
                && currentJourney.getCo2() == null) || currentJourney.getCo2() == null || currentJourney.getCo2().isEmpty()
                || (Parameters.getNetwork(getActivity()) == NetworkIds.STIVO
                || Parameters.getNetwork(getActivity()) == NetworkIds.STIF
        ));

        if (hideComparativeCO2) {
            footerView.findViewById(R.id.taux_global_container2).setVisibility(View.GONE);
        }

        if (hideCO2) {
            footerView.findViewById(R.id.taux_global_container).setVisibility(View.GONE);
            footerView.findViewById(R.id.taux_global_container2).setVisibility(View.GONE);
        }

        // The value gets a gram suffix, so "145" is shown as "145g"; an empty value leaves the
        // previous text in place.
        if (currentJourney.getCarco2() != null && !TextUtils.isEmpty(currentJourney.getCarco2())) {
            tauxCo2Car.setText(currentJourney.getCarco2() + "g");
        }

        if (currentJourney.getCo2() != null && !TextUtils.isEmpty(currentJourney.getCo2())) {
            tauxCo2.setText(currentJourney.getCo2() + "g");
        }
    }

    /**
     * Hides both logo containers and clears the icon row first, so repeated calls do not stack
     * logos.
     */
    private void setOriginLogos() {
        footerView.findViewById(R.id.originContainer).setVisibility(View.GONE);
        footerView.findViewById(R.id.journeyOriginContainer).setVisibility(View.GONE);
        ((LinearLayout) footerView.findViewById(R.id.containerIcons)).removeAllViews();
        // On STIVO only the whole-journey origin logo is considered. Elsewhere, distinct operator
        // ids are gathered in step order from each step's origin and, for a BikeStep, its start
        // operator. For example, steps with origins A and A followed by a bike step with origin B
        // and start operator C give [A, B, C].
        if (Parameters.getNetwork(getActivity()) == NetworkIds.STIVO) {
            setJourneyOriginLogo((RelativeLayout) footerView.findViewById(R.id.journeyOriginContainer), (ImageView) footerView.findViewById(R.id.journeyOriginContainer).findViewById(R.id.origin_logo), currentJourney.getOrigin());
        } else {
            if (isAdded() && getActivity() != null) {
                ArrayList<String> operatorIds = new ArrayList<>();
                for (Step step : steps) {
                    String opId = step.getOrigin();
                    if (!TextUtils.isEmpty(opId) && !operatorIds.contains(opId)) {
                        operatorIds.add(opId);
                    }
                    if (step instanceof BikeStep) {
                        opId = ((BikeStep) step).getBikeInfoStart().getOperatorid();
                        if (!TextUtils.isEmpty(opId) && !operatorIds.contains(opId)) {
                            operatorIds.add(opId);
                        }
                    }
                }

                for (String opId : operatorIds) {
                    // Each operator gets its own freshly inflated ImageView, sized by
                    // getOriginLayoutParams.
                    final ImageView originLogo = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.roadmap_origin_logo_view, null);
                    originLogo.setLayoutParams(getOriginLayoutParams());
                    addOriginLogo(originLogo, opId);
                }
                // In this branch the network is not STIVO, so setJourneyOriginLogo hides its
                // container.
                setJourneyOriginLogo((RelativeLayout) footerView.findViewById(R.id.journeyOriginContainer), (ImageView) footerView.findViewById(R.id.journeyOriginContainer).findViewById(R.id.origin_logo), currentJourney.getOrigin());

            }

        }

    }

    /**
     * The container appears only on STIVO, with a non-empty operator id and a non-empty logo URL.
     * The URL is only checked: the bundled drawable is shown in its place. If the URL is empty,
     * visibility stays as the caller left it.
     */
    private void setJourneyOriginLogo(RelativeLayout container, ImageView src, String operatorId) {
        if (TextUtils.isEmpty(operatorId) || (Parameters.getNetwork(getActivity()) != NetworkIds.STIVO)) {
            container.setVisibility(View.GONE);
        } else {
            String urlLogo = Contents.get().getNetwork().getOperatorLogo(operatorId);
            if (!TextUtils.isEmpty(urlLogo)) {
                container.setVisibility(View.VISIBLE);
                src.setImageResource(R.drawable.vianavigo);
            }
        }
    }

    private ViewGroup.LayoutParams getOriginLayoutParams() {
        return new LinearLayout.LayoutParams((int) Tools.convertDpToPixel(72, getActivity()), (int) Tools.convertDpToPixel(24, getActivity()));
    }

    /**
     * Picasso loads asynchronously. The view is added to the icon row and the container revealed
     * only on success, so a failed load leaves no empty slot; operators with no logo URL are
     * skipped.
     */
    private void addOriginLogo(final ImageView originLogo, String operatorId) {
        if (!TextUtils.isEmpty(operatorId)) {
            String urlLogo = Contents.get().getNetwork().getOperatorLogo(operatorId);
            if (!TextUtils.isEmpty(urlLogo)) {
                Picasso.with(getContext())
                        .load(urlLogo)
                        .into(originLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                footerView.findViewById(R.id.originContainer).setVisibility(View.VISIBLE);
                                ((LinearLayout) footerView.findViewById(R.id.containerIcons)).addView(originLogo);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
        }
    }

    /**
     * The chart appears only for bike journey types that have elevation data, taken from the first
     * bike step found.
     */
    private void drawChart() {
        Elevation elevation = getElevationData();
        if (JourneyType.BIKES.contains(type) && elevation != null) {
            footerView.findViewById(R.id.chartContainer).setVisibility(View.VISIBLE);
            ElevationBikeChartView chart = (ElevationBikeChartView) footerView.findViewById(R.id.chart);
            chart.setElevationData(elevation);
            chart.update();
        } else {
            footerView.findViewById(R.id.chartContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the map item at this fragment's position with the new journey.
     */
    private void buildMap(Journey journey) {
        if (map != null) {
            map.resetItem(position, journey);
        }
    }

    /**
     * Hidden on STIVO or STIF, or when the shared trip parameters lack an origin, since
     * getTripDetails reads the origin name.
     */
    private void feedbackButton() {
        Button feedbackButton = (Button) footerView.findViewById(R.id.feedbackButton);
        boolean feedbackDisable = (Parameters.getNetwork(getActivity()) == NetworkIds.STIVO);
        feedbackDisable |= (Parameters.getNetwork(getActivity()) == NetworkIds.STIF);

        TripParameter tripParameters = Contents.get().getTripParameters();
        if (feedbackDisable || (tripParameters == null || tripParameters.getFrom() == null)) {
            feedbackButton.setVisibility(View.GONE);
        } else {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendJourneyFeedback();
                }
            });
        }
    }

    /**
     * A non-empty form URL resource selects the web form; otherwise feedback goes by email.
     */
    private void sendJourneyFeedback() {
        String tripFeedbackFormUrl = getString(R.string.itinerary_feedback_form_url);
        if (tripFeedbackFormUrl != null && !tripFeedbackFormUrl.isEmpty()) {
            sendJourneyFeedbackForm(tripFeedbackFormUrl);
        } else {
            sendJourneyFeedbackEmail();
        }
    }

    /**
     * The encoded trip details are appended directly to the resource URL, so that string must end
     * where a query value begins. UTF-8 is a charset every Java platform must support, so the
     * catch does not fire in practice.
     */
    private void sendJourneyFeedbackForm(final String tripFeedbackFormUrl) {
        final Intent openForm = new Intent(getContext(), GoogleFormsWebView.class);
        try {
            openForm.putExtra("url_extra", tripFeedbackFormUrl + URLEncoder.encode(getTripDetails(), "UTF-8"));
            startActivity(openForm);
        } catch (final UnsupportedEncodingException e) {
        }
    }

    /**
     * The network's contact address is the recipient when set, otherwise a fixed fallback address.
     * The chooser lets the user pick a mail app, and any exception is logged rather than thrown.
     */
    private void sendJourneyFeedbackEmail() {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            if (Contents.get().getNetwork().getContact() != null && !TextUtils.isEmpty(Contents.get().getNetwork().getContact())) {
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{Contents.get().getNetwork().getContact()});
            } else {
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"contact@feedback.example"});
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getTripDetails());

            startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback)));
        } catch (Exception e) {
            Logger.printWarning("Failed to send email", e);
        }
    }

    /**
     * The user part is empty unless someone is logged in. The current date and time use the
     * default locale format, and origin and destination names come from the shared trip
     * parameters.
     */
    private String getTripDetails() {
        String user = "";
        if (Contents.get().getUserManager().userLogged()) {
            user = Contents.get().getUserManager().getUser().getEmail();
        }
        TripParameter tripParameters = Contents.get().getTripParameters();
        String now = DateFormat.getDateTimeInstance().format(new Date());
        String from = tripParameters.getFrom().getData().getName();
        String to = tripParameters.getTo().getData().getName();
        return getString(R.string.feedback_itinerary_email_body, now, from, to, user);
    }

    public void setMap(MapRoadmap map) {
        this.map = map;
    }

    /**
     * Returns the elevation of the first BikeStep or PrivateBikeStep in step order, or null if
     * there is neither. It iterates steps directly, so it is only reached once steps is known to
     * be non-empty.
     */
    public Elevation getElevationData() {
        Elevation elevation = null;
        for (Step step : steps) {
            if (step instanceof BikeStep) {
                elevation = ((BikeStep) step).getElevation();
                break;
            }
            if (step instanceof PrivateBikeStep) {
                elevation = ((PrivateBikeStep) step).getElevation();
                break;
            }
        }
        return elevation;
    }

    /**
     * On error a toast is shown and nothing else changes. Otherwise the first journey replaces the
     * current one, its steps are always rebuilt, and the list and footer refresh; host updates run
     * only inside RoadMapActivity.
     */
    @Override
    public void updateJourney(Journeys journeys) {
        // && binds tighter than ||, so this reads as a non-empty French error message or a zero
        // journey count. A zero count takes the no-next-journey toast even when a message is
        // present.
        if (journeys.getErrormessagefr() != null && !journeys.getErrormessagefr().equals("")
                || journeys.getJourneycount() == 0) {
            if (journeys.getJourneycount() == 0)
                Tools.toast(getActivity(), getActivity().getResources().getString(R.string.error_no_next_journey));
            else
                Tools.toast(getActivity(), journeys.getErrormessagefr());
        } else {
            currentJourney = journeys.getJourneys().get(0);
            currentJourney.buildSteps(getActivity());
            steps = currentJourney.getSteps();
            adapter.setData(steps);
            adapter.notifyDataSetChanged();
            updateFooter();
            if (getActivity() instanceof RoadMapActivity) {
                ((RoadMapActivity) getActivity()).collapsePanel();
                ((RoadMapActivity) getActivity()).updateHeader(currentJourney);
                buildMap(currentJourney);
                ((RoadMapActivity) getActivity()).notifyPagerAdapter();
            }
        }
    }

    /**
     * roadMapListener is created in onCreateView, so calls made before then do nothing.
     */
    public void computeJourneyWithCheckAlready(String parkId) {
        if (roadMapListener != null) {
            roadMapListener.rebuildAlreadyCheck(roadMapChildClickListener, currentJourney, parkId);
        }
    }
}
