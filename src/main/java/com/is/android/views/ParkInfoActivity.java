/*
 * Shows the details of one park, taken from Contents when the screen opens, and lets the user plan
 * a trip to it or, for ride-sharing parks, search for or create ride-sharing ads. onCreate fills a
 * scrolling info list through fillInfoPark, then buildMap adds a map fragment. onMapCreated runs
 * once that map exists and places the park marker and any stop-area markers that buildMap
 * prepared. The park's runtime type (ParkAndRide, RideSharingPark or plain Park) decides which
 * sections, icons, zoom and trip mode are used. goToPark hands a trip back through Contents and
 * finishes with RESULT_OK.
 */
package com.is.android.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.StopAreaOverlay;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.Modes;
import com.google.gson.Gson;
import com.is.android.model.GenericParagraph;
import com.is.android.model.Journeys;
import com.is.android.model.Line;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.StopArea;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.ads.create.CreateAdStepperActivity;
import com.is.android.views.ads.search.AdResultsView;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.map.MapGeneric;
import com.is.android.views.trip.resultsv2.ApiJourneyHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * buildMap passes this activity to MapGeneric.newInstance, and onMapCreated is the
 * MapViewCreatedListener callback that draws on the map once it is ready.
 */
public class ParkInfoActivity extends BaseActivity implements MapViewCreatedListener{

    private MapGeneric mMapFragment;
    /**
     * The park on display, set once in onCreate and read by buildMap, fillInfoPark, onMapCreated
     * and the trip and ad methods.
     */
    private Park src;
    private LinearLayout containerInfos;
    private ScrollView scrollView;
    private ImageView img;
    private RelativeLayout container;
    private StopAreaOverlay overlayStops;
    /**
     * Built in buildMap and only added to the map later, in onMapCreated.
     */
    private MarkerOptions parkMarker;
    /**
     * Positions of the served stop areas followed by the park; used for the initial bounds and
     * again by centerMap.
     */
    private ArrayList<LatLng> allPoints;

