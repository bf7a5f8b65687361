/*
 * A stepper step where the user picks the departure and arrival points of an ad, either from the
 * search screen or by panning the map so that the address under its centre is reverse-geocoded.
 * The selected tab sets odSelect, which decides whether an edit goes to fromSelected or
 * toSelected, and the majVariableOD methods then update the text, the markers, the centring and
 * the polyline. On next, validSearchParameters fills in missing ends. A driver ad first runs a car
 * journey request to get roadInfos, then posts an AdEvent with both points, the road infos and the
 * toll option on the EventBus. The fragment registers with the bus in onCreateView and unregisters
 * in onDestroy.
 */
package com.is.android.views.ads.create;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.components.view.mapevents.TouchableMapFragment;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.RoadInfos;
import com.is.android.model.User;
import com.is.android.tools.ISGeocoder;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.views.search.SearchTabActivity;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateAdStepDepartureArrivalFragment extends StepperFragment implements MapViewCreatedListener {


    /**
     * Values of odSelect. They choose which end the map and search edits write to.
     */
    public static final int DEPARTURE = 1;
    public static final int ARRIVAL = 2;

    /**
     * Set to DEPARTURE at the end of onCreateView and changed only by tab selection.
     */
    private int odSelect;
    private POI fromSelected;
    private POI toSelected;
    /**
     * Line between the fixed end and the camera target. It is removed on each tab switch, map
     * touch and redraw.
     */
    private Polyline line;
    /**
     * Fixed markers for the two ends. The marker of the end being edited is removed, because the
     * centre image stands for that end.
     */
    private Marker originMarker;
    private Marker destinationMarker;
    private EventBus bus = EventBus.getDefault();




    private View rootView;
    private ImageView currentMapCenterMarker;
    private TextView fromToText;
    private POI fromExtra;
    private POI toExtra;

    private TouchableMapFragment map;
    private TabLayout departureArrivalTab;
    /**
     * Stays null until a car journey request succeeds. onNextButton uses this to decide whether a
     * driver ad still needs that request.
     */
    private RoadInfos roadInfos;


    /**
     * Read in onCreateView for the toll checkbox, so setTypeAd must run before the view is
     * created. onNextButton advances only for "PASSENGER" or "DRIVER".
     */
    private String typeAd;




    /**
     * When true, map settles keep the current selection instead of replacing it with the geocoded
     * centre address.
     */
    private boolean doNotGeocode;
    private ISGeocoder geoCoder;
    private MapStateListener listenerMapState;

    /**
     * Sent as the options to the car journey request and in the AdEvent. Its value is "TOLLCOST"
     * unless the driver checks avoid tolls.
     */
    String optionAvoidTolls = "TOLLCOST";
    /**
     * Lets validSearchParameters prompt for a missing arrival only once per view creation.
     */
    private boolean firstArrivalNotSet;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Points passed in from outside are read only when this fragment is hosted by
        // CreateAdStepperActivity.
        if(getActivity() instanceof CreateAdStepperActivity) {
            fromExtra = ((CreateAdStepperActivity) getActivity()).getFromExtra();
            toExtra = ((CreateAdStepperActivity) getActivity()).getToExtra();
        }

        rootView = inflater.inflate(R.layout.create_ad_departure_arrival_fragment, container, false);
        geoCoder = new ISGeocoder(getActivity());
        fromToText = (TextView) rootView.findViewById(R.id.fromToText);
        fromToText.setHint(getResources().getString(R.string.from_hint));

        if(fromExtra!=null){
            fromSelected = fromExtra;
            fromToText.setText(fromExtra.getData().getDisplayName());
        }
        // If both extras are present, the shared text field ends up showing the arrival name,
        // because it is written second.
        if(toExtra!=null){
            toSelected = toExtra;
            fromToText.setText(toExtra.getData().getDisplayName());
        }

        fromToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id of the text view travels through the search screen as intent_src_res_id,
                // and populateEditText accepts only results that carry it back.
                launchSearchView(R.id.fromToText);
            }
        });



        LinearLayout selectVehicle = (LinearLayout) rootView.findViewById(R.id.selectVehicle);
        User user = Contents.get().getUserManager().getUser();
        if ((user!=null)&&(user.getVehicle()!=null)){
            TextView vehicleTxt = (TextView) selectVehicle.findViewById(R.id.textVehicle);
            vehicleTxt.setText(user.getVehicle().getFullName());
        }


        currentMapCenterMarker = (ImageView) rootView.findViewById(R.id.bigMarker);

        departureArrivalTab = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        departureArrivalTab.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        departureArrivalTab.setSelectedTabIndicatorColor(Color.WHITE);
        departureArrivalTab.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
        // Departure is added first, at index 0, and arrival second, at index 1. setArrivalTab
        // relies on that index.
        departureArrivalTab.addTab(departureArrivalTab.newTab().setText(getActivity().getResources().getString(R.string.departure)));
        departureArrivalTab.addTab(departureArrivalTab.newTab().setText(getActivity().getResources().getString(R.string.arrival)));

        departureArrivalTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is identified by comparing its text with the departure string, not by
                // its position.
                if (tab.getText().toString().equals(getActivity().getResources().getString(R.string.departure))) {
                    odSelect = DEPARTURE;
                    ((TextView) rootView.findViewById(R.id.title)).setText(getActivity().getResources().getString(R.string.departure));

                } else {
                    odSelect = ARRIVAL;
                    ((TextView) rootView.findViewById(R.id.title)).setText(getActivity().getResources().getString(R.string.arrival));
                }

                if(line!=null)
                    line.remove();


                // Both markers are re-added whenever their points exist. majVariableOD then
                // removes the marker of the newly edited end.
                if(fromSelected!=null){
                    if(originMarker!=null)
                        originMarker.remove();
                    originMarker=map.getMapView().addMarker(new MarkerOptions().position(fromSelected.getData().getPosition())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp_blue)));
                }


                if(toSelected!=null){
                    if(destinationMarker!=null)
                        destinationMarker.remove();
                    destinationMarker=map.getMapView().addMarker(new MarkerOptions().position(toSelected.getData().getPosition())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp_red)));
                }

                // Recentres on the edited end if it is set, otherwise on the current place or the
                // network position.
                majVariableOD();
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        final AppCompatCheckBox chekAvoidTolls = (AppCompatCheckBox) rootView.findViewById(R.id.avoidtolls);
        chekAvoidTolls.setVisibility(View.VISIBLE);
        // The toll checkbox works only for a DRIVER ad. For any other type, or a null type, it is
        // hidden.
        if((typeAd!=null)&&(typeAd.equals("DRIVER")))
            chekAvoidTolls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        optionAvoidTolls = "AVOIDTOLLS";
                    else
                        optionAvoidTolls = "TOLLCOST";
                }
            });
        else
            chekAvoidTolls.setVisibility(View.GONE);

        map = (TouchableMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapCreated, called through this listener, does the first centring and sets up the map
        // state listener.
        map.setMapViewCreatedListener(this);

        // Lets the onEvent method receive AdEvent posts.
        bus.register(this);

        odSelect =DEPARTURE;
        roadInfos = null;
        firstArrivalNotSet= true;
        return rootView;
    }

    public void setTypeAd(String type){
        typeAd=type;

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onNextButton() {
        // PASSENGER posts the event and advances. DRIVER without roadInfos starts the request and
        // stays; the callback then calls next again, and with roadInfos set the event is posted.
        // Any other type never advances.
        if (validSearchParameters()) {
            if (typeAd.equals("PASSENGER"))
                postEvent();
            else if ((typeAd.equals("DRIVER")) &&(roadInfos == null)) {
                callWSJourneyCarWithTollCost();
                return false;
            }
            else if ((typeAd.equals("DRIVER")) && (roadInfos != null))
                postEvent();
            else
                return false;
        }
        else
            return false;


        return true;
    }



    private void callWSJourneyCarWithTollCost(){
        // start spinner
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),"", getString(R.string.ad_creation_itinerary_compute), true);

        // Both ends are set at this point, because the callers run validSearchParameters first.
        // The callback dismisses the progress dialog.
        Contents.get().getInstantServicev3().getJourneysCar(Tools.getIdPlaceForWS(fromSelected),Tools.getIdPlaceForWS(toSelected),optionsChecked(),getCallback(dialog));

    }

    @NonNull
    private Callback<Journeys> getCallback(final ProgressDialog dialog) {
        return new Callback<Journeys>() {
                @Override
                public void success(final Journeys journeys, Response response) {
                    dialog.dismiss();
                    // An error code of 0 means success. Any other code only shows a toast, and the
                    // step stays.
                    switch (journeys.getErrorcode().intValue()) {
                        case 0:
                            final int journeyCount = journeys.getJourneycount().intValue();
                            // A successful reply with zero journeys dismisses the dialog and does
                            // nothing else: no toast and no advance.
                            if (journeyCount > 0) {
                                // Road infos come from the first path of the first journey
                                // returned.
                                setRoadInfos(journeys.getJourneys().get(0));

                                // This calls back into onNextButton, which now sees roadInfos set
                                // and posts the event.
                                if (getActivity() instanceof StepperActivity) {
                                    ((StepperActivity) getActivity()).onNextButtonClicked();
                                }
                            }
                            break;
                        default:

                            // Checked before getString, because the reply can arrive after the
                            // fragment is detached.
                            if (isAdded())
                                Tools.toast(getActivity(), getString(R.string.ad_creation_road_options_error));
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.printWarning("error "+error.getMessage());
                    dialog.dismiss();
                    if (isAdded())
                        Tools.toast(getActivity(), getString(R.string.ad_creation_road_options_error));
                }
            };
    }

    private void setRoadInfos(Journey journey) {
        roadInfos = journey.getPaths().get(0).getRoadinfos();
    }



    /**
     * With fromMapCenter false and the edited end already set, nothing is centred and the polyline
     * is drawn instead. For example, a map settle calls this with false, so the line runs from the
     * camera target to the other end. A search pick passes true and centres on the picked place.
     */
    private void majVariableOD(boolean fromMapCenter) {
        LatLng positionCenterMap = null;
        // The text is cleared and then filled with the display name, replacing any name written
        // just before.
        fromToText.setText("");
        switch (odSelect) {
            case DEPARTURE:
                if (fromSelected != null) {
                    fromToText.setText(fromSelected.getData().getDisplayName());
                    if (fromMapCenter) {
                        positionCenterMap= fromSelected.getData().getPosition();
                    }
                } else if (Contents.get().getCurrentPlace() != null)
                    positionCenterMap= Contents.get().getCurrentPlace().getPosition();
                else
                    positionCenterMap= Contents.get().getNetwork().getPosition();

                // The centre image is tinted blue for departure and red for arrival, matching the
                // marker icons.
                int blueBrightColor=getResources().getColor(R.color.first_color);
                Tools.colorImage(currentMapCenterMarker,blueBrightColor);

                if(originMarker!=null)
                    originMarker.remove();
                break;

            case ARRIVAL:
                if (toSelected != null) {
                    fromToText.setText(toSelected.getData().getDisplayName());
                    if (fromMapCenter) {
                        positionCenterMap=toSelected.getData().getPosition();
                    }
                } else if (Contents.get().getCurrentPlace() != null)
                    positionCenterMap=Contents.get().getCurrentPlace().getPosition();
                else
                    positionCenterMap=Contents.get().getNetwork().getPosition();

                int redBrightColor=getResources().getColor(R.color.second_color);
                Tools.colorImage(currentMapCenterMarker,redBrightColor);

                if(destinationMarker!=null)
                    destinationMarker.remove();
                break;

        }
        // Centring and drawing are exclusive. After centring, the line comes back only on a later
        // call that draws it.
        if(positionCenterMap!=null)
            centerMap(positionCenterMap);
        else
            drawPathPolyline();


    }

    private void drawPathPolyline() {
        if(line!=null)
            line.remove();

        // A line needs the map and both ends.
        if ((map == null) || (map.getMapView() == null) || (fromSelected == null) || (toSelected == null))
            return;

        // The camera target stands for the end being edited. For departure the line runs from the
        // target to the arrival; for arrival it runs from the departure to the target.
        if (odSelect == DEPARTURE)
           line = Tools.drawPolyline(getActivity(),map.getMapView(),map.getMapView().getCameraPosition().target,toSelected.getData().getPosition(), Tools.adjustAlpha(Contents.get().getNetwork().getFirstColor(),0.7f));
        else
            line = Tools.drawPolyline(getActivity(),map.getMapView(),fromSelected.getData().getPosition(),map.getMapView().getCameraPosition().target, Tools.adjustAlpha(Contents.get().getNetwork().getFirstColor(),0.7f));
    }

    private void majVariableOD() {

         majVariableOD(true);

    }

    private void centerMap(LatLng centerCoordinate) {
        if ((map == null) || (map.getMapView() == null))
            return;

        // Centring always uses a fixed zoom of 13.
        int zoom = 13;
        map.goToLatLngPosition(centerCoordinate, zoom, true);

    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView. The map state listener is cancelled as well.
        bus.unregister(this);

        if (listenerMapState != null)
            listenerMapState.cancel();
        super.onDestroy();
    }

    protected void launchSearchView(int srcResId) {
        Intent intent = new Intent(getActivity(), SearchTabActivity.class);
        intent.putExtra("intent_src_res_id", srcResId);
        // The search screen signals a chosen place by returning SEARCH_ITEM_FORM as its result
        // code. The request code is not checked on return.
        startActivityForResult(intent, 2005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any result carrying SEARCH_ITEM_FORM is applied.
        if (resultCode == Constants.SEARCH_ITEM_FORM) {
            // Until the map is next touched, map settles do not reverse-geocode, so the place picked
            // in search is not replaced by the address under the map centre.
            doNotGeocode = true;
            populateEditText(data);
        }
    }

    public void populateEditText(Intent data) {
        if (data == null || data.getExtras() == null) return;

        Bundle extras = data.getExtras();
        // A missing id reads as 0, which does not match fromToText, so the result is ignored.
        int srcResId = extras.getInt("intent_src_res_id");
        int mode = extras.getInt("intent_poi_mode");
        Place place = Tools.getPlaceFromIntent(data);

        if (place != null) {
            // The POI gets id -1 and the mode that the search screen returned.
            final POI p = new POI(-1, mode, place);
            if (srcResId == R.id.fromToText) {
                majVariableOD(p, false, true);
            }

        }

    }

    private void majVariableOD(POI p, boolean fromInitSource, boolean fromSearchView) {
        // The point goes to whichever end the selected tab marks as being edited.
        switch (odSelect) {
            case DEPARTURE:
                fromSelected = p;
                break;
            case ARRIVAL:
                toSelected = p;
                break;
        }

        // Picks from search are saved to recent queries. Geocoded map settles pass true and are
        // not saved.
        if (!fromInitSource) {
            Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), p);
        }
        // The restricted name is replaced at once by majVariableOD, which writes the display name.
        if(p!=null)
            fromToText.setText(p.getData().getRestrictedName());
        majVariableOD(fromSearchView);


    }

    //Check if departure or arrival address has been set
    private boolean validSearchParameters() {
        boolean isOk = false;

        // Both points empty: a toast is shown and the result is false. A missing departure becomes
        // the current place with mode ADDRESS. A missing arrival triggers a single prompt that switches
        // to the arrival tab, and is filled the same way on the next attempt.
        if ((fromSelected==null) && (toSelected==null))
            Tools.toast(getActivity(), getResources().getString(R.string.from_to_no_set));
        else {
            if (fromSelected==null)
                fromSelected = new POI(-1, POI.POIMode.ADDRESS, Contents.get().getCurrentPlace());

            // Example: departure set, arrival null, first attempt. A toast is shown, the flag
            // turns false, the tab switches, and the result is false. On the second attempt the
            // arrival becomes the current place and the result is true.
            if ((toSelected==null) && firstArrivalNotSet){
                Tools.toast(getActivity(), getString(R.string.ad_creation_arrival_point_enable));
                firstArrivalNotSet=false;
                // Selecting the tab runs onTabSelected, which sets odSelect to ARRIVAL and
                // recentres the map.
                setArrivalTab();
            }
            else {
                if (toSelected==null)
                    toSelected = new POI(-1, POI.POIMode.ADDRESS, Contents.get().getCurrentPlace());

                isOk = true;
            }
        }

        return isOk;
    }

    private void setArrivalTab(){
        // Index 1 is the arrival tab, added second in onCreateView.
        TabLayout.Tab arrivalTab = departureArrivalTab.getTabAt(1);
        if (arrivalTab != null) {
            arrivalTab.select();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ODSelect {}


    /**
     * EventBus delivers AdEvent posts here. SENDTOVALID validates and starts the car journey
     * request whatever typeAd is, and the callback then triggers next.
     */
    public void onEvent(AdEvent adEvent){
        switch(adEvent.getAction()){
            case SENDTOVALID:
                if (validSearchParameters())
                    callWSJourneyCarWithTollCost();
                break;

        }
    }

    //build a AdEvent and post it to the bus
    private  void postEvent(){
        AdEvent adEvent = new AdEvent(2);
        // Carries the chosen points, the road infos (null for a passenger) and the toll option to
        // subscribers.
        adEvent.setAction(AdEvent.Action.VALID);
        adEvent.setFrom(fromSelected);
        adEvent.setTo(toSelected);
        adEvent.setRoadInfos(roadInfos);
        adEvent.setOptions(optionsChecked());
        bus.post(adEvent);
    }

    public String optionsChecked(){
        return optionAvoidTolls;
    }


    //Declare listener when a map is instantiate
    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // The first centring runs only while the fragment is attached, because majVariableOD reads
        // resources.
        if (isAdded()) {
            majVariableOD();
        }

        // Kept in a field so that onDestroy can cancel it.
        listenerMapState= new MapStateListener(map.getMapView(),map,getActivity()) {
            @Override
            public void onMapTouched() {
                // A drag sets the edited end again, so its settle is reverse-geocoded.
                doNotGeocode = false;
                if (line!=null)
                    line.remove();
            }

            @Override
            public void onMapReleased() {

            }

            @Override
            public void onMapUnsettled() {

            }

            //Used to determine address when map is moved
            @Override
            public void onMapSettled() {
                // Skipped after a search pick until the map is touched, so the chosen place stays.
                if (!doNotGeocode) {
                    try {
                        double lat, lon;
                        lat = map.getMapView().getCameraPosition().target.latitude;
                        lon = map.getMapView().getCameraPosition().target.longitude;

                        // Only the first result is used. An empty list leaves the selection
                        // unchanged.
                        List<Address> addresses = geoCoder.getFromLocation(lat, lon, 1);
                        Address address = addresses.isEmpty() ? null : addresses.get(0);

                        if (address != null) {
                            POI p = Tools.getPlaceFromAddress(address);
                            // The coordinates are set to the camera target, so the point lies
                            // exactly at the map centre rather than at the geocoded address
                            // position.
                            p.getData().setLat(lat);
                            p.getData().setLon(lon);

                            fromToText.setText(p.getData().getName());
                            // The first flag keeps this out of recent queries. The false flag
                            // skips recentring and draws the line from the new centre.
                            majVariableOD(p, true, false);
                        }

                    } catch (Exception e) {
                        // A failed geocode is only logged, and the previous selection stays.
                        Logger.printWarning(e.getMessage());
                    }
                }

            }

        };


    }
}
