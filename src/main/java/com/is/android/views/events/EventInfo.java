/*
 * Shows one event passed in the launching intent: its name as the screen title, its place, a date
 * range, an optional picture and a map with a marker on the event. onCreate binds the views,
 * stores the event in srcEvent, fills the texts and buttons, then adds the map fragment. The
 * marker is placed only in onMapCreated, once the map exists. Two buttons lead on from here. One
 * builds trip parameters from the current place to the event and hands them back through Contents
 * before finishing; the other opens ride sharing ad creation with the event as destination.
 */
package com.is.android.views.events;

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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.StopAreaOverlay;
import com.is.android.enumeration.Modes;
import com.is.android.model.Event;
import com.is.android.model.POI;
import com.is.android.model.TripParameter;
import com.is.android.tools.DateTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.ads.create.CreateAdStepperActivity;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.map.MapGeneric;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventInfo extends BaseActivity implements MapViewCreatedListener {
	/**
	 * Intent extra key carrying the parcelable Event to display.
	 */
	static final String EXTRA_EVENT = "EXTRA_EVENT";
	private TextView titleEventView;
	private TextView subtitleEventView;
	private RelativeLayout container;
	private ImageView img;
	private LinearLayout containerInfos;
	private StopAreaOverlay overlayStops;
	private ArrayList<LatLng> allPoints;
	private MarkerOptions eventMarker;
	private MapGeneric mMapFragment;
	private ScrollView scrollView;
	private int mParallaxImageHeight;
	private Event srcEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_info_view);
		container = (RelativeLayout) findViewById(R.id.map_container);
		img = (ImageView) findViewById(R.id.img);
		containerInfos = (LinearLayout) findViewById(R.id.container_infos);
		titleEventView = (TextView)findViewById(R.id.title_event);
		subtitleEventView = (TextView)findViewById(R.id.subtitle_event);
		Tools.configureToolbar(this, R.id.toolbar);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
		
		overlayStops = new StopAreaOverlay(getApplicationContext());
		
		// srcEvent must be set before buildMap, which reads its position, and before any button
		// click, which builds a destination from it.
		srcEvent = getIntent().getParcelableExtra(EXTRA_EVENT);
		// The views are looked up above first, because fillInfoEvent writes into them.
		fillInfoEvent(srcEvent);
		buildMap();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue;
		switch (item.getItemId()) {
			// The toolbar's up arrow closes this screen.
			case android.R.id.home:
				finish();
				returnvalue = true;
				break;
	
			default:
				returnvalue = super.onOptionsItemSelected(item);
				break;
		}
		return returnvalue;
	}

	private void buildMap() {
		//add event marker
		allPoints = new ArrayList<LatLng>();

		eventMarker = new MarkerOptions().position(srcEvent.getPosition()).title(srcEvent.getName()).snippet(srcEvent.getPlace()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_calendar));
		
		// The list holds only the event position, so the initial bounds are built from that one
		// point.
		allPoints.add(srcEvent.getPosition());
		
		mMapFragment = MapGeneric.newInstance(this, true, MapTools.getBounds(allPoints), 15);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
		.add(R.id.map_container, mMapFragment);
		// The marker is not added here; onMapCreated adds eventMarker once the map is ready.
		ft.commit();	
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
	
	public void fillInfoEvent(Event event) {
		// Clearing first hides the image and drops any button layout added earlier, so calling
		// this again does not stack a second copy of the buttons.
		clear();
		setTitle(event.getName());
		titleEventView.setText(event.getPlace());
		SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE d MMMM yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH'H'mm");
		Date startDate = DateTools.getDate(event.getStartdate(), "yyyy-MM-dd HH:mm:ss");
		Date endDate = DateTools.getDate(event.getEnddate(), "yyyy-MM-dd HH:mm:ss");
		// Both dates are compared by day of month, month and year in the default time zone. When
		// they match, one day is shown with start and end hours; for example, 14:30 to 18:00 gives
		// de 14H30 à 18H00. Otherwise only the two days are shown.
		if (startDate.getDate() == endDate.getDate() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()) {
			subtitleEventView.setText("Le "+sdfDay.format(startDate)+" de "+sdfTime.format(startDate)+" à "+sdfTime.format(endDate));
		} else {
			subtitleEventView.setText("Du "+sdfDay.format(startDate)+" au "+sdfDay.format(endDate));
		}
		// A null or empty picture skips the download, and the image stays hidden.
		if (event.getPicture() != null && !event.getPicture().equals("")) {
			Tools.downloadFile(event.getPicture(), new Callback() {
	
	
				@Override
				public void onFailure(Request request, final IOException exception) {
					Logger.printWarning("error code response download file ", exception);
					EventInfo.this.img.setVisibility(View.GONE);
				}
	
				@Override
				public void onResponse(final Response response) throws IOException {
					if (!response.isSuccessful()) {
						Logger.printWarning("error code response download file " + response.code());
						// The body is closed on an error response so the connection is released.
						response.body().close();
	
					} else {
						byte[] bytes = response.body().bytes();
						final Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						// Bytes that do not decode to an image give a null bitmap, and the image
						// then stays hidden as clear left it.
						if (bmp != null) {
							// Views may only be changed on the main thread, so the decoded bitmap
							// is posted there.
							EventInfo.this.runOnUiThread(new Runnable() {
	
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
			EventInfo.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					img.setVisibility(View.GONE);
				}
			});
		}
		
	
		if (containerInfos != null) {
			//container info button
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated without a parent, and attached to containerInfos only at the end.
			View v = inflater.inflate(R.layout.ridesharing_buttons_layout, null);
			
			Button buttonGoTc = (Button) v.findViewById(R.id.buttonGoTC);
			// Each button is wired only if the inflated layout contains it.
			if (buttonGoTc != null) {
				buttonGoTc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						goToEvent();
					}
				});
			}
	
			Button button = (Button) v.findViewById(R.id.buttonListRideSharingAd);
			
			Button buttonCreateAds = (Button) v.findViewById(R.id.buttonCreateRideSharingAd);
			if(buttonCreateAds!=null){
				buttonCreateAds.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						createRideSharingAd();
					}
				});
			}
			if (v != null) {
				containerInfos.addView(v);
			}
		}
	}
	
	private void clear() {
		if (img != null) {
			img.setVisibility(View.GONE);
		}
		if (containerInfos != null) {
			containerInfos.removeAllViews();
		}
	}
	
	private void createRideSharingAd() {
		Intent intent = new Intent(this, CreateAdStepperActivity.class);
		// Id -1 with mode EVENT wraps the event itself as the ad's destination, which is passed
		// under EXTRA_TO.
		POI dest=new POI(-1, POI.POIMode.EVENT, srcEvent);
		intent.putExtra("EXTRA_TO", dest);
		startActivity(intent);
	}

	private void goToEvent() 
	{
		//créé le trip et renvoi le résultat
		TripParameter parameters = new TripParameter();
		// The trip starts from the current place kept in Contents and ends at the event.
		POI currentPosition = new POI(-1, POI.POIMode.ADDRESS, Contents.get().getCurrentPlace());
		parameters.setFrom(currentPosition);
		POI dest=new POI(-1, POI.POIMode.EVENT, srcEvent);
		parameters.setTo(dest);
		parameters.setType(TripParameter.TripType.TRIP);
		String authorizedMode = "";
		ArrayList<Modes> modes=new ArrayList<Modes>();
		modes.add(Modes.BUS);
		modes.add(Modes.METRO);
		modes.add(Modes.TRAMWAY);
		modes.add(Modes.TRAIN);
		modes.add(Modes.CAR);
		parameters.setCarActive(false);
		// Each mode string is followed by a pipe, and the last pipe is then cut. For example,
		// modes a, b and c give a|b|c| and then a|b|c. The list is never empty here, so the cut is
		// in range.
		for(Modes m : modes){
			authorizedMode += m.getMode() + "|";
		}
		authorizedMode = authorizedMode.substring(0, authorizedMode.length()-1);
		parameters.setAuthorizedPublicTransitModes(authorizedMode);
		// Old parameters are cleared before the new ones are stored for the screen that receives
		// the result.
		Contents.get().clearTripParameters();
		Contents.get().setTripParameters(parameters);
		// Trip parameters are handed over through Contents; the result carries only code
		// SHOW_HOME_RESULT_CODE and no data.
		setResult(MainInstantSystem.SHOW_HOME_RESULT_CODE, null);
		finish();
	}

	@Override
	public void onMapCreated(GoogleMap googleMap) {
		container.setVisibility(View.VISIBLE);
		// The marker is added, and the camera moved to the event at zoom 14, only when the
		// fragment's map view is available.
		if (mMapFragment.getMapView() != null) {
			mMapFragment.getMapView().addMarker(eventMarker);
			mMapFragment.goToLatLngPosition(srcEvent.getPosition(), 14);
		}
	}
}