    private int mParallaxImageHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_info_activity);

        container = (RelativeLayout) findViewById(R.id.map_container);
        img = (ImageView) findViewById(R.id.img);
        containerInfos = (LinearLayout) findViewById(R.id.container_infos);
        Tools.configureToolbar(this, R.id.toolbar);

        scrollView = (ScrollView) findViewById(R.id.scroll);
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        // Created before buildMap runs, because buildMap fills it with the park-and-ride's stop
        // areas.
        overlayStops = new StopAreaOverlay(getApplicationContext());

        // A plain park selection wins over a park-and-ride selection. If neither is set, src is
        // null and fillInfoPark throws on p.getName().
        src = Contents.get().getParkSelected();
        if (src == null) {
            src = Contents.get().getParkRideSelected();
        }
        fillInfoPark(src);
        // onMapCreated later relies on parkMarker, allPoints and overlayStops, which are built here.
        buildMap();
    }


    /**
     * The toolbar home button closes the screen; every other item goes to BaseActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retour;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retour = true;
                break;
            default: {
                retour = super.onOptionsItemSelected(item);
            }
        }
        return retour;
    }

    /**
     * For a ParkAndRide, each served stop area goes into both the overlay and allPoints, the park
     * position is appended, and the map starts on those bounds with argument 14. Any other park
     * gets a single point, an icon from getParkIconColor and argument 15.
     */
    private void buildMap() {
        allPoints = new ArrayList<>();
        if (src instanceof ParkAndRide) {
            parkMarker = MapTools.getMarkerItemFromPark(this, src, R.drawable.ic_pr_roadmap);

            for(StopArea sa : ((ParkAndRide) src).getStopareas()){
                // Each entry is resolved by id through the stop area manager, and that object, not
                // the list entry, supplies the overlay item and the position.
                overlayStops.addItem(Contents.get().getStopAreaManager().getStopArea(sa.getId()));
                allPoints.add(Contents.get().getStopAreaManager().getStopArea(sa.getId()).getPosition());
            }

            // The park is added after the stops so the bounds cover the park as well as every
            // served stop.
            allPoints.add(parkMarker.getPosition());

            mMapFragment = MapGeneric.newInstance(this, false, MapTools.getBounds(allPoints), 14);
        } else {
            parkMarker = MapTools.getMarkerItemFromPark(this, src, getParkIconColor(src));
            allPoints.add(parkMarker.getPosition());
            mMapFragment = MapGeneric.newInstance(this, false, MapTools.getBounds(allPoints), 15);
        }

        // The fragment is added to map_container. Markers are placed later, when it reports back
        // through onMapCreated.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(R.id.map_container, mMapFragment);
        ft.commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void addMarkerNearStopArea(List<StopArea> stopareas) {
    }

    /**
     * Clears the list, then appends sections in a fixed order: picture (asynchronous),
     * ride-sharing buttons, served lines, info paragraphs, general info, price info, and finally a
     * "no info" layout when none of these apply.
     */
    public void fillInfoPark(Park p) {
        // Hides the image and removes earlier sections so that a repeated call does not stack
        // views.
        clear();

        setTitle(p.getName());

        // The picture is fetched only for a non-null, non-empty URL. Otherwise the image is hidden
        // on the UI thread.
        if (p.getPicture() != null && !p.getPicture().equals("")) {
            Tools.downloadFile(p.getPicture(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.printWarning("error code response download file ", e);
                    img.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // On an HTTP error the body is closed and the image stays hidden from clear().
                    if (!response.isSuccessful()) {
                        Logger.printWarning("error code response download file " + response.code());
                        response.body().close();
                    } else {
                        byte[] bytes = response.body().bytes();
                        // decodeByteArray returns null for bytes it cannot decode; the image then
                        // stays hidden.
                        final Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        if (bmp != null) {
                            // The bitmap is posted with runOnUiThread because the ImageView may be
                            // touched only on the UI thread.
                            ParkInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img.setImageBitmap(bmp);
                                    img.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            ParkInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    img.setVisibility(View.GONE);
                }
            });
        }

        // Ride-sharing parks get three buttons: trip to the park, list ads and create an ad. Each
        // listener is attached only if its button exists in the inflated layout.
        if (containerInfos != null && p instanceof RideSharingPark) {
            View v = LayoutInflater.from(this).inflate(R.layout.ridesharing_buttons_layout, null);
            Button buttonGoTc = (Button) v.findViewById(R.id.buttonGoTC);
            if (buttonGoTc != null)
                buttonGoTc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToPark();
                    }
                });

            Button button = (Button) v.findViewById(R.id.buttonListRideSharingAd);
            if (button != null)
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listRideSharingAds();
                    }
                });
            Button buttonCreateAds = (Button) v.findViewById(R.id.buttonCreateRideSharingAd);
            if (buttonCreateAds != null)
                buttonCreateAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createRideSharingAd();
                    }
                });
            if (v != null)
                containerInfos.addView(v);
        }

        // buildViewNearLines returns null for a null or empty line list, so nothing is added in
        // that case.
        if (containerInfos != null && p instanceof ParkAndRide) {
            View v = this.buildViewNearLines(((ParkAndRide) p).getNearLines());
            if (v != null)
                containerInfos.addView(v);
        }

        // Each section of the park's info becomes one park_info_item view.
        if (containerInfos != null && p.getInfo() != null) {
            for (GenericParagraph paragraph : p.getInfo().getSections()) {
                View v = buildParagraph(paragraph);
                containerInfos.addView(v);
            }
        }

        // General and price info are read from src, not from p, and each is shown only when
        // non-empty.
        if (src.getGeneralinfo() != null && !src.getGeneralinfo().isEmpty()) {
            View v = LayoutInflater.from(this).inflate(R.layout.park_info_item, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setTextColor(Contents.get().getNetwork().getFirstColor());
            TextView txt = (TextView) v.findViewById(R.id.text);

            title.setText(getResources().getString(R.string.info));
            txt.setText(src.getGeneralinfo());
            containerInfos.addView(v);
        }

        if (src.getPriceinfo() != null && !src.getPriceinfo().isEmpty()) {
            View v = LayoutInflater.from(this).inflate(R.layout.park_info_item, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setTextColor(Contents.get().getNetwork().getFirstColor());
            TextView txt = (TextView) v.findViewById(R.id.text);

            title.setText(getResources().getString(R.string.priceinfo));
            txt.setText(src.getPriceinfo());
            containerInfos.addView(v);
        }

        // The placeholder appears only when p has no info object, src has no general or price
        // text, and p is neither a ParkAndRide nor a RideSharingPark.
        if(p.getInfo() == null && (src.getGeneralinfo() == null || src.getGeneralinfo().isEmpty()) && (src.getPriceinfo() == null || src.getPriceinfo().isEmpty()) && !(p instanceof ParkAndRide) && !(p instanceof RideSharingPark)) {
            View v = LayoutInflater.from(this).inflate(R.layout.park_info_no_infos_layout, null);
            containerInfos.addView(v);
        }
    }

    /**
     * Builds one titled text block. The title is upper-cased in the default locale and colored
     * with the network's first color, like every section title here.
     */
    private View buildParagraph(GenericParagraph paragraph) {
        View v = LayoutInflater.from(this).inflate(R.layout.park_info_item, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setTextColor(Contents.get().getNetwork().getFirstColor());
        TextView txt = (TextView) v.findViewById(R.id.text);

        title.setText(paragraph.getTitle().toUpperCase(Locale.getDefault()));
        txt.setText(paragraph.getText());

        return v;
    }

    /**
     * Reuses the park_info_item layout with its text hidden and its mode strip shown, and adds one
     * LineIconView per line. Returns null when there are no lines.
     */
    private View buildViewNearLines(List<Line> lines) {
        View root = null;

        if (lines != null && !lines.isEmpty()) {
            root = LayoutInflater.from(this).inflate(R.layout.park_info_item, null);
            TextView title = (TextView) root.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.served_lines).toUpperCase(Locale.getDefault()));
            title.setTextColor(Contents.get().getNetwork().getFirstColor());

            TextView tx = (TextView) root.findViewById(R.id.text);
            tx.setVisibility(View.GONE);

            root.findViewById(R.id.scroll_container_modes).setVisibility(View.VISIBLE);
            LinearLayout container_lines = (LinearLayout) root.findViewById(R.id.container_modes);

            // The loop uses only what Tools.removeDoublonsByMode returns for these lines with
            // Modes.TRAIN, not the raw list.
            ArrayList<Line> linesWithoutDouble = Tools.removeDoublonsByMode(lines, Modes.TRAIN);
            for (Line l : linesWithoutDouble) {

                LineIconView lineIconView = new LineIconView(this);
                // Lines for which build returns false get no icon.
                if (lineIconView.build(l)) {
                    // Each icon has weight 1.0 and equal left and right margins of
                    // basic_margin_view.
                    LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    float margin = getResources().getDimension(R.dimen.basic_margin_view);
                    mlp.setMargins((int) margin, 0, (int) margin, 0);
                    container_lines.addView(lineIconView, mlp);
                }
            }
        }

        return root;
    }

    /**
     * A non-realtime park gets the neutral icon. A realtime park is graded by available places: 12
     * gives green, 3 gives orange and 0 gives red. A negative count matches no branch and returns
     * -1.
     */
    private int getParkIconColor(Park park) {
        int ic_park_map = -1;
        int places = 0;
        if (!park.isRealtime()) {
            ic_park_map = R.drawable.ic_park_map;
        } else {
            places = park.getAvailableparks();
            if (places >= 10) {
                ic_park_map = R.drawable.ic_park_green_map;
            } else if (places < 10 && places > 0) {
                ic_park_map = R.drawable.ic_park_orange_map;
            } else if (places == 0) {
                ic_park_map = R.drawable.ic_park_red_map;
            }
        }
        return ic_park_map;
    }

    /**
     * Null checks let this run even if the views were not found in the layout.
     */
    private void clear() {
        if (img != null)
            img.setVisibility(View.GONE);
        if (containerInfos != null) {
            containerInfos.removeAllViews();
        }
    }

    /**
     * Opens the ad-creation flow with this park passed as the "EXTRA_TO" destination.
     */
    private void createRideSharingAd() {
        Intent intent = new Intent(this, CreateAdStepperActivity.class);
        // The park becomes the destination with mode RIDESHARINGPARK, the same code goToPark uses
        // for ride-sharing parks.
        POI dest = new POI(-1, POI.POIMode.RIDESHARINGPARK, src);
        intent.putExtra("EXTRA_TO", dest);
        startActivity(intent);
    }

    /**
     * Shows the ride-sharing ads found for a trip from the current place to this park, leaving now.
     */
    private void listRideSharingAds() {
        TripParameter trip = new TripParameter();
        trip.setFrom(new POI(-1, POI.POIMode.ADDRESS, Contents.get().getCurrentPlace()));
        trip.setTo(new POI(-1, POI.POIMode.RIDESHARINGPARK, src));
        trip.setDepartureTime(new Date());
        // On success, the journeys are serialized to JSON with Gson and passed to AdResultsView as
        // a string extra. On failure, a connection-error toast is shown.
        ApiJourneyHelper.getJourney(this, JourneyType.RIDESHARING_AD, trip, new retrofit.Callback<Journeys>() {
            @Override
            public void success(Journeys journeys, retrofit.client.Response response) {
                startActivity(new Intent(ParkInfoActivity.this, AdResultsView.class)
                        .putExtra(AdResultsView.AD_RESULTS_INTENT, new Gson().toJson(journeys)));
            }

            @Override
            public void failure(RetrofitError error) {
                Tools.toast(ParkInfoActivity.this, getString(R.string.error_connection));
            }
        });
    }

    /**
     * Builds a trip from the current place to this park, stores it in Contents and ends this
     * screen with RESULT_OK. The screen that opened this one receives only the result code; the
     * trip itself travels through Contents.
     */
    private void goToPark() {
        TripParameter parameters = new TripParameter();
        int mode;
        if (src instanceof RideSharingPark)
            mode = POI.POIMode.RIDESHARINGPARK;
        else if (src instanceof ParkAndRide)
            mode = POI.POIMode.PARKANDRIDE;
        else
            mode = POI.POIMode.PARKS;


        // The origin uses mode ADDRESS. The destination uses RIDESHARINGPARK for ride-sharing,
        // PARKANDRIDE for park-and-ride and PARKS for other parks.
        POI currentPosition = new POI(-1, POI.POIMode.ADDRESS, Contents.get().getCurrentPlace());
        parameters.setFrom(currentPosition);

        POI dest = new POI(-1, mode, src);
        parameters.setTo(dest);
        parameters.setType(TripParameter.TripType.TRIP);

        // The mode codes are joined with a trailing "|" after each, and the last one is cut off.
        // For example, codes A and B give "A|B|" and then "A|B". The list always has five entries,
        // so the character removed is always a separator.
        String authorizedMode = "";
        ArrayList<Modes> modes = new ArrayList<Modes>();
        modes.add(Modes.BUS);
        modes.add(Modes.METRO);
        modes.add(Modes.TRAMWAY);
        modes.add(Modes.TRAIN);
        modes.add(Modes.CAR);

        parameters.setCarActive(false);
        for (Modes m : modes) {
            authorizedMode += m.getMode() + "|";
        }
        authorizedMode = authorizedMode.substring(0, authorizedMode.length() - 1); //On enleve le dernier |

        parameters.setAuthorizedPublicTransitModes(authorizedMode);

        // Any earlier trip parameters are cleared before the new ones are stored.
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(parameters);
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // The map container is made visible only now, once the map exists.
        container.setVisibility(View.VISIBLE);
        if (mMapFragment.getMapView() != null) {
            // The park marker is added before the others so its info window can be opened at the
            // end.
            Marker marker = mMapFragment.getMapView().addMarker(parkMarker);
            if (src instanceof ParkAndRide) {
                if (overlayStops != null && overlayStops.size() > 0) {
                    MapTools.addMarker(overlayStops, mMapFragment.getMapView());
                }
                // Frames the park and all served stops together, with default_padding_level pixels
                // of padding.
                MapTools.centerMap(allPoints, mMapFragment.getMapView(), getApplicationContext().getResources().getDimensionPixelSize(R.dimen.default_padding_level));
            } else if (src instanceof Park) {
                mMapFragment.goToLatLngPosition(src.getPosition(), 14);
            }
            if (marker != null)
                marker.showInfoWindow();
        }
    }


}
