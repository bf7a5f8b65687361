/*
 * Lists park-and-ride sites so the user can pick one as a via point. The list comes from the park
 * manager, either from data it already holds or after a fetch. The site chosen by the caller is
 * highlighted. Picking a site returns its id with PARK_SELECTED_RESULT_CODE, the delete item
 * returns PARK_REMOVED_RESULT_CODE, and home returns RESULT_OK.
 */
package com.is.android.views.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.ParkAndRideAdapter;
import com.is.android.managers.ManagerListener;
import com.is.android.model.ParkAndRide;
import com.is.android.views.generic.GenericListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchParkAndRideActivity extends GenericListActivity<ParkAndRide> {

	/**
	 * Intent parameters
	 */
	public static final String INTENT_CHOOSEN_PARK_ID = "choosen_id_park";
	/**
	 * Result codes read by the caller: 500 carries the chosen id, 501 asks the caller to remove
	 * the via.
	 */
	public static final int PARK_SELECTED_RESULT_CODE = 500;
	public static final int PARK_REMOVED_RESULT_CODE = 501;

	/**
	 * Created with the activity on the main thread, so posted runnables rebuild the list there.
	 */
	private Handler handler = new Handler();
	private ParkAndRideAdapter adapter;
	private String parkIdSelected;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			// Read before super.onCreate. A missing extra leaves it null, and nothing is
			// highlighted.
			parkIdSelected = getIntent().getExtras().getString(INTENT_CHOOSEN_PARK_ID, null);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_parkandride_activity);
		init();
		setTitle(R.string.choose_via_parkandride);
		fetchParkAndRides();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_parknride_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.delete_via) {
			setResult(PARK_REMOVED_RESULT_CODE);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_OK);
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onListItemClicked(View view, int position) {
		ParkAndRide parkAndRide = (ParkAndRide) getListView().getAdapter().getItem(position);
		if (parkAndRide != null) {
			Intent intent = new Intent();
			intent.putExtra(INTENT_CHOOSEN_PARK_ID, parkAndRide.getId());
			setResult(PARK_SELECTED_RESULT_CODE, intent);
			finish();
		}
	}

	private void fetchParkAndRides() {
		// A fetch runs only when the network does not disable the park-and-ride view and
		// getPrFromCache returns false. Otherwise the list is built at once from the data the
		// manager holds.
		if (!Contents.get().getNetwork().disableViewParkAndRide()
				&& !Contents.get().getParkManager().getPrFromCache(Parameters.getNetwork(this))) {
			Contents.get().getParkManager().callParkAndRide(this, new ManagerListener() {

				@Override
				public void onDataReady() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							buildParkAndRides(Contents.get().getParkManager().getParkAndRide());
						}
					});
				}

				@Override
				public void onDataEmpty() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							buildParkAndRides(new ArrayList<ParkAndRide>());
						}
					});
				}

				@Override
				public void onDataError(String error) {
					// Unlike the other two callbacks, this one is not posted to handler, so it
					// runs on the thread that reports the error.
					buildParkAndRides(new ArrayList<ParkAndRide>());
				}
			});
		} else {
			buildParkAndRides(Contents.get().getParkManager().getParkAndRide());
		}
	}

	private void buildParkAndRides(List<ParkAndRide> parkAndRides) {
		adapter = new ParkAndRideAdapter(this);
		// Highlighting is set only for a non-empty id.
		if (!TextUtils.isEmpty(parkIdSelected)) {
			adapter.setParkIdSelected(parkIdSelected);
		}
        // The adapter is attached to the list before its rows are filled.
        buildAdapter(adapter);
		adapter.update(parkAndRides);
	}
}
